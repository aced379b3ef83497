/*
 * Checks the static fields of AmazonBuild on a Robolectric host, where the device files are
 * absent, so their fallback values show.
 */
package com.amazon.acos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonBuildTest {

    @Test
    public void readsTheDeviceInfo() {
        // This host has neither /proc/product_features/wan nor /proc/serial.
        assertEquals("D01E", AmazonBuild.DEVICE);
        assertFalse(AmazonBuild.WAN);
        // MODEL is Build.MODEL unchanged.
        assertEquals(Build.MODEL, AmazonBuild.MODEL);
        assertNull(AmazonBuild.SERIAL);
        // IS_USER is true exactly when Build.TYPE is "user".
        assertEquals("user".equals(Build.TYPE), AmazonBuild.IS_USER);
    }
}
