// Stand-in for the AdColony SDK (no registry here serves it; ad services are not rebuilt): logs its configuration.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

public class AdColony {
    /**
     * Starts no SDK; the activity and clientOptions are ignored.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
        Log.i("AdColony", "configure " + appId + " " + zoneId);
    }
}
