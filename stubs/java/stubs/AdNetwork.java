package stubs;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-ins' own helper, not part of any outside API: the ad network behind the AdMob stand-ins.
 * A load fills one ad when the main looper runs, or fails once after MobileAds.failNextLoad; a
 * full-screen show runs its callbacks in order on the main looper; and it remembers whose
 * paid-event listener MobileAds.firePaidEvent reaches (the full-screen ad shown last, or the
 * banner filled last).
 */
public final class AdNetwork {
    /** The AdMob error code for a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private static boolean failNextLoad = false;
    private static Supplier<OnPaidEventListener> paidEventListener;

    private AdNetwork() {}

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * Posts filled, or failed with a no-fill error when a test asked for the next load to fail.
     */
    public static void load(Runnable filled, Consumer<LoadAdError> failed) {
        if (failNextLoad) {
            failNextLoad = false;
            LoadAdError error = new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
            post(() -> failed.accept(error));
        } else {
            post(filled);
        }
    }

    /**
     * Posts a full-screen show: showed, impression, the reward (none when reward is null), then
     * dismissed. The ad's paid-event listener becomes the one firePaidEvent reaches.
     */
    public static void show(FullScreenContentCallback callback, Runnable reward,
                            Supplier<OnPaidEventListener> adPaidEventListener) {
        paidEventListener = adPaidEventListener;
        if (callback != null) {
            post(callback::onAdShowedFullScreenContent);
            post(callback::onAdImpression);
        }
        // The reward and the dismissal follow right after the show here, with no step by a user,
        // unlike AdMob, where the reward waits until the user has earned it and the dismissal
        // until the user closes the ad.
        if (reward != null) {
            post(reward);
        }
        if (callback != null) {
            post(callback::onAdDismissedFullScreenContent);
        }
    }

    /**
     * Makes a filled banner's listener the one firePaidEvent reaches.
     */
    public static void bannerFilled(Supplier<OnPaidEventListener> adPaidEventListener) {
        paidEventListener = adPaidEventListener;
    }

    /**
     * The listener of the ad shown or filled last, as it is now; null when there is none.
     */
    public static OnPaidEventListener paidEventListener() {
        return paidEventListener == null ? null : paidEventListener.get();
    }
}
