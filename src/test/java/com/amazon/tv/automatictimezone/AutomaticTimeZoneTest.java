package com.amazon.tv.automatictimezone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutomaticTimeZoneTest {

    private static final String ACTION = "com.amazon.tv.action.AUTO_SET_TIME_ZONE";

    @Test
    public void broadcastAsksForTheService() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.amazon.tv.automatictimezone", app.getPackageName());

        app.sendBroadcast(new Intent(ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutomaticTimeZoneService.class.getName(), started.getComponent().getClassName());
        assertEquals(ACTION, started.getAction());
    }
}
