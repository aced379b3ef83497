package amazon.dtcp.library.metrics;

import amazon.dtcp.library.AdLibraryConstants;
import amazon.dtcp.library.exception.InvalidArgumentException;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * MetricsLogger contains {@link #logMetric(Context, String, String, String, String, long, Bundle)} that sends a
 * metric to be logged by the DTCP service.
 * <p>
 * The value for eventType and eventStatus must be enums defined in {@link EventType} and in the
 * event status enums (e.g. {@link ClickEventStatus}, {@link ImpressionStartEventStatus}).
 *
 */
public class MetricsLogger {
    /**
     * Sends the provided metrics data to be logged.
     *
     * @param aContext The Application context
     * @param aEventType The type of metric to be logged.
     * @param aEventStatus The status code of the metric to be logged.
     * @param aAdId The ID of the ad. Use {@link amazon.dtcp.library.AdUnit#DUMMY_AD_ID}
     *            if an ad unit is not available.
     * @param aEventLocation Location where this event occurred. See the values in {@link EventLocation}
     * @param aTimeStamp Time value when the event occurred
     * @param aDetailsBundle Any additional metrics data that the system needs to log for the event
     * @throws InvalidArgumentException If any required input is invalid.
     */
    public static void logMetric(Context aContext, String aEventType, String aEventStatus, String aAdId,
        String aEventLocation, long aTimeStamp, Bundle aDetailsBundle) throws InvalidArgumentException {

        // Only these required fields are checked. The typed loggers below always supply a non-null
        // details bundle.
        if (aContext == null || aEventType == null || aEventStatus == null || aAdId == null
            || aEventLocation == null) {
            throw new InvalidArgumentException("One of the arguments passed is null");
        }

        // Intent sent to the DTCP service.
        Intent intent = new Intent(AdLibraryConstants.ACTION_EVENT_LOG);
        // These are plain strings. The typed loggers pass enum names such as "IMPRESSION_START",
        // matching the class rule on EventType and status enums.
        intent.putExtra(AdLibraryConstants.EXTRA_EVENT_TYPE, aEventType);
        intent.putExtra(AdLibraryConstants.EXTRA_EVENT_STATUS, aEventStatus);
        intent.putExtra(AdLibraryConstants.EXTRA_EVENT_AD_ID, aAdId);
        intent.putExtra(AdLibraryConstants.EXTRA_EVENT_LOCATION, aEventLocation);
        // Stored as a long extra, so it must be read back as a long rather than as a string.
        intent.putExtra(AdLibraryConstants.EXTRA_EVENT_TIMESTAMP, aTimeStamp);
        // Details are merged after the fixed extras, so a details key equal to one of them, such
        // as "EventType", would replace that value.
        intent.putExtras(aDetailsBundle);

        // Delivered by starting the service for ACTION_EVENT_LOG. Nothing is returned or awaited,
        // so a delivery failure does not show up as InvalidArgumentException.
        aContext.startService(intent);
    }

    /**
     * Sends the provided IMPRESSION_START metrics data to be logged.
     *
     * @param aContext Android application context
     * @param aEventStatus The status of the event.
     * @param aAdId The AdID of the ad. To be passed {@link amazon.dtcp.library.AdUnit#DUMMY_AD_ID} as default.
     * @param aDtcpEventId The DTCP event ID of the impression
     * @param aEventLocation The location of the impression
     * @param aTrigger What event during browsing or at the lockscreen triggered this metric
     * @param aTimeStamp The time the impression started
     * @throws InvalidArgumentException If any required input is invalid.
     */
    public static void logImpressionStart(Context aContext, ImpressionStartEventStatus aEventStatus,
        String aAdId, long aDtcpEventId, String aEventLocation, ImpressionTrigger aTrigger, long aTimeStamp)
        throws InvalidArgumentException {
        // Slot extra info defaults to 0.
        logImpressionStart(aContext, aEventStatus, aAdId, aDtcpEventId, aEventLocation, aTrigger,
            aTimeStamp, 0);
    }

    /**
     * Sends the provided IMPRESSION_START event.
     *
     * @param aContext Android application context
     * @param aEventStatus The status of the event.
     * @param aAdId The AdID of the ad. To be passed {@link amazon.dtcp.library.AdUnit#DUMMY_AD_ID} as default.
     * @param aDtcpEventId The DTCP event ID of the impression
     * @param aEventLocation The location of the impression
     * @param aTrigger Occurrence which triggered the start of an impression
     * @param aTimeStamp The time the impression started
     * @param aSlotExtraInfo The extra information for the slot.
     * @throws InvalidArgumentException If any required input is invalid.
     */
    public static void logImpressionStart(Context aContext, ImpressionStartEventStatus aEventStatus,
        String aAdId, long aDtcpEventId, String aEventLocation, ImpressionTrigger aTrigger, long aTimeStamp,
        int aSlotExtraInfo) throws InvalidArgumentException {

        // These are checked here because name() is called on two of them below. Context and ad ID
        // are checked later by logMetric.
        if (aTrigger == null || aEventStatus == null || aEventLocation == null) {
            throw new InvalidArgumentException("One of the arguments passed is null");
        }

        Bundle detailsBundle = new Bundle();
        // The same event ID is later passed to IMPRESSION_END and AD_CLICKED to tie them to this
        // impression.
        detailsBundle.putLong(AdLibraryConstants.EXTRA_EVENT_IMPRESSION_ID, aDtcpEventId);
        detailsBundle.putInt(AdLibraryConstants.EXTRA_EVENT_SLOT_EXTRA_INFO, aSlotExtraInfo);
        detailsBundle.putString(AdLibraryConstants.EXTRA_TRIGGER, aTrigger.name());

        logMetric(aContext, EventType.IMPRESSION_START.name(), aEventStatus.name(), aAdId, aEventLocation,
            aTimeStamp, detailsBundle);
    }

    /**
     * Sends the provided IMPRESSION_END metrics data.
     *
     * @param aContext Android application context
     * @param aEventStatus The status of the event.
     * @param aAdId The AdID of the ad. To be passed {@link amazon.dtcp.library.AdUnit#DUMMY_AD_ID} as default.
     * @param aDtcpEventId The ID originally used for the start impression.
     * @param aEventLocation The location where the ad end event occurred.
     * @param aTrigger The event which triggered the End of an impression.
     * @param aTimeStamp The time when the impression ended.
     * @param aDuration The duration of the impression
     * @throws InvalidArgumentException If any required input is invalid.
     */
    public static void logImpressionEnd(Context aContext, ImpressionEndEventStatus aEventStatus,
        String aAdId, long aDtcpEventId, String aEventLocation, ImpressionTrigger aTrigger, long aTimeStamp,
        long aDuration) throws InvalidArgumentException {
        // Slot extra info defaults to 0.
        logImpressionEnd(aContext, aEventStatus, aAdId, aDtcpEventId, aEventLocation, aTrigger, aTimeStamp,
            aDuration, 0);
    }

    /**
     * Sends the provided IMPRESSION_END event.
     *
     * @param aContext Android application context
     * @param aEventStatus The status of the event.
     * @param aAdId The AdID of the ad. To be passed {@link amazon.dtcp.library.AdUnit#DUMMY_AD_ID} as default.
     * @param aDtcpEventId The ID originally used for the start impression.
     * @param aEventLocation The location where the ad end event occurred.
     * @param aTrigger The event which triggered the End of an impression.
     * @param aTimeStamp The time when the impression ended.
     * @param aDuration The duration of the impression
     * @param aSlotExtraInfo The extra information for the slot.
     * @throws InvalidArgumentException If any required input is invalid.
     */
    public static void logImpressionEnd(Context aContext, ImpressionEndEventStatus aEventStatus,
        String aAdId, long aDtcpEventId, String aEventLocation, ImpressionTrigger aTrigger, long aTimeStamp,
        long aDuration, int aSlotExtraInfo) throws InvalidArgumentException {

        // These are checked before name() is called on them. Context and ad ID are left to
        // logMetric.
        if (aTrigger == null || aEventStatus == null || aEventLocation == null) {
            throw new InvalidArgumentException("One of the arguments passed is null");
        }

        Bundle detailsBundle = new Bundle();
        detailsBundle.putLong(AdLibraryConstants.EXTRA_EVENT_IMPRESSION_ID, aDtcpEventId);
        // Duration is sent only with IMPRESSION_END; start and click events carry no duration.
        detailsBundle.putLong(AdLibraryConstants.EXTRA_EVENT_DURATION, aDuration);
        detailsBundle.putString(AdLibraryConstants.EXTRA_TRIGGER, aTrigger.name());
        detailsBundle.putInt(AdLibraryConstants.EXTRA_EVENT_SLOT_EXTRA_INFO, aSlotExtraInfo);

        logMetric(aContext, EventType.IMPRESSION_END.name(), aEventStatus.name(), aAdId, aEventLocation,
            aTimeStamp, detailsBundle);
    }

    /**
     * Sends the provided CLICK event to logs.
     *
     * @param aContext Android application context
     * @param aEventStatus The status of the click.
     * @param aAdId The AdID of the ad. To be passed {@link amazon.dtcp.library.AdUnit#DUMMY_AD_ID} as default.
     * @param aDtcpEventId The DTCP Event Id originally generated from impression start.
     * @param aEventLocation The location of the click.
     * @param aTimeStamp The time the click occurred.
     * @throws InvalidArgumentException If any required input is invalid.
     */
    public static void logAdClicked(Context aContext, ClickEventStatus aEventStatus, String aAdId,
        long aDtcpEventId, String aEventLocation, long aTimeStamp) throws InvalidArgumentException {
        // Slot extra info defaults to 0.
        logAdClicked(aContext, aEventStatus, aAdId, aDtcpEventId, aEventLocation, aTimeStamp, 0);
    }

    /**
     * Sends the provided CLICK event.
     *
     * @param aContext Android application context
     * @param aEventStatus The status of the click.
     * @param aAdId The AdID of the ad. To be passed {@link amazon.dtcp.library.AdUnit#DUMMY_AD_ID} as default.
     * @param aDtcpEventId The DTCP Event Id originally generated from impression start.
     * @param aEventLocation The location of the click.
     * @param aTimeStamp The time the click occurred.
     * @param aSlotExtraInfo The extra information for the slot.
     * @throws InvalidArgumentException If any required input is invalid.
     */
    public static void logAdClicked(Context aContext, ClickEventStatus aEventStatus, String aAdId,
        long aDtcpEventId, String aEventLocation, long aTimeStamp, int aSlotExtraInfo)
        throws InvalidArgumentException {
        // Clicks take no trigger, so only the status and location need a check here. The details
        // carry just the event ID and slot info.
        if (aEventStatus == null || aEventLocation == null) {
            throw new InvalidArgumentException("One of the arguments passed is null");
        }

        Bundle detailsBundle = new Bundle();
        detailsBundle.putLong(AdLibraryConstants.EXTRA_EVENT_IMPRESSION_ID, aDtcpEventId);
        detailsBundle.putInt(AdLibraryConstants.EXTRA_EVENT_SLOT_EXTRA_INFO, aSlotExtraInfo);

        logMetric(aContext, EventType.AD_CLICKED.name(), aEventStatus.name(), aAdId, aEventLocation,
            aTimeStamp, detailsBundle);
    }
}
