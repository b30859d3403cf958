package com.garlavia;

/**
 * SDK logging through android.util.Log; prints only in debug mode (GarlaviaSdk.setDebugMode).
 */
public class Log {
    private static final String TAG = "Garlavia";
    static boolean debugMode = false;

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (debugMode) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }
}
