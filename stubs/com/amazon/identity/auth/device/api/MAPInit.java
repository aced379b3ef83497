// Stand-in for the maker's sign-in service (MAP), which is not rebuilt: initialising it does nothing.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPInit {

    private MAPInit() {
    }

    public static MAPInit getInstance(Context context) {
        return new MAPInit();
    }

    public void initialize() {
    }
}
