// Stand-in for Firebase Auth's FirebaseAuth: signs in locally with what the credential carries
// (no server); the user is kept in memory for the life of the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.Charset;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in at once and returns the completed task. The uid is 28 hex digits made from the
     * provider and the account, so the same account always gets the same uid.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Unlike the uids Firebase's server gives, the 13th digit here is always 3, the UUID
        // version.
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.account)
                .getBytes(Charset.forName("UTF-8"))).toString().replace("-", "").substring(0, 28);
        final FirebaseUser user = new FirebaseUser(uid, credential.provider, credential.account,
                credential.name, credential.email);
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
