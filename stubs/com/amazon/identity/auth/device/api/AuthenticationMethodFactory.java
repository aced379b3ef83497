// Stand-in for the maker's sign-in service (MAP), which is not rebuilt.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {

    public AuthenticationMethodFactory(Context context, String directedId) {
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return new AuthenticationMethod();
    }
}
