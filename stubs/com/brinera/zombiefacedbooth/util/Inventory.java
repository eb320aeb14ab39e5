// Billing stand-in (see IabHelper): what the store holds as owned.
package com.brinera.zombiefacedbooth.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private final Set<String> mOwnedSkus;

    Inventory(Set<String> ownedSkus) {
        mOwnedSkus = new HashSet<String>(ownedSkus);
    }

    /** The purchase of that product, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        // Purchases here carry only the product id.
        return mOwnedSkus.contains(sku) ? new Purchase(sku) : null;
    }
}
