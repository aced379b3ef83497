/*
 * Drives SafeModeManager through the secure setting SAFEMODE_STATE. Each write idles the main
 * looper so the registered callback has run before the next assertion. The test expects the value
 * to match regardless of case, and one callback per change while registered and none after
 * removeCallback. It also expects isInSafeMode to keep the last observed state until
 * checkKSMStateChange reads the setting again.
 */
package com.amazon.acos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeModeManagerTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void setSafeMode(String value) {
        Settings.Secure.putString(resolver, "SAFEMODE_STATE", value);
        // The callback is expected only after the main looper runs what the setting change posted,
        // so without idle() the seen list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followsTheSafeModeSetting() {
        SafeModeManager manager = new SafeModeManager(RuntimeEnvironment.getApplication());
        List<Boolean> seen = new ArrayList<>();
        manager.registerCallback(() -> seen.add(manager.isInSafeMode()));

        setSafeMode("safemode");
        setSafeMode("NORMAL");
        assertEquals(List.of(true, false), seen);

        manager.removeCallback();
        setSafeMode("SAFEMODE");
        assertEquals(2, seen.size());
        // With no callback registered, the cached state is still the last one observed ("NORMAL"),
        // even though the setting now says SAFEMODE.
        assertFalse(manager.isInSafeMode());
        // Expected true only while the setting's state differs from the cached one; the call
        // updates the cache, so the second call sees no change.
        assertTrue(manager.checkKSMStateChange());
        assertFalse(manager.checkKSMStateChange());
        assertTrue(manager.isInSafeMode());
    }
}
