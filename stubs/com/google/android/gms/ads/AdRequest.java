// Stand-in for Google Mobile Ads (no registry here serves it; ad services are not rebuilt): a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {
    /** The ad network had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Offers only build(), none of the library's targeting options.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
