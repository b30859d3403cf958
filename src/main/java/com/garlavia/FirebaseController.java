/*
 * Wraps Firebase Analytics behind short alias names and registers the messaging token with the
 * backend. init runs once: it fills the alias maps, sets a deviceId user property and logs
 * APP_OPEN, which maps to app_open. setUserProperty and logEvent do nothing before init; they
 * translate known aliases and pass other names through unchanged. updateToken does not depend on
 * init.
 */
package com.garlavia;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import org.json.JSONObject;

public class FirebaseController {
    private static FirebaseAnalytics firebaseAnalytics;

    private static boolean isInit = false;
    /**
     * Maps each alias to its Firebase name. The maps are public and mutable, so entries added
     * elsewhere are translated too. eventParamMap also supplies user property names.
     */
    public static HashMap<String, String> eventNameMap = new HashMap<String, String>();
    public static HashMap<String, String> eventParamMap = new HashMap<String, String>();

    public static void init(Activity activity) {
        if (!isInit) {

            eventNameMap.put("APP_OPEN", "app_open");
            eventNameMap.put("LOGIN", "login");
            eventNameMap.put("SIGN_UP", "sign_up");
            eventNameMap.put("COMPLETE_ZONE", "post_score");

            eventParamMap.put("LEVEL", "level");
            eventParamMap.put("SCORE", "score");
            eventParamMap.put("UID", "uid");
            eventParamMap.put("GAME_PLAY_COUNT", "game_play_count");

            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.setUserProperty("deviceId", GarlaviaSdk.getDeviceId(activity));
            // Until this is set, setUserProperty and logEvent return without effect, so it is set
            // before APP_OPEN is logged.
            isInit = true;
            logEvent("APP_OPEN", null);
        }
    }

    public static void setUserProperty(String name, String value) {

        if (!isInit) {
            return;
        }

        // For example, SCORE is set as score, while an unmapped name such as coins is set under
        // its own name.
        if(eventParamMap.get(name) != null) {
            firebaseAnalytics.setUserProperty(eventParamMap.get(name), value);
        }else {
            firebaseAnalytics.setUserProperty(name, value);
        }
    }

    public static void logEvent(String event, Bundle param) {

        if (!isInit) {
            return;
        }

        // COMPLETE_ZONE is logged as post_score; the Bundle is passed through as it is, so its
        // keys are not translated.
        if(eventNameMap.get(event) != null) {
            firebaseAnalytics.logEvent(eventNameMap.get(event), param);
        }else {
            firebaseAnalytics.logEvent(event, param);
        }
    }

    public static void updateToken() {
        // The token arrives asynchronously. A failed task is only logged; on success the token is
        // sent as a cm_register request whose reply is ignored.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.v(FirebaseController.class.getSimpleName(), "Fetching FCM registration token failed " + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        if (token != null) {
                            // Any exception while building or sending the request is swallowed, so
                            // a failed registration makes no sound.
                            try {
                                Log.v("FCM ID = " + token);
                                JSONObject argJson = new JSONObject();
                                argJson.put("type", "fcm");
                                argJson.put("token", token);
                                new API().request("cm_register", argJson, new APICallback() {
                                    @Override
                                    public void onFinished(Object... results) {
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        }

                    }
                });
    }
}
