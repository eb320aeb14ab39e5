// Stand-in for the Chartboost SDK (no registry here serves it; ad services are not rebuilt): logs what it is asked
// and remembers whether it has something on screen, which back then closes.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Chartboost shared = new Chartboost();

    /** What showMoreApps or showInterstitial put on screen and nothing has closed yet, or null. */
    private String showing;

    public static Chartboost sharedChartboost() {
        return shared;
    }

    /** Binds to a new activity, on which nothing is shown yet; no delegate is used. */
    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
        showing = null;
        Log.i(TAG, "onCreate " + appId);
    }

    public void cacheMoreApps() {
        Log.i(TAG, "cacheMoreApps");
    }

    /**
     * Only records and logs; the real SDK shows its more apps page over the activity.
     */
    public void showMoreApps() {
        showing = "more apps";
        Log.i(TAG, "showMoreApps");
    }

    public void showInterstitial() {
        showing = "interstitial";
        Log.i(TAG, "showInterstitial");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        showing = null;
        Log.i(TAG, "onDestroy");
    }

    /** True, once, when back closes what is shown; false when nothing is. */
    public boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        Log.i(TAG, "closed " + showing);
        showing = null;
        return true;
    }
}
