package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's GoogleSignInOptions (a sign-in service): carries no settings here. */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {}

    /** Builds options from other options. */
    public static final class Builder {
        /**
         * The given options are dropped, while the real Builder copies them.
         */
        public Builder(GoogleSignInOptions options) {}

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
