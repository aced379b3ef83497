// Stand-in for the maker's sign-in service's device data store (MAP), which is not rebuilt:
// answers the device type from android.os.Build.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Build;

public class DeviceDataStore {

    private DeviceDataStore() {
    }

    public static DeviceDataStore getInstance(Context context) {
        return new DeviceDataStore();
    }

    public String getValue(String key) throws DeviceDataStoreException {
        if ("DeviceType".equals(key)) {
            return Build.DEVICE;
        }
        throw new DeviceDataStoreException("No value for " + key);
    }
}
