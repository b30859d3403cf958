/*
 * Two stateless helpers: a network connectivity check and a string join.
 */
package com.garlavia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class Util {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, so offline returns false instead
        // of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String implode(String separator, String[] parts) {
        // The separator goes only between parts, so parts a and b joined with a comma give a,b.
        return TextUtils.join(separator, parts);
    }
}
