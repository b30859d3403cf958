package com.garlavia;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Garlavia server client. A request POSTs args plus app_id, uid, device_id and lang as JSON to the
 * garlavia_api_url resource followed by the action, signed in the X-Sign header with the hex
 * SHA-256 of the body followed by the secret. The call runs off the main thread; the callback runs
 * on the main thread with the response {result, resultCode, data}, or on any failure with
 * {result: false, resultCode: <why>, data: {}}, never null.
 */
public class API {
    public void request(final String action, final JSONObject args, final APICallback callback) {
        String url;
        String body;
        try {
            JSONObject json = new JSONObject(args.toString());
            json.put("app_id", GarlaviaSdk.appId);
            json.put("uid", GarlaviaSdk.uid == null ? "" : GarlaviaSdk.uid);
            json.put("device_id", GarlaviaSdk.getDeviceId(GarlaviaSdk.activity));
            json.put("lang", GarlaviaSdk.language);
            url = GarlaviaSdk.activity.getString(R.string.garlavia_api_url) + action;
            body = json.toString();
        } catch (Exception e) {
            respond(callback, failure(e));
            return;
        }
        final String secret = GarlaviaSdk.secret;
        new Thread(() -> {
            JSONObject response;
            try {
                response = post(url, body, sign(body + secret));
            } catch (Exception e) {
                response = failure(e);
            }
            respond(callback, response);
        }).start();
    }

    private static JSONObject post(String url, String body, String sign) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("X-Sign", sign);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                JSONObject response = new JSONObject(buffer.toString("UTF-8"));
                Log.v("API " + url + " " + response);
                return response;
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject failure(Exception e) {
        Log.v("API failure " + e);
        JSONObject response = new JSONObject();
        try {
            response.put("result", false);
            response.put("resultCode", e.getClass().getSimpleName());
            response.put("data", new JSONObject());
        } catch (Exception ignored) {
        }
        return response;
    }

    private static void respond(final APICallback callback, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(response));
    }
}
