// Stand-in for Firebase Auth's FirebaseUser: the signed-in user, as the credential described it.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final String provider;
    private final String name;
    private final String email;

    FirebaseUser(String uid, String provider, String name, String email) {
        this.uid = uid;
        this.provider = provider;
        this.name = name;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** The one provider signed in with: ["google.com"] or ["facebook.com"]. */
    public List<String> getProviders() {
        return Collections.singletonList(provider);
    }
}
