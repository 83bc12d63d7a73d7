// Stand-in for Google Sign-In's GoogleSignInClient: signing in is picking a Google account with
// the system account picker, as on a phone.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /**
     * The system account picker for Google accounts. Its result intent carries
     * AccountManager.KEY_ACCOUNT_NAME (the e-mail) and KEY_ACCOUNT_TYPE; hand it to
     * GoogleSignIn.getSignedInAccountFromIntent.
     */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(
                null, null, new String[]{"com.google"}, null, null, null, null);
    }
}
