/*
 * Hooks the SDK lifecycle onto Corona runtime events. onCreate registers a listener and turns on
 * SDK debug mode. Each runtime event then posts a fixed sequence of SDK start, resume, stop, pause
 * or destroy calls to the UI thread of the current Corona activity. The SDK gets no lifecycle call
 * until the runtime reports that it has started.
 */
package com.galrolix.classic2048.app;

import android.app.Application;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.garlavia.GarlaviaSdk;

/**
 * Connects the Garlavia SDK to the Corona runtime lifecycle, not to Android activity callbacks, so
 * SDK start, stop and destroy follow runtime events.
 */
public class CoronaApplication extends Application {

    @Override
    public void onCreate() {
        // Registered in Application.onCreate, which Android runs before any activity exists, so
        // the handler is in place for the runtime's first event.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
        GarlaviaSdk.setDebugMode(true);
    }

    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
        /**
         * Nothing is done on load; the SDK is first started when the runtime reports onStarted.
         */
        public void onLoaded(CoronaRuntime runtime) {}

        public void onStarted(CoronaRuntime runtime) {
            // Each handler wraps its SDK calls in runOnUiThread, so they run on the UI thread
            // whatever thread delivers the runtime event.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                public void run() {
                    GarlaviaSdk.onActivityStart(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onStart(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onActivityResume(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onResume(CoronaEnvironment.getCoronaActivity());
                }
            });
        }

        /**
         * Mirrors onStarted in reverse, with the stop calls made before the pause calls.
         */
        public void onSuspended(CoronaRuntime runtime) {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                public void run() {
                    GarlaviaSdk.onActivityStop(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onStop(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onActivityPause(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onPause(CoronaEnvironment.getCoronaActivity());
                }
            });
        }

        /**
         * Makes the same four calls as onStarted, but each plain call comes before its
         * Activity-prefixed partner.
         */
        public void onResumed(CoronaRuntime runtime) {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                public void run() {
                    GarlaviaSdk.onStart(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onActivityStart(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onResume(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onActivityResume(CoronaEnvironment.getCoronaActivity());
                }
            });
        }

        /**
         * onDestroy is the last SDK call; System.exit runs right after it, in the same runnable, so
         * the process ends only once the SDK has stopped.
         */
        public void onExiting(CoronaRuntime runtime) {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                public void run() {
                    GarlaviaSdk.onActivityStop(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onStop(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onActivityPause(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onPause(CoronaEnvironment.getCoronaActivity());
                    GarlaviaSdk.onDestroy(CoronaEnvironment.getCoronaActivity());
                    System.exit(0);
                }
            });
        }
    }
}
