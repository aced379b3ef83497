/*
 * Checks that MetricsLogger sends each event as a started service intent with ACTION_EVENT_LOG and
 * extras built from its arguments. It also checks that a null required argument throws
 * InvalidArgumentException before any intent is sent. LegacyCallerContextImpl, together with the
 * lowered target SDK, lets the implicit intent start.
 */
package amazon.dtcp.library.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import amazon.dtcp.library.AdLibraryConstants;
import amazon.dtcp.library.LegacyCallerContextImpl;
import amazon.dtcp.library.exception.InvalidArgumentException;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyCallerContextImpl.class)
public class MetricsLoggerTest {

    private static final String LOCATION = EventLocation.LOCK_SCREEN;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The library's callers target API 20 or lower, where an implicit service intent is allowed.
        app.getApplicationInfo().targetSdkVersion = 20;
    }

    @Test
    public void sendsEachMetricToTheDtcpService() throws Exception {
        // This eight-argument form adds slot extra info 3, which arrives as an int extra.
        MetricsLogger.logImpressionStart(app, ImpressionStartEventStatus.IMPRESSION_START, "ad", 7L, LOCATION,
            ImpressionTrigger.SLIDE, 1000L, 3);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AdLibraryConstants.ACTION_EVENT_LOG, start.getAction());
        assertEquals("IMPRESSION_START", start.getStringExtra(AdLibraryConstants.EXTRA_EVENT_TYPE));
        // The status extra carries the enum's name, which for IMPRESSION_START is the same as the
        // event type.
        assertEquals("IMPRESSION_START", start.getStringExtra(AdLibraryConstants.EXTRA_EVENT_STATUS));
        assertEquals("ad", start.getStringExtra(AdLibraryConstants.EXTRA_EVENT_AD_ID));
        assertEquals(LOCATION, start.getStringExtra(AdLibraryConstants.EXTRA_EVENT_LOCATION));
        // getLongExtra defaults to 0, so a missing extra would fail against 1000 instead of
        // passing.
        assertEquals(1000L, start.getLongExtra(AdLibraryConstants.EXTRA_EVENT_TIMESTAMP, 0));
        assertEquals(7L, start.getLongExtra(AdLibraryConstants.EXTRA_EVENT_IMPRESSION_ID, 0));
        assertEquals(3, start.getIntExtra(AdLibraryConstants.EXTRA_EVENT_SLOT_EXTRA_INFO, 0));
        // The trigger enum also arrives by name.
        assertEquals("SLIDE", start.getStringExtra(AdLibraryConstants.EXTRA_TRIGGER));

        MetricsLogger.logImpressionEnd(app, ImpressionEndEventStatus.IMPRESSION_END, "ad", 7L, LOCATION,
            ImpressionTrigger.SLEEP, 2000L, 500L);
        // Each getNextStartedService call takes the next intent in order, so the reads must follow
        // the order of the logging calls.
        Intent end = shadowOf(app).getNextStartedService();
        assertEquals("IMPRESSION_END", end.getStringExtra(AdLibraryConstants.EXTRA_EVENT_TYPE));
        // The impression-end form adds the duration, 500, separately from its timestamp, 2000.
        assertEquals(500L, end.getLongExtra(AdLibraryConstants.EXTRA_EVENT_DURATION, 0));

        MetricsLogger.logAdClicked(app, ClickEventStatus.CLICK_SUCCESS, "ad", 7L, LOCATION, 3000L);
        Intent click = shadowOf(app).getNextStartedService();
        // The event type AD_CLICKED is set by the logger and is not passed in by the caller.
        assertEquals("AD_CLICKED", click.getStringExtra(AdLibraryConstants.EXTRA_EVENT_TYPE));
        assertEquals("CLICK_SUCCESS", click.getStringExtra(AdLibraryConstants.EXTRA_EVENT_STATUS));

        Bundle details = new Bundle();
        details.putString("extra", "value");
        // logMetric takes any type and status strings, and the entries of the given Bundle appear
        // as extras on the intent.
        MetricsLogger.logMetric(app, "AD_REMOVE", "DONE", "ad", LOCATION, 4000L, details);
        assertEquals("value", shadowOf(app).getNextStartedService().getStringExtra("extra"));
    }

    @Test
    public void nullRequiredArgumentsAreRejected() {
        Class<InvalidArgumentException> invalid = InvalidArgumentException.class;
        // Each of these calls passes null for a different required argument: the context, the ad
        // ID, the trigger, the end status and the location.
        assertThrows(invalid, () -> MetricsLogger.logMetric(null, "T", "S", "ad", LOCATION, 0L, new Bundle()));
        assertThrows(invalid, () -> MetricsLogger.logMetric(app, "T", "S", null, LOCATION, 0L, new Bundle()));
        assertThrows(invalid, () -> MetricsLogger.logImpressionStart(app, ImpressionStartEventStatus.IMPRESSION_START,
            "ad", 0L, LOCATION, null, 0L));
        assertThrows(invalid, () -> MetricsLogger.logImpressionEnd(app, null, "ad", 0L, LOCATION,
            ImpressionTrigger.SLEEP, 0L, 0L));
        assertThrows(invalid, () -> MetricsLogger.logAdClicked(app, ClickEventStatus.CLICK_SUCCESS, "ad", 0L, null, 0L));
        // No intent was started, which shows each check fails before startService is reached.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
