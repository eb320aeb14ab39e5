// Stand-in for the AdColony SDK (no registry here serves it; ad services are not rebuilt): a video ad that logs its showing.
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyVideoAd {
    /**
     * Plays nothing; only logs.
     */
    public void show() {
        Log.i("AdColony", "show video");
    }
}
