// Stand-in for the maker's sign-in service (MAP), which is not rebuilt.
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    ADPAuthenticator
}
