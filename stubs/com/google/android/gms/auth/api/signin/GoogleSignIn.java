// Stand-in for Google Sign-In's GoogleSignIn: no Google server; the account is the one the system
// account picker returned, and its id token is an unsigned JWT made here.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public final class GoogleSignIn {
    /** The picker's result extra that may name the account's owner; else the e-mail's local part. */
    private static final String EXTRA_NAME = "name";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The options are ignored here.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The account from the picker's result: a completed task, failed with ApiException 12501 when
     * data is null or names no account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        String name = data.getStringExtra(EXTRA_NAME);
        if (name == null) {
            int at = email.indexOf('@');
            name = at < 0 ? email : email.substring(0, at);
        }
        try {
            // The sub here is the e-mail's hashCode read as unsigned 32 bits, not Google's account
            // id.
            JSONObject payload = new JSONObject()
                    .put("sub", Long.toString(email.hashCode() & 0xffffffffL))
                    .put("email", email)
                    .put("name", name);
            String idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload.toString()) + ".";
            return Tasks.forResult(new GoogleSignInAccount(idToken));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
