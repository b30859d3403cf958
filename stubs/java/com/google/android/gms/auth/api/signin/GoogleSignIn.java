package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Sign-In's GoogleSignIn (a sign-in service): hands out clients and remembers
 * the account of the last successful silent sign-in until a sign-out.
 */
public final class GoogleSignIn {
    /**
     * This is held only in memory, while the real account survives app restarts.
     */
    static GoogleSignInAccount account;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }
}
