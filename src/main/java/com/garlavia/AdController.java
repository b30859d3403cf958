/*
 * Decides whether an interstitial, rewarded video or rewarded interstitial ad may be shown, shows
 * it through AdmobController, and enforces frequency caps. Every shown ad adds a timestamp to a
 * global log and to a log for its placement. The logs are trimmed to their cap interval before
 * counting and saved as JSON in the default SharedPreferences, from which init restores them once.
 * Each has* method needs init, passing caps and a loaded Admob ad. Each show* method runs that
 * check and then shows, logs and reports the ad, or falls back to a no-network alert; before init
 * every query returns false.
 */
package com.garlavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdController {

    /**
     * Global cap: adLogs must hold fewer than adFrequencyCapCount entries, and it keeps only
     * entries no more than adFrequencyCapInterval seconds old. With the defaults 1 and 0, one
     * logged ad blocks the next until it is a full second old, since 1.5 s truncates to 1, which
     * is greater than 0.
     */
    public static int adFrequencyCapCount = 1;
    public static int adFrequencyCapInterval = 0;
    private static boolean isInit = false;

    /**
     * Per-placement settings, keyed by placement name. A missing key falls back to 0 seconds after
     * launch, a cap count of 1 and an interval of 0. save writes all three maps, but load restores
     * only the two logs.
     */
    public static final HashMap<String, Integer> placementAppLaunchTimeSpent = new HashMap<>();
    public static final HashMap<String, Integer> placementFrequencyCapCount  = new HashMap<>();
    public static final HashMap<String, Integer> placementFrequencyCapInterval  = new HashMap<>();
    /**
     * Maps each placement name to the times its ads were shown; a placement's list is created on
     * its first show in addAdLogs.
     */
    private static final HashMap<String, List<Date>> placementAdLogs  = new HashMap<>();
    private static final List<Date> adLogs  = new ArrayList<>();

    /**
     * Dates are stored as locale-formatted long date and time text, so reading them back relies on
     * the same Gson settings used for writing.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat(DateFormat.LONG, DateFormat.LONG).create();

    /**
     * Set by init and used by addAdLogs to save, whatever activity the show call received.
     */
    private static Activity activity = null;

    public static Boolean isRemoteConfigInit = false;
    /**
     * Taken when the class is initialized, not when init runs; the launch-time gate in
     * canShowAdsFromCd counts seconds from here.
     */
    private static Date appOpenTime = new Date();
    /**
     * Only the first call has effect; later calls, even with another activity, are ignored.
     */
    public static void init(final Activity activity) {
        if (!isInit) {
            Log.v("ad init");
            isInit = true;
            AdController.activity = activity;
            AdmobController.init(activity);
            load(activity);
        }
    }

    private static void load(Activity activity){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

        // Missing keys give null, so a first run starts with empty logs; loaded entries are
        // appended to whatever the lists already hold.
        String adLogsJson = sp.getString("adLogs", null);
        String placementAdLogsJson = sp.getString("placementAdLogs", null);

        if (adLogsJson != null) {
            List<Date> jsonAdsLogs = gson.fromJson(adLogsJson, new TypeToken<List<Date>>(){}.getType());
            if (jsonAdsLogs != null) {
                adLogs.addAll(jsonAdsLogs);
                Log.v("Load adLogs: " + adLogs.size());
            }
        }

        if (placementAdLogsJson != null) {
            HashMap<String, List<Date>> jsonPlacementAdLogs = gson.fromJson(placementAdLogsJson, new TypeToken<HashMap<String, List<Date>>>(){}.getType());

            if (jsonPlacementAdLogs != null) {
                placementAdLogs.putAll(jsonPlacementAdLogs);
                Log.v("Load placementAdLogs: " + placementAdLogs.size());
            }
        }
    }

    /**
     * commit writes synchronously on the calling thread, so each logged ad is on disk before the
     * show call returns.
     */
    private static void save(Activity activity){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();

        String placementAdLogsJson = gson.toJson(placementAdLogs);
        String adLogsJson = gson.toJson(adLogs);

        editor.putString("placementAdLogs",placementAdLogsJson);
        editor.putString("adLogs", adLogsJson);
        editor.putInt("adFrequencyCapCount", adFrequencyCapCount);
        editor.putInt("adFrequencyCapInterval", adFrequencyCapInterval);
        editor.putString("placementFrequencyCapCount", gson.toJson(placementFrequencyCapCount));
        editor.putString("placementFrequencyCapInterval", gson.toJson(placementFrequencyCapInterval));
        editor.putString("placementAppLaunchTimeSpent", gson.toJson(placementAppLaunchTimeSpent));

        editor.commit();

        Log.v("placementAdLogs: " + placementAdLogsJson);
        Log.v("adLogsJson: " + adLogsJson);
    }

    /**
     * The ad_show request is fire-and-forget: the callback ignores its results and a JSON build
     * error is dropped.
     */
    private static void reportShowAd(String adNetwork, String type){
        try {
            JSONObject eventJson = new JSONObject()
                    .put("ad_network", adNetwork)
                    .put("ad_type", type);
            new API().request("ad_show", eventJson, new APICallback() {
                @Override
                public void onFinished(Object... results) {
                }
            });
        } catch (JSONException ignored) {}
    }

    /**
     * Shows a non-cancelable alert only when there is no network; if the device is online, a
     * missed ad shows nothing.
     */
    private static void doMissAd(Activity activity){
        if (!Util.isNetworkConnected(activity))
            new AlertDialog.Builder(activity)
                    .setMessage(Language.show(R.string.alert_message_ad_no_network))
                    .setTitle(Language.show(R.string.alert_title_tips))
                    .setPositiveButton(Language.show(R.string.btn_confirm), null)
                    .setCancelable(false)
                    .show();
    }

    private static int getPlacementFrequencyCapCount(String placementName){

        Integer count = placementFrequencyCapCount.get(placementName);

        if (count != null) {
            return count;
        }

        return 1;
    }

    private static int getPlacementAppLaunchTimeSpent(String placementName){

        Integer timeSpent = placementAppLaunchTimeSpent.get(placementName);

        if (timeSpent != null) {
            return timeSpent;
        }

        return 0;
    }

    private static int getPlacementFrequencyCapInterval(String placementName){

        Integer frequencyCapInterval = placementFrequencyCapInterval.get(placementName);

        if (frequencyCapInterval != null) {
            return frequencyCapInterval;
        }

        return 0;
    }

    /**
     * Drops global entries older than the global interval, and placement entries older than that
     * placement's interval. Age is counted in whole seconds, truncated, and an entry goes only
     * when its age exceeds the interval. With an interval of 60, an entry 60.9 s old gives 60 and
     * stays; one 61.0 s old goes.
     */
    private static void cleanAdLogs(String placementName) {

        for (Iterator<Date> iterator = adLogs.iterator(); iterator.hasNext();) {
            Date log = iterator.next();
            long timeInSeconds = (new Date().getTime() - log.getTime()) / 1000;

            if(timeInSeconds > adFrequencyCapInterval) {
                iterator.remove();
            }
        }

        List<Date> placementAdLog = placementAdLogs.get(placementName);

        // A placement with no log yet still has the global log trimmed above.
        if (placementAdLog == null) {
            return;
        }

        for (Iterator<Date> iterator = placementAdLog.iterator(); iterator.hasNext();) {
            Date log = iterator.next();
            long timeInSeconds = (new Date().getTime() - log.getTime()) / 1000;

            if(timeInSeconds > getPlacementFrequencyCapInterval(placementName)) {
                iterator.remove();
            }
        }
    }

    private static int getPlacementShowCount(String placementName){

        // Trimming first means the count covers only shows within the placement's interval.
        cleanAdLogs(placementName);

        List<Date> placementAdLog = placementAdLogs.get(placementName);

        if (placementAdLog == null) {
            return 0;
        }

        return placementAdLog.size();
    }

    private static void addAdLogs(String placementName){

        List<Date> logs = placementAdLogs.get(placementName);

        if (logs == null) {
            logs = new ArrayList<>();
            placementAdLogs.put(placementName, logs);
        }

        logs.add(new Date());
        adLogs.add(new Date());
        cleanAdLogs(placementName);
        save(activity);
    }

    public static boolean showInterstitialAd(Activity activity, final Callback callback) {
        return showInterstitialAd(activity,"default", callback);
    }

    /**
     * Returns true as soon as the ad is handed to AdmobController, before it closes. The
     * callback's onFinished runs only on close, and clicks are ignored.
     */
    public static boolean showInterstitialAd(final Activity activity, final String placementName, final Callback callback) {

        if (!isInit) {
            return false;
        }

        Log.v("AdController CD time passed, showInterstitialAd");

        boolean adShown = false;
        String chosenAdNetwork = "";

        Log.v("showInterstitialAd, admob");

        // Cap checks and Admob readiness both run here; the show is recorded in the logs only
        // after showAd is called.
        if (hasInterstitialAd(activity, placementName)) {
            AdmobController.currentPlacementName = placementName;
            AdmobController.showAd(activity, "interstitial", new AdCallback() {
                @Override
                public void onAdClosed() {
                    if (callback != null)
                        callback.onFinished();
                }
                @Override
                public void onAdClicked() {

                }
                @Override
                public void onRewardedAdClosed(boolean isGoal) {

                }
            });
            adShown = true;
            chosenAdNetwork = "admob";
            addAdLogs(placementName);
        }

        if (adShown) {
            Log.v("showInterstitialAd Ad Network Chose: " + chosenAdNetwork);
            reportShowAd(chosenAdNetwork, "interstitial");
            return true;
        } else {
            doMissAd(activity);
            return false;
        }
    }

    /**
     * True only when all three checks hold. This placement's shows in its window must be below its
     * cap. Global shows in the global window must be below adFrequencyCapCount. More seconds must
     * have passed since appOpenTime than the placement's launch delay. Example: a placement cap of
     * 2 with 1 show, a global cap of 3 with 1 show, and a delay of 30 with 45 s since open gives
     * true.
     */
    private static boolean canShowAdsFromCd(String placementName) {

        Log.v("canShowAdsFromCd Placement: " + placementName);

        Log.v("canShowAdsFromCd getPlacementAppLaunchTimeSpent: " + getPlacementAppLaunchTimeSpent(placementName));
        Log.v("canShowAdsFromCd getPlacementShowCount: " + getPlacementShowCount(placementName));
        Log.v("canShowAdsFromCd getPlacementFrequencyCapCount: " + getPlacementFrequencyCapCount(placementName));
        Log.v("canShowAdsFromCd getPlacementFrequencyCapInterval: " + getPlacementFrequencyCapInterval(placementName));

        Log.v("canShowAdsFromCd adLogs.size(): " + adLogs.size());
        Log.v("canShowAdsFromCd adFrequencyCapCount: " + adFrequencyCapCount);
        Log.v("canShowAdsFromCd adFrequencyCapInterval: " + adFrequencyCapInterval);

        // getPlacementShowCount runs first and trims both logs, so adLogs.size() is read after
        // trimming; && stops at the first failing check.
        return getPlacementShowCount(placementName) < getPlacementFrequencyCapCount(placementName)
                && adLogs.size() < adFrequencyCapCount
                && (new Date().getTime() - appOpenTime.getTime()) / 1000 > getPlacementAppLaunchTimeSpent(placementName);
    }

    /**
     * These three show methods always return false and show nothing.
     */
    public static boolean showVideoAd(Activity activity) {
        return false;
    }

    public static boolean showFullscreenAd(Activity activity) {
        return false;
    }

    public static boolean showBannerAd(Activity activity) {
        return false;
    }

    /**
     * These lifecycle hooks have empty bodies, so calling them has no effect.
     */
    public static void onStart(final Activity activity) {

    }

    public static void onResume(final Activity activity) {
    }

    public static void onPause(final Activity activity) {
    }

    public static void onStop(final Activity activity) {
    }

    public static void onDestroy(final Activity activity) {
    }

    /**
     * Banners skip the frequency caps and need only init and a loaded Admob banner.
     */
    public static boolean hasBannerAd(Activity activity) {

        if (!isInit) {
            return false;
        }

        return AdmobController.hasAd("banner");
    }

    public static boolean hasInterstitialAd(Activity activity) {
        return hasInterstitialAd(activity,"default");
    }

    public static boolean hasInterstitialAd(Activity activity, String placementName) {

        if (!isInit) {
            return false;
        }

        // Caps are checked before Admob readiness, and the check trims the logs even when no ad is
        // ready.
        return canShowAdsFromCd(placementName) &&  AdmobController.hasAd("interstitial");
    }

    public static boolean hasRewardedVideoAd(Activity activity) {
        return hasRewardedVideoAd(activity,"default");
    }

    public static boolean hasRewardedVideoAd(Activity activity, String placementName) {

        if (!isInit) {
            return false;
        }

        return canShowAdsFromCd(placementName) &&  AdmobController.hasAd("rewarded_video");
    }

    public static boolean hasRewardedInterstitialAd(Activity activity) {
        return hasRewardedInterstitialAd(activity,"default");
    }

    public static boolean hasRewardedInterstitialAd(Activity activity, String placementName) {

        if (!isInit) {
            return false;
        }

        return canShowAdsFromCd(placementName) &&  AdmobController.hasAd("rewarded_interstitial");
    }

    public static boolean showRewardedVideoAd(Activity activity, final Callback callback) {
        return showRewardedVideoAd(activity,"default", callback);
    }

    public static boolean showRewardedVideoAd(final Activity activity, final String placementName, final Callback callback) {

        if (!isInit) {
            return false;
        }

        // Only the rewarded close is forwarded, passing the reward flag to onFinished; a plain
        // close or a click does not reach the caller.
        final AdCallback adCallback = new AdCallback() {
            @Override
            public void onAdClosed() {

            }
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onRewardedAdClosed(boolean rewarded) {
                if (callback != null) {
                    callback.onFinished(rewarded);
                }
            }
        };

        Log.v("AdController CD time passed, showRewardedVideoAd");

        boolean adShown = false;
        String chosenAdNetwork = "";

        Log.v("showRewardedVideoAd, admob");

        // Goes through hasRewardedVideoAd, so the caps and Admob readiness are checked again at
        // show time.
        if (hasRewardedVideoAd(activity, placementName)) {

            AdmobController.currentPlacementName = placementName;
            AdmobController.showAd(activity, "rewarded_video", adCallback);
            adShown = true;
            chosenAdNetwork = "admob";
            addAdLogs(placementName);
        }

        if (adShown) {
            Log.v("RewardedVideo Ad Network Chose: " + chosenAdNetwork);
            reportShowAd(chosenAdNetwork, "rewarded_video");
            return true;
        } else {
            doMissAd(activity);
            return false;
        }
    }

    public static boolean showRewardedInterstitialAd(Activity activity, final Callback callback) {
        return showRewardedInterstitialAd(activity,"default", callback);
    }

    public static boolean showRewardedInterstitialAd(final Activity activity, final String placementName, final Callback callback) {

        if (!isInit) {
            return false;
        }

        // Forwards the same way as showRewardedVideoAd: the caller hears only the rewarded close
        // with its flag.
        final AdCallback adCallback = new AdCallback() {
            @Override
            public void onAdClosed() {

            }
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onRewardedAdClosed(boolean rewarded) {
                if (callback != null) {
                    callback.onFinished(rewarded);
                }
            }
        };

        Log.v("AdController CD time passed, showRewardedInterstitialAd");

        boolean adShown = false;
        String chosenAdNetwork = "";

        Log.v("showRewardedInterstitialAd, admob");

        if (hasRewardedInterstitialAd(activity, placementName)) {

            AdmobController.currentPlacementName = placementName;
            AdmobController.showAd(activity, "rewarded_interstitial", adCallback);
            adShown = true;
            chosenAdNetwork = "admob";
            addAdLogs(placementName);
        }

        if (adShown) {
            Log.v("rewarded_interstitial Ad Network Chose: " + chosenAdNetwork);
            reportShowAd(chosenAdNetwork, "rewarded_interstitial");
            // As with the other show methods, true means the ad was handed off, not that a reward
            // was earned.
            return true;
        } else {
            doMissAd(activity);
            return false;
        }
    }
}
