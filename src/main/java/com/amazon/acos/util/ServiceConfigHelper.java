package com.amazon.acos.util;

import android.os.Build;
import android.util.Slog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Looks up keys first in a hardware-specific properties file and then in a default file. Both
 * files are loaded by loadConfig(String).
 */
public class ServiceConfigHelper {

    private static final String TAG = "ServiceConfigHelper";
    private static final String HARDWARE = Build.HARDWARE;

    private static ServiceConfigHelper sInstance = null;

    private Properties mHardwareProperties = null;
    private Properties mDefaultProperties = null;

    private ServiceConfigHelper() {
    }

    /**
     * Get the single instance OBJ
     */
    public static ServiceConfigHelper getInstance() {
        // The instance is created on the first call and shared afterwards.
        if (sInstance == null) {
            sInstance = new ServiceConfigHelper();
        }
        return sInstance;
    }

    /**
     * Load a configuration file to the given Properties.
     */
    private boolean loadConfig(String file, Properties prop) {

        // Returns false without touching prop when the path is null or empty, or when prop is
        // null.
        if ((file == null) || (file.length() == 0) || prop == null) {
            return false;
        }

        boolean loaded = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(file));
            prop.load(fis);

            loaded = true;
        } catch (IOException e) {
            Slog.e(TAG, e.getMessage());
        } finally {
            if (fis != null) {
                // A failed close turns the result to false even when the file was read.
                try { fis.close(); } catch (IOException e) { Slog.e(TAG, e.getMessage()); loaded = false; }
            }
        }
        return loaded;
    }

    /**
     * Get the property's value with the given key, from the hardware specific config first.
     */
    public String getProperty(String key) {
        return getProperty(key, null);
    }

    /**
     * Get the property's value with the given key, from the hardware specific config first.
     */
    public String getProperty(String key, String defaultVal) {

        // Empty values count as missing at every stage, so an empty string is never returned; an
        // empty defaultVal also yields null.
        String val = null;

        if (key == null) {
            return val;
        }

        if (mHardwareProperties != null) {
            val = mHardwareProperties.getProperty(key);
        }
        if (val == null || val.isEmpty()) { // hardware specific value is missing or empty.
            if (mDefaultProperties == null) {
                return null;
            }

            // read the key again from default config file
            if (defaultVal != null) {
                val = mDefaultProperties.getProperty(key, defaultVal);
            } else {
                val = mDefaultProperties.getProperty(key);
            }
        }

        if (val != null && val.isEmpty()) {
            val = null;
        }
        return val;
    }

    /**
     * Load the proper config file depending on the given default configuration file name.
     */
    public boolean loadConfig(String file) {

        // Validations
        if ((file == null) || (file.length() == 0)) {
            return false;
        }

        // Example with Build.HARDWARE equal to "hw": "/etc/svc.conf" gives "/etc/svc.hw.conf", and
        // "/etc/svc" gives "/etc/svc.hw".
        int slashLoc = file.lastIndexOf('/') + 1;
        int dotLoc = file.lastIndexOf('.');
        String dir = file.substring(0, slashLoc);

        StringBuffer sbuf = new StringBuffer();
        sbuf.append(dir);
        // A dot counts as the extension only when it lies after the first character of the file
        // name. So "/a.b/svc" gives "/a.b/svc.hw", and "/etc/.conf" gives "/etc/.conf.hw".
        if (dotLoc > slashLoc) {
            sbuf.append(file.substring(slashLoc, dotLoc));
        } else {
            sbuf.append(file.substring(slashLoc));
        }

        if (sbuf != null) {
            sbuf.append(".");
            sbuf.append(HARDWARE);

            if (dotLoc > slashLoc) {
                sbuf.append(file.substring(dotLoc));
            }

            mHardwareProperties = new Properties();
            // The hardware file's result is not checked. If that file is missing,
            // mHardwareProperties stays empty and every lookup falls through to the default file.
            loadConfig(sbuf.toString(), mHardwareProperties);
        }

        // Read for the default property file as well, incase the product specific file cannot
        // provide value for a key
        mDefaultProperties = new Properties();
        // Only the default file's load decides the return value. Each call replaces both property
        // sets.
        return loadConfig(file, mDefaultProperties);
    }
}
