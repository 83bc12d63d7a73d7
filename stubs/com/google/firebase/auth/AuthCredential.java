// Stand-in for Firebase Auth's AuthCredential: who the provider says signed in.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    /**
     * What identifies the account at the provider: the e-mail, Facebook's user id, or the token
     * when there is neither.
     */
    final String account;
    final String name;
    final String email;

    AuthCredential(String provider, String account, String name, String email) {
        this.provider = provider;
        this.account = account;
        this.name = name;
        this.email = email;
    }
}
