/*
 * Replaces ActivityThread's static package manager with a dynamic proxy over IPackageManager.
 * getPackageUid is answered from packages that install placed in the application's Robolectric
 * package manager, and every other method is forwarded to Robolectric's own object. Tests call
 * install first; the code under test then asks for a uid by package name.
 */
package com.amazon.acos.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * The host's part: the platform's package manager service (AppGlobals.getPackageManager()) answers
 * getPackageUid for the packages installed in Robolectric's package manager, with their uids, and
 * -1 for others, where Robolectric's does not answer it. Everything else goes to Robolectric's.
 */
@Implements(className = "android.app.ActivityThread", isInAndroidSdk = false)
public class HostPackageManager extends ShadowActivityThread {

    @Implementation
    public static Object getPackageManager() {
        // Each call builds a new proxy around the object Robolectric returns at that moment.
        Object robolectric = ShadowActivityThread.getPackageManager();
        return Proxy.newProxyInstance(IPackageManager.class.getClassLoader(), new Class<?>[] {IPackageManager.class},
            (proxy, method, args) -> {
                // Matching is by name alone, so every getPackageUid overload takes this path. The
                // casts assume a (String, long, int) shape: args[1] is unboxed as long, then
                // narrowed to int.
                if (method.getName().equals("getPackageUid")) {
                    try {
                        return RuntimeEnvironment.getApplication().getPackageManager()
                            .getPackageUidAsUser((String) args[0], (int) (long) args[1], (int) args[2]);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Unknown packages give -1, which AmazonOsUtilsTest relies on to classify
                        // an uninstalled name as neither a system nor an isAmzApp package.
                        return -1;
                    }
                }
                try {
                    // Reflection wraps any exception the target throws; rethrowing the cause gives
                    // callers the original exception instead of InvocationTargetException.
                    return method.invoke(robolectric, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
    }

    /** Installs a package with the given uid in Robolectric's package manager. */
    public static void install(String packageName, int uid) {
        // The uid is set on applicationInfo, and getPackageUidAsUser answers the proxy's lookup
        // with it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
