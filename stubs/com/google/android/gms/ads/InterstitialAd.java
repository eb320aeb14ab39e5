// Stand-in for Google Mobile Ads (no registry here serves it; ad services are not rebuilt): an interstitial that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    /**
     * The context is ignored here.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Logs the request; with no ad network here, the listener is told there is no ad. */
    public void loadAd(AdRequest adRequest) {
        Log.i("InterstitialAd", "loadAd " + adUnitId);
        if (adListener != null) {
            // The listener is told at once inside loadAd, while the library reports after its
            // request ends.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Logs the call; this stand-in never loads an ad, so there is none to show. */
    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
    }
}
