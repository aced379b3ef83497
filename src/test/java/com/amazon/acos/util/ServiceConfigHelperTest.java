/*
 * Tests ServiceConfigHelper's two-file lookup. loadConfig is given a default file's path, and the
 * file whose name has Build.HARDWARE before the extension answers first. Each test writes its
 * files into a TemporaryFolder with write(), then loads and queries them. getInstance hands out
 * one shared instance, so each test loads its own files before it asserts anything.
 */
package com.amazon.acos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceConfigHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServiceConfigHelper config = ServiceConfigHelper.getInstance();

    /**
     * Writes the text under the temporary root and returns that path, ready to hand to loadConfig.
     */
    private String write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }

    @Test
    public void readsTheHardwareFileFirst() throws Exception {
        // For "svc.conf" the hardware file is "svc.<hardware>.conf": the hardware name goes in
        // before the extension.
        write("svc." + Build.HARDWARE + ".conf", "mode=hardware\nempty=\n");
        assertTrue(config.loadConfig(write("svc.conf", "mode=default\nempty=default\nonly=default\n")));

        assertEquals("hardware", config.getProperty("mode"));
        // "empty=" in the hardware file has no value, and the test expects that to count as
        // absent, so the default file's "default" answers.
        assertEquals("default", config.getProperty("empty"));
        // The given fallback is used only when neither file has the key.
        assertEquals("default", config.getProperty("only", "given"));
        assertEquals("given", config.getProperty("missing", "given"));
        assertNull(config.getProperty("missing"));
        // A null key is expected to give null rather than throw.
        assertNull(config.getProperty(null));
    }

    @Test
    public void fileNamesAndMissingFiles() throws Exception {
        // Without an extension the hardware file is "<name>.<hardware>".
        write("svc." + Build.HARDWARE, "mode=hardware\n");
        assertTrue(config.loadConfig(write("svc", "mode=default\n")));
        assertEquals("hardware", config.getProperty("mode"));

        // No hardware file: the default answers.
        assertTrue(config.loadConfig(write("other.conf", "mode=default\n")));
        assertEquals("default", config.getProperty("mode"));

        // No default file: the load fails, and the hardware file still answers.
        write("gone." + Build.HARDWARE + ".conf", "mode=hardware\n");
        // False comes from the missing default file, yet the next assertion expects the hardware
        // file beside it to have been read.
        assertFalse(config.loadConfig(new File(folder.getRoot(), "gone.conf").getPath()));
        assertEquals("hardware", config.getProperty("mode"));
        assertNull(config.getProperty("other"));
    }
}
