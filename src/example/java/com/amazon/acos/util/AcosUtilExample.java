/*
 * Exercises the platform utilities in order. It loads the native library, prints the AmazonBuild
 * fields, and classifies raw uids and installed package names. It then exports a variable to a
 * child shell, logs through the library's Log, drives SafeModeManager through a Settings change,
 * and loads a per-hardware config file. The HostPackageManager shadow answers the name-based
 * checks, so install must run before those checks ask.
 */
package com.amazon.acos.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Calls the platform utilities as a system service would, with the host playing the platform: the
 * JNI stand-in loaded, and packages installed with their uids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostPackageManager.class)
public class AcosUtilExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loaded first because setEnv needs the native library; the relative path resolves against
        // the working directory.
        System.load(new File("target/libacos_setenv.so").getAbsolutePath());

        System.out.println("AmazonBuild: DEVICE=" + AmazonBuild.DEVICE + " WAN=" + AmazonBuild.WAN + " MODEL="
            + AmazonBuild.MODEL + " SERIAL=" + AmazonBuild.SERIAL + " IS_USER=" + AmazonBuild.IS_USER);

        // By the bounds in AmazonOsUtilsTest, 1000 is a system uid and 32005 lies in the 32000 to
        // 32768 range that isAmzApp accepts.
        for (int uid : new int[] {1000, 32005}) {
            System.out.println("uid " + uid + ": system=" + AmazonOsUtils.isSystemApp(uid) + " maker="
                + AmazonOsUtils.isAmzApp(uid));
        }
        // 32010 falls in the isAmzApp range and 10123 in neither range, so the two lines should
        // print true and then false.
        HostPackageManager.install("com.example.launcher", 32010);
        HostPackageManager.install("com.example.game", 10123);
        for (String name : new String[] {"com.example.launcher", "com.example.game"}) {
            System.out.println(name + ": maker or system=" + AmazonOsUtils.isAmzOrSystemApp(name));
        }

        AmazonOsUtils.setEnv("ACOS_UTIL_EXAMPLE", "hello");
        Process child = new ProcessBuilder("sh", "-c", "echo ACOS_UTIL_EXAMPLE=$ACOS_UTIL_EXAMPLE").start();
        System.out.print("Child process sees " + new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

        Log.i("Example", "a line");
        // The lookup uses "!Example", so the library's Log records the line under the given tag
        // with "!" in front; get(0) throws if nothing was recorded there.
        System.out.println("Logged under tag " + ShadowLog.getLogsForTag("!Example").get(0).tag);

        SafeModeManager safeMode = new SafeModeManager(app);
        // The callback runs only after the settings change is delivered on the main looper, which
        // is why the looper is idled before the callback is removed.
        safeMode.registerCallback(() -> System.out.println("Safe mode callback: in safe mode=" + safeMode.isInSafeMode()));
        Settings.Secure.putString(app.getContentResolver(), "SAFEMODE_STATE", "SAFEMODE");
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the callback after the idle lets it run once and keeps later settings changes
        // from reaching it.
        safeMode.removeCallback();

        File dir = Files.createTempDirectory("config").toFile();
        // The hardware file sets timeout=5, and the default file sets timeout=30 and retries=3.
        // The printout expects 5 to win from the hardware file and retries to come from the
        // default file, which the hardware file lacks.
        Files.writeString(new File(dir, "service." + Build.HARDWARE + ".conf").toPath(), "timeout=5\n");
        Files.writeString(new File(dir, "service.conf").toPath(), "timeout=30\nretries=3\n");
        ServiceConfigHelper config = ServiceConfigHelper.getInstance();
        config.loadConfig(new File(dir, "service.conf").getPath());
        System.out.println("Config: timeout=" + config.getProperty("timeout") + " (" + Build.HARDWARE
            + " file), retries=" + config.getProperty("retries") + " (default file)");
    }
}
