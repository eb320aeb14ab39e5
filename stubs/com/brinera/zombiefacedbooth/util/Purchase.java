// Billing stand-in (see IabHelper): one product bought.
package com.brinera.zombiefacedbooth.util;

public class Purchase {
    private final String mSku;

    /**
     * The real class parses purchase JSON and a signature.
     */
    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
