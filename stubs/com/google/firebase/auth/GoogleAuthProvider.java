// Stand-in for Firebase Auth's GoogleAuthProvider: reads the e-mail and name out of the Google
// id token's payload (the token is not checked; no server).
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /**
     * accessToken is ignored here; only idToken is read.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        try {
            byte[] payload = Base64.decode(idToken.split("\\.")[1],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, Charset.forName("UTF-8")));
            String email = claims.optString("email", null);
            return new AuthCredential("google.com", email != null ? email : idToken,
                    claims.optString("name", null), email);
        } catch (JSONException | RuntimeException e) {
            throw new IllegalArgumentException("Not an id token: " + idToken, e);
        }
    }
}
