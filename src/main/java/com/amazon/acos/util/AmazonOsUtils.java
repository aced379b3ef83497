package com.amazon.acos.util;

import android.app.AppGlobals;
import android.content.pm.IPackageManager;
import android.os.RemoteException;
import android.os.UserHandle;

public class AmazonOsUtils {

    private static final boolean DEBUG = false;
    private static final String TAG = AmazonOsUtils.class.getSimpleName();

    // Range of app ids reserved for Amazon applications
    private static final int FIRST_AMAZON_APPLICATION_UID = 32000;
    private static final int LAST_AMAZON_APPLICATION_UID = 32768;

    /**
     * Both bounds are inclusive. Example: uid 1032000 is user 10 with app id 32000, so it counts;
     * app id 32769 does not.
     */
    public static final boolean isAmzApp(int uid) {
        // The app id is the uid without the user part
        int appid = UserHandle.getAppId(uid);
        return appid >= FIRST_AMAZON_APPLICATION_UID
                && appid <= LAST_AMAZON_APPLICATION_UID;
    }

    /**
     * This method goes through package manager to lookup the package uid.
     * @param packageName
     * @return true, if packageName is a Amazon App
     * @throws RemoteException
     */
    public static final boolean isAmzApp(String packageName) throws RemoteException {
        IPackageManager pm = AppGlobals.getPackageManager();
        int uid = pm.getPackageUid(packageName, 0, 0);
        return isAmzApp(uid);
    }

    public static final boolean isAmzOrSystemApp(int uid) {
        return isSystemApp(uid) || isAmzApp(uid);
    }

    /**
     * This method goes through package manager to lookup the package uid.
     * @param packageName
     * @return true if package name is either a Amazon app or system app
     * @throws RemoteException
     */
    public static final boolean isAmzOrSystemApp(String packageName) throws RemoteException {
        // The system check runs first, so an app that passes it needs only one package manager
        // lookup; otherwise two lookups are made.
        return isSystemApp(packageName) || isAmzApp(packageName);
    }

    // First application uid in Android
    private static final int AID_APP = 10000;

    /**
     * App ids 0 to 9999 count as system, and the lower bound rejects negative ids.
     */
    public static final boolean isSystemApp(int uid) {
        int appid = UserHandle.getAppId(uid);
        return appid >= 0 && appid < AID_APP;
    }

    /**
     * This method goes through package manager to lookup the package uid.
     * @param packageName
     * @return true, if packageName is a system app
     * @throws RemoteException
     */
    public static final boolean isSystemApp(String packageName) throws RemoteException {
        IPackageManager pm = AppGlobals.getPackageManager();
        int uid = pm.getPackageUid(packageName, 0, 0);
        return isSystemApp(uid);
    }

    private static final int ENV_NAME_MAX = 64;

    /**
     * Only the key is checked: it must be non-null and at most 64 characters. The value is passed
     * to the native call as given.
     */
    public static void setEnv(String key, String value) {
        if (key == null || key.length() > ENV_NAME_MAX) {
            throw new IllegalArgumentException("key (" + key
                    + ") is null or too long." + " Max = " + ENV_NAME_MAX);
        }

        native_setenv(key, value);
    }

    private static native void native_setenv(String key, String value);
}
