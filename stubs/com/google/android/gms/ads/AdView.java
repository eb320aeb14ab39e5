// Stand-in for Google Mobile Ads (no registry here serves it; ad services are not rebuilt): the banner's place, an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    /**
     * Ignores the adSize and adUnitId attributes the library reads.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Logs the request; with no ad network here, the banner stays empty. */
    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "loadAd");
    }
}
