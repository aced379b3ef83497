/*
 * Starts a DcasServer that reads devices.properties and sends the AUTO_SET_TIME_ZONE broadcast. It
 * then plays the host: it takes the service intent that the receiver started, builds and starts
 * AutomaticTimeZoneService, and pumps the main looper until the service stops itself. The default
 * zone is printed before and after, and try-with-resources closes the server only once the service
 * has finished.
 */
package com.amazon.tv.automatictimezone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import dcas.DcasServer;

import java.io.File;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app in its host: the broadcast goes to the application, and the service that the
 * receiver asks for asks the DCAS stand-in (stubs/dcas/devices.properties) for the zone and sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticTimeZoneExample {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to stdout so the service's log lines appear between the
        // before and after zones.
        ShadowLog.stream = System.out;
        try (DcasServer dcas = new DcasServer(new File("stubs/dcas/devices.properties"))) {
            System.out.println("Zone before: " + TimeZone.getDefault().getID());

            Application app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent("com.amazon.tv.action.AUTO_SET_TIME_ZONE"));
            // Idling delivers the broadcast to its receiver; without it, no service intent would
            // have been started yet.
            shadowOf(Looper.getMainLooper()).idle();

            // The host creates the service that the receiver asked for, and waits until it stops.
            Intent started = shadowOf(app).getNextStartedService();
            AutomaticTimeZoneService service =
                Robolectric.buildService(AutomaticTimeZoneService.class, started).create().startCommand(0, 1).get();
            // Sleeping between idles gives work running off the main looper time to post back. The
            // loop never ends if the service never stops itself.
            while (!shadowOf(service).isStoppedBySelf()) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            System.out.println("Zone after: " + TimeZone.getDefault().getID());
        }
    }
}
