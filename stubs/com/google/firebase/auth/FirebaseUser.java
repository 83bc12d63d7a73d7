// Stand-in for Firebase Auth's FirebaseUser: the signed-in user, as the credential described it;
// a Facebook user's name is the one in Facebook's current Profile of that user, read when asked
// (Facebook loads the Profile after the token).
package com.google.firebase.auth;

import com.facebook.Profile;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final String provider;
    private final String account;
    private final String name;
    private final String email;

    FirebaseUser(String uid, String provider, String account, String name, String email) {
        this.uid = uid;
        this.provider = provider;
        this.account = account;
        this.name = name;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        Profile profile = "facebook.com".equals(provider) ? Profile.getCurrentProfile() : null;
        return profile != null && account.equals(profile.getId()) ? profile.getName() : name;
    }

    public String getEmail() {
        return email;
    }

    /** The one provider signed in with: ["google.com"] or ["facebook.com"]. */
    public List<String> getProviders() {
        return Collections.singletonList(provider);
    }
}
