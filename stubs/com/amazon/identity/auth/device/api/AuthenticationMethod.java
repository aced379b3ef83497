// Stand-in for the maker's sign-in service (MAP), which is not rebuilt: a method signs nothing.
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {

    AuthenticationMethod() {
    }
}
