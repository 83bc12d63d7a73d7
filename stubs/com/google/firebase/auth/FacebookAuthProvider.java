// Stand-in for Firebase Auth's FacebookAuthProvider (no server to ask): the account is the
// Facebook user that Facebook's SDK holds the given token for (AccessToken.getCurrentAccessToken),
// else the token itself. FirebaseUser takes the name from Facebook's current Profile of that user;
// the e-mail stays unknown (Facebook's SDK keeps none).
package com.google.firebase.auth;

import com.facebook.AccessToken;

public final class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        return new AuthCredential("facebook.com", current != null && accessToken.equals(current.getToken())
                ? current.getUserId() : accessToken, null, null);
    }
}
