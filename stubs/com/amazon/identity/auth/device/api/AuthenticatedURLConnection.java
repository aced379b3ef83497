// Stand-in for the maker's sign-in service (MAP), which is not rebuilt: opens the URL as given,
// with no signature.
package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AuthenticatedURLConnection {

    private AuthenticatedURLConnection() {
    }

    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
