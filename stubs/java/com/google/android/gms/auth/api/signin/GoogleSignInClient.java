package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import stubs.StubFiles;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient (a sign-in service): silent sign-in succeeds
 * when stubs/device.json names a "player", else fails with an ApiException SIGN_IN_REQUIRED.
 */
public final class GoogleSignInClient {
    GoogleSignInClient() {}

    public Task<GoogleSignInAccount> silentSignIn() {
        JSONObject player = StubFiles.device().optJSONObject("player");
        if (player == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        GoogleSignIn.account = new GoogleSignInAccount(player.optString("id_token"));
        return Tasks.forResult(GoogleSignIn.account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }
}
