/*
 * Offers three purchases through the IabHelper that MainActivity passes in, and sets button
 * enabled states once from the ApplicationProductConstant flags. Each button starts a purchase
 * flow with request code 10001, and MainActivity sends that result back to the helper. On success
 * the listener matches the SKU, disables that button, sets the matching flags and, for either
 * product that removes ads, notifies the registered OnPurchaseRemoveAd listener.
 */
package com.brinera.zombiefacedbooth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brinera.zombiefacedbooth.util.IabHelper;
import com.brinera.zombiefacedbooth.util.IabResult;
import com.brinera.zombiefacedbooth.util.Purchase;

public class StoreDialog extends Dialog {

    private Context mContext;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    public IabHelper mIabHelper;

    // событие RemoveAd
    public interface OnPurchaseRemoveAd {
        /**
         * Called after a successful remove-adverts or combo purchase, before the flags are set, so
         * the listener still sees IsRemoveAdverts as false.
         */
        void onEvent();
    }

    /**
     * Holds a single listener; the setter replaces it, and null means no notification.
     */
    private OnPurchaseRemoveAd mOnPurchaseRemoveAd;

    //  иметь возможность через этот экземпляр подписаться на событие
    public void setOnPurchaseRemoveAd(OnPurchaseRemoveAd eventListener) {
        mOnPurchaseRemoveAd = eventListener;
    }

    private void RaiseOnPurchaseRemoveAd() {
        if(this.mOnPurchaseRemoveAd != null)    {
            this.mOnPurchaseRemoveAd.onEvent();
        }
    }

    public StoreDialog(Context context, IabHelper iabHelper, int style) {
        super(context, style);

        View content = getLayoutInflater().inflate(R.layout.store_dialog, null);
        mContext = context;

        setContentView(content);
        setTitle("Store");

        mIabHelper = iabHelper;

        // set buttons based on current user status
        findViewById(R.id.btnAllMasksandRemoveAdverts).setEnabled(
                !(ApplicationProductConstant.IsAddMasks && ApplicationProductConstant.IsRemoveAdverts));

        // The combo button above stays enabled unless both flags are true, so owning only
        // remove-adverts leaves it enabled, while each single-item button disables on its own
        // flag.
        findViewById(R.id.btnAdd24MoreZombieMasks).setEnabled(
                !ApplicationProductConstant.IsAddMasks);

        findViewById(R.id.btnRemoveAdverts).setEnabled(
                !ApplicationProductConstant.IsRemoveAdverts);

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failure returns without changing buttons or flags; matching is by SKU, and an
                // unknown SKU changes nothing.
                if (result.isFailure()) {
                    return;
                } else if (result.isSuccess()) {
                    String productId = purchase.getSku();

                    if (productId.equals(ApplicationProductConstant.ADD_MASKS_ID)) {
                        findViewById(R.id.btnAdd24MoreZombieMasks).setEnabled(false);
                        ApplicationProductConstant.IsAddMasks = true;
                    } else if (productId.equals(ApplicationProductConstant.ADD_MASKS_AND_REMOVE_ADVERTS_ID)) {
                        // Only the combo button is disabled here; the two single-item buttons keep
                        // their state until the dialog is built again.
                        findViewById(R.id.btnAllMasksandRemoveAdverts).setEnabled(false);

                        RaiseOnPurchaseRemoveAd();
                        ApplicationProductConstant.IsAddMasks = true;
                        ApplicationProductConstant.IsRemoveAdverts = true;
                    } else if (productId.equals(ApplicationProductConstant.REMOVE_ADVERTS_ID)) {
                        findViewById(R.id.btnRemoveAdverts).setEnabled(false);

                        RaiseOnPurchaseRemoveAd();
                        ApplicationProductConstant.IsRemoveAdverts = true;
                    }

                }
            }
        };


        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreDialog.this.cancel();
            }

        });

        findViewById(R.id.btnAdd24MoreZombieMasks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to Activity, so the dialog must be built with an Activity
                // context, as MainActivity does. Code 10001 must match the case in
                // MainActivity.onActivityResult.
                mIabHelper.launchPurchaseFlow((Activity) mContext,
                        "addmasks", 10001,
                        mPurchaseFinishedListener, "");
            }

        });

        findViewById(R.id.btnAllMasksandRemoveAdverts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIabHelper.launchPurchaseFlow((Activity) mContext,
                        "addmasksandremoveadverts", 10001,
                        mPurchaseFinishedListener, "");
            }

        });

        findViewById(R.id.btnRemoveAdverts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIabHelper.launchPurchaseFlow((Activity) mContext,
                        "removeadverts", 10001,
                        mPurchaseFinishedListener, "");
            }

        });


    }


    private void showToast(String text) {
        Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
