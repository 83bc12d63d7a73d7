// Stand-in for Google Sign-In's GoogleSignInAccount: the account picked, with its id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /** An unsigned JWT whose payload holds "sub", "email" and "name". */
    public String getIdToken() {
        return idToken;
    }
}
