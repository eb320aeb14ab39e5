// Stand-in for the StartApp SDK (no registry here serves it; ad services are not rebuilt): logs what it is asked.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartAppAd";

    /** Made before the context can be used, so it is not touched here. */
    public StartAppAd(Context context) {
    }

    public static void init(Activity activity, String developerId, String appId) {
        Log.i(TAG, "init " + developerId + " " + appId);
    }

    /**
     * Shows no splash; the activity and state are ignored.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "showSplash");
    }

    /**
     * Fetches no ad; only logs.
     */
    public void loadAd() {
        Log.i(TAG, "loadAd");
    }
}
