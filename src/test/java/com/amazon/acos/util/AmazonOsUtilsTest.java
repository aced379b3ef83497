/*
 * Tests how AmazonOsUtils classifies uids and package names, with HostPackageManager answering
 * uids by name, and tests setEnv through the native library loaded before each test.
 */
package com.amazon.acos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostPackageManager.class)
public class AmazonOsUtilsTest {

    @Before
    public void setUp() {
        System.load(new File("target/libacos_setenv.so").getAbsolutePath());
    }

    @Test
    public void classifiesAppsByName() throws Exception {
        // One uid per class: 32100 in the isAmzApp range, 1000 a system uid, and 10050 neither.
        HostPackageManager.install("com.example.maker", 32100);
        HostPackageManager.install("com.example.system", 1000);
        HostPackageManager.install("com.example.other", 10050);

        assertTrue(AmazonOsUtils.isAmzApp("com.example.maker"));
        // The two ranges do not overlap, and isAmzOrSystemApp accepts the union of them.
        assertFalse(AmazonOsUtils.isSystemApp("com.example.maker"));
        assertTrue(AmazonOsUtils.isSystemApp("com.example.system"));
        assertTrue(AmazonOsUtils.isAmzOrSystemApp("com.example.maker"));
        assertTrue(AmazonOsUtils.isAmzOrSystemApp("com.example.system"));
        assertFalse(AmazonOsUtils.isAmzOrSystemApp("com.example.other"));
        // An uninstalled name gets -1 from HostPackageManager and is classed as neither.
        assertFalse(AmazonOsUtils.isAmzOrSystemApp("com.example.missing"));
    }

    @Test
    public void uidBounds() {
        // System uids are shown to be non-negative and below 10000: 9999 passes, while 10000 and
        // -5 fail.
        assertTrue(AmazonOsUtils.isSystemApp(9999));
        assertFalse(AmazonOsUtils.isSystemApp(10000));
        assertFalse(AmazonOsUtils.isSystemApp(-5));
        // The isAmzApp range includes both ends, from 32000 to 32768.
        assertFalse(AmazonOsUtils.isAmzApp(31999));
        assertTrue(AmazonOsUtils.isAmzApp(32000));
        assertTrue(AmazonOsUtils.isAmzApp(32768));
        assertFalse(AmazonOsUtils.isAmzApp(32769));
        // Classification uses a uid's remainder modulo 100000, the platform's per-user range:
        // 1032000 gives 32000 and 1001000 gives 1000, while 1010000 gives 10000, which is outside
        // both ranges.
        assertTrue(AmazonOsUtils.isAmzApp(1032000));
        assertTrue(AmazonOsUtils.isAmzOrSystemApp(1001000));
        assertFalse(AmazonOsUtils.isAmzOrSystemApp(1010000));
    }

    @Test
    public void setEnvReachesAChildProcess() throws Exception {
        AmazonOsUtils.setEnv("ACOS_UTIL_TEST", "on");
        // printenv writes the value followed by a newline, which is why "on\n" is expected.
        Process child = new ProcessBuilder("printenv", "ACOS_UTIL_TEST").start();
        assertEquals("on\n", new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

        // A 64-character name with an empty value is accepted. A 65-character name and a null name
        // throw IllegalArgumentException.
        AmazonOsUtils.setEnv("K".repeat(64), "");
        assertThrows(IllegalArgumentException.class, () -> AmazonOsUtils.setEnv("K".repeat(65), ""));
        assertThrows(IllegalArgumentException.class, () -> AmazonOsUtils.setEnv(null, ""));
    }
}
