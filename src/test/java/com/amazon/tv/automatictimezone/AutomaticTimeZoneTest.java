/*
 * Runs the time zone job end to end under Robolectric. Broadcasting ACTION reaches
 * AutomaticTimeZoneStartReceiver, which keeps a PendingResult in pResult and starts
 * AutomaticTimeZoneService. The service is expected to ask the local DcasServer for a country code
 * and offset and then set the default TimeZone. runJob plays the platform's part: it builds the
 * started service and polls the main looper until the service stops itself, then checks that the
 * broadcast was finished. Every test starts from UTC, so a zone that did not change is easy to
 * see.
 */
package com.amazon.tv.automatictimezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver.PendingResult;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import dcas.DcasServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
public class AutomaticTimeZoneTest {

    private static final String ACTION = "com.amazon.tv.action.AUTO_SET_TIME_ZONE";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The default zone is JVM-wide state, so it is reset before every test, and UTC is the
        // baseline the failure cases compare against.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @Test
    public void broadcastSetsTheZoneFromTheService() throws Exception {
        assertEquals("com.amazon.tv.automatictimezone", app.getPackageName());
        // The preferences key must equal the device type the service sends, which is Build.DEVICE;
        // a one-hour offset in DE is expected to give Europe/Berlin.
        runJob("robolectric = DE +3,600,000");
        assertEquals("Europe/Berlin", TimeZone.getDefault().getID());
    }

    @Test
    public void zoneIsPickedByTheOffset() throws Exception {
        // −28,800,000 ms is minus eight hours; the US zone is chosen by that raw offset, not
        // simply as the country's first listed zone.
        runJob("robolectric = US -28800000");
        assertEquals("America/Los_Angeles", TimeZone.getDefault().getID());
    }

    @Test
    public void zoneWithTheSameRulesIsKept() throws Exception {
        // This zone is expected to share Berlin's rules, so the service keeps the current zone
        // rather than switching to Europe/Berlin.
        TimeZone.setDefault(TimeZone.getTimeZone("Arctic/Longyearbyen"));
        runJob("robolectric = DE +3,600,000");
        assertEquals("Arctic/Longyearbyen", TimeZone.getDefault().getID());
    }

    @Test
    public void failedAnswersChangeNothing() throws Exception {
        // A missing field, malformed JSON, an unknown device (error status), no server at all.
        for (String devices : new String[] {"robolectric = DE", "robolectric = DE\" +3600000",
            "other = DE +3600000", null}) {
            // With null no server is started, so the request cannot connect; even then runJob
            // requires the service to stop itself and the broadcast to be finished.
            runJob(devices);
            // The devices string is the assertion message, so a failure names the case that broke.
            assertEquals(devices, "UTC", TimeZone.getDefault().getID());
        }
    }

    @Test
    public void otherActionFinishesAtOnce() {
        // The broadcast runs first so that the receiver holds a PendingResult; the services
        // started below with other intents must still finish it.
        app.sendBroadcast(new Intent(ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        PendingResult result = AutomaticTimeZoneStartReceiver.pResult;
        // Another action, then a sticky restart, which comes with no intent.
        for (Intent intent : new Intent[] {new Intent("other"), null}) {
            AutomaticTimeZoneService service = Robolectric.buildService(AutomaticTimeZoneService.class).create().get();
            service.onStartCommand(intent, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Each unrecognised start must end with the service stopping itself, without doing the
            // time zone work.
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
        assertTrue(finished(result));
    }

    @Test
    public void requestNamesTheDeviceBySerialAndType() throws Exception {
        AutomaticTimeZoneService service = Robolectric.buildService(AutomaticTimeZoneService.class).create().get();
        // buildRequestUrl is private, so it is reached by reflection, and its result is parsed as
        // a Uri to read the query parameters.
        Method buildRequestUrl = AutomaticTimeZoneService.class.getDeclaredMethod("buildRequestUrl");
        buildRequestUrl.setAccessible(true);
        Uri url = Uri.parse(buildRequestUrl.invoke(service).toString());
        assertEquals(Build.SERIAL, url.getQueryParameter("dsn"));
        assertEquals(Build.DEVICE, url.getQueryParameter("devicetype"));
    }

    /** Sends the broadcast and runs the service that the receiver asks for, as the platform would. */
    private void runJob(String devices) throws Exception {
        // A fresh file for every call; the server reads it again for each request.
        File preferences = folder.newFile();
        DcasServer server = null;
        if (devices != null) {
            Files.writeString(preferences.toPath(), devices);
            server = new DcasServer(preferences);
        }
        try {
            app.sendBroadcast(new Intent(ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            PendingResult result = AutomaticTimeZoneStartReceiver.pResult;
            // The receiver is expected to have started exactly this service with ACTION;
            // getNextStartedService takes it from the shadow application's queue.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ACTION, started.getAction());
            AutomaticTimeZoneService service = Robolectric.buildService(AutomaticTimeZoneService.class,
                started).create().startCommand(0, 1).get();
            // The answer arrives asynchronously, so the loop sleeps and idles the main looper,
            // which lets posted work run, until stopSelf or a 30-second limit.
            long deadline = System.currentTimeMillis() + 30000;
            while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Reaching the deadline without stopping fails here, rather than passing silently.
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertTrue(finished(result));
        } finally {
            if (server != null) {
                server.close();
            }
        }
    }

    /**
     * Under Robolectric a PendingResult's shadow completes its future when finish() is called, so
     * isDone() tells whether the broadcast was finished.
     */
    private static boolean finished(PendingResult result) {
        ShadowBroadcastPendingResult shadow = Shadow.extract(result);
        return shadow.getFuture().isDone();
    }
}
