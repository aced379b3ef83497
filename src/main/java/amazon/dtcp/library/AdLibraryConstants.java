/*
 * Holds the intent actions, intent extra keys, secure setting names and the query parameter name
 * used by the ad library; AdClient reads the DTCP and safe mode settings and tags provider queries
 * with the event location, while MetricsLogger fills ACTION_EVENT_LOG intents using the
 * EXTRA_EVENT_* and EXTRA_TRIGGER keys.
 */
package amazon.dtcp.library;

/**
 * Constants used in ad library.
 */
public final class AdLibraryConstants {
    public static final String ACTION_ENROLLMENT_CHANGED = "com.amazon.dtcp.action.AD_ENROLLMENT_CHANGED";

    public static final String ACTION_EVENT_LOG = "com.amazon.kindle.dtcp.action.EVENT_LOG";

    public static final String ACTION_REFRESH_AD = "com.amazon.kindle.dtcp.action.REFRESH_AD";

    public static final String EXTRA_EVENT_AD_ID = "AdID";

    public static final String EXTRA_EVENT_CREATIVE_ID = "CreativeID";

    public static final String EXTRA_EVENT_DURATION = "EventDuration";
    
    public static final String EXTRA_EVENT_IMPRESSION_ID = "DtcpEventID";

    public static final String EXTRA_EVENT_LOCATION = "EventLocation";

    public static final String EXTRA_EVENT_SLOT_EXTRA_INFO = "SlotExtraInfo";

    public static final String EXTRA_EVENT_STATUS = "EventStatus";

    public static final String EXTRA_EVENT_TIMESTAMP = "TimeStamp";

    public static final String EXTRA_EVENT_TYPE = "EventType";

    public static final String EXTRA_IS_AD_ENABLED = "IS_AD_ENABLED";

    public static final String EXTRA_TRIGGER = "Trigger";

    /**
     * isDtcpEnabled treats only the integer 1 as enabled; a missing setting reads as 0, which
     * means disabled.
     */
    public static final String FLAG_IS_DTCP_ENABLED = "IS_DTCP_ENABLED";

    public static final String FLAG_IS_SAFEMODE_ENABLED = "SAFEMODE_STATE";

    /**
     * Compared case-insensitively with the SAFEMODE_STATE setting, so a null setting means safe
     * mode is off.
     */
    public static final String IN_SAFEMODE_VALUE = "SAFEMODE";

    /**
     * Same text as EXTRA_EVENT_LOCATION, but this one goes into the provider query URI rather than
     * into an intent.
     */
    public static final String QUERY_PARAM_EVENT_LOCATION = "EventLocation";

    public static final String UNKNOWN_AD_ID = "-1";

    private AdLibraryConstants() {
    }
}
