package com.amazon.acos.util;

import android.os.Build;
import android.os.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Helper to provide additional device info from
 * build properties.
 *
 */
public class AmazonBuild {

    /** The name of the device.*/
    public static final String DEVICE = getDevice();

    /** Whether or not the wan feature is flipped on */
    public static boolean WAN = fileExists("/proc/product_features/wan");

    /** The combined name of model and whether or not it is wan*/
    public static final String MODEL = getModelString();

    /** Serial number read from /proc/serial */
    public static final String SERIAL = getStringOEM("ro.serialno");

    /** Indicates if the build type is user */
    public static final boolean IS_USER = "user".equals(Build.TYPE);

    private static final String OEM_CLASS = "com.lab126.idme.Idme";

    /**
     * @param file
     * @return True if the file path provided exists, false when it does not
     */
    private static boolean fileExists(String file) {
        return (new File(file)).exists();
    }

    /**
     * Returns a fixed value; nothing is read from the device.
     */
    private static String getDevice() {
        return "D01E";
    }

    /**
     * @return A string that has the model string returned from build
     * along with "plus" for wan devices.
     */
    private static String getModelString() {
        // This reads WAN, so WAN must stay declared above MODEL. Static fields initialize in
        // declaration order, and a WAN declared later would still be false here. Example: model
        // "X" becomes "Xplus" when the wan feature file exists.
        String model = getString("ro.product.model");
        if(WAN) {
            model += "plus";
        }
        return model;
    }

    /**
     * Returns the string associated with the property in the property list for this device.
     * If the property list does not contain the given property name then "unknown" is returned.
     */
    private static String getString(String propName) {
        // A missing property comes back as "unknown", so MODEL is then "unknown" or "unknownplus".
        return SystemProperties.get(propName, "unknown");
    }

    /**
     * Only "ro.serialno" is served, and it comes from /proc/serial rather than a system property.
     * Any other name yields "".
     */
    private static String getStringOEM(String propName) {
        if (propName.equals("ro.serialno")) {
            return read("/proc/serial");
        }

        return "";
    }

    // Reads the first line of the given file, or returns null on failure
    private static String read(final String path) {
        // The result excludes the newline. A file with no newline is returned whole, and an empty
        // file gives "". Characters are read one at a time with the platform default charset.
        final File file = new File(path);
        final StringBuilder contents = new StringBuilder();
        final char[] tmp = new char[1];
        InputStreamReader in = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            in = new InputStreamReader(stream);
            // read() must run before tmp[0] is tested, so the order of these two conditions
            // matters.
            while ((in.read(tmp) != -1) && tmp[0] != '\n') {
                contents.append(tmp[0]);
            }
            return contents.toString();
        } catch (final Exception e) {
            android.util.Log.e("BUILD", e.getMessage());
        } finally  {
            // Closing the reader also closes the underlying stream, so the second close on the
            // stream has no further effect.
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                }
            }
        }
        return null;
    }
}
