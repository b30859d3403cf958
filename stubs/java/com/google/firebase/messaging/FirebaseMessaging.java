package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (Google's servers): getToken returns a real, completed
 * Task with a token made once (a random UUID) and kept for the life of the install's process.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static String token;

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        // The Task here never fails, unlike Firebase's, which fails when no token can be fetched.
        return Tasks.forResult(token);
    }
}
