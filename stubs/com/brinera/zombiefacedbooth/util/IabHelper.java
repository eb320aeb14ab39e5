// Billing stand-in: the app store's billing service can't be had here and is not rebuilt. The store answers unpaid
// and holds nothing as owned; only a test's own call to setStore makes it take payment or hold a product.
package com.brinera.zombiefacedbooth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    private static final String ACTION_PURCHASE = "com.brinera.zombiefacedbooth.util.PURCHASE";

    private static boolean takesPayment = false;
    private static final Set<String> owned = new HashSet<String>();

    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Both arguments are ignored; the real helper keeps them to bind to billing and check
     * signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests alone: whether the store takes payment, and what it holds as owned from now on. */
    public static void setStore(boolean takePayment, String... ownedSkus) {
        takesPayment = takePayment;
        owned.clear();
        for (String sku : ownedSkus) {
            owned.add(sku);
        }
    }

    /**
     * Answers at once on the caller's thread; the real helper reports only after the billing
     * service connects.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    /**
     * Answers synchronously; the real helper queries on a worker thread and posts back.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory(owned));
    }

    /** Starts the store's purchase screen; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        Log.i("IabHelper", "purchase " + sku);
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(false, "User canceled."), null);
        } else if (!takesPayment) {
            listener.onIabPurchaseFinished(new IabResult(false, "Payment declined."), null);
        } else {
            owned.add(mPurchasingSku);
            listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(mPurchasingSku));
        }
        return true;
    }
}
