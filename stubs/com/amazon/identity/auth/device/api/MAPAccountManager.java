// Stand-in for the maker's sign-in service (MAP), which is not rebuilt: one signed-in account.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {

    public MAPAccountManager(Context context) {
    }

    /** The directed id of the stand-in's account. */
    public String getAccount() {
        return "stand-in-account";
    }
}
