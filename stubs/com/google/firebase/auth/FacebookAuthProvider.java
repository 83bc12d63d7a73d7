// Stand-in for Firebase Auth's FacebookAuthProvider: the access token names no one here (no
// server to ask), so the user has no name or e-mail.
package com.google.firebase.auth;

public final class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken, null, null);
    }
}
