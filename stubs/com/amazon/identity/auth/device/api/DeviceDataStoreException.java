// Stand-in for the maker's sign-in service (MAP), which is not rebuilt.
package com.amazon.identity.auth.device.api;

public class DeviceDataStoreException extends Exception {

    public DeviceDataStoreException(String message) {
        super(message);
    }
}
