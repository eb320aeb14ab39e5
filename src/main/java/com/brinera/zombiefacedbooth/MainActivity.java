/*
 * Runs the main screen: it starts several ad networks and in-app billing, and once the
 * owned-purchase inventory arrives it sets the add-masks and remove-adverts flags in
 * ApplicationProductConstant. It loads the banner and interstitial only when adverts are not
 * removed. Photos come from the gallery (request 100) or the camera (request 2), and each is
 * decoded into the static bitmap field before EditorActivity starts. Request 10001 sends purchase
 * results, started by StoreDialog with the shared IabHelper, back to that helper. Chartboost
 * follows the activity lifecycle callbacks.
 */
package com.brinera.zombiefacedbooth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.brinera.zombiefacedbooth.util.IabHelper;
import com.brinera.zombiefacedbooth.util.IabResult;
import com.brinera.zombiefacedbooth.util.Inventory;
import com.brinera.zombiefacedbooth.util.Purchase;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends Activity {

    /**
     * Static and public so it lives outside this activity instance; onActivityResult overwrites it
     * each time an image is picked or captured, just before EditorActivity starts.
     */
    public static Bitmap bitmap;

    public AdView adViewBottom; // Google AdMob
    private StartAppAd startAppAd;
    private Chartboost cb;

    // Purchase
    private IabHelper mHelper;

    /**
     * Does we need to show ads?
     */
    private boolean mIsCanShowAds = true;
    private boolean mIsStartApp = true;
    /**
     * Set by the runnable in showAds just before a load and cleared in onAdLoaded, so one request
     * leads to one interstitial being shown.
     */
    private boolean mIsShowInterstitialAfterLoaded = false;

    private InterstitialAd interstitial;

    public MainActivity() {
        // Built in the constructor so the instance exists before onCreate calls loadAd on it.
        startAppAd = new StartAppAd(this);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cb = Chartboost.sharedChartboost();
        String appId = "YOUR_CHARTBOOST_APP_ID";
        String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        cb.onCreate(this, appId, appSignature, null);

        // Prefetches the more-apps page that moreAppsClicked shows later.
        cb.cacheMoreApps();

        AdColony.configure(this, "version:1.1.0,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

        StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // onAdLoaded shows the interstitial only when showAds asked for it; the flag is cleared
        // before show() so a later load does not show again by itself.
        interstitial.setAdListener(new ToastAdListener(this) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mIsShowInterstitialAfterLoaded) {
                    mIsShowInterstitialAfterLoaded = false;
                    interstitial.show();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        adViewBottom = (AdView) this.findViewById(R.id.admodBottom);

        // This reads the flag before the asynchronous inventory query below has finished, so it
        // holds whatever value was set earlier in the process.
        if (ApplicationProductConstant.IsRemoveAdverts)
            adViewBottom.setVisibility(View.GONE);
        else
            StartAppAd.showSplash(this, savedInstanceState);

        startAppAd.loadAd();

        try {
            String base64EncodedPublicKey = ApplicationProductConstant.GooglePlayAppId;
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            // Setup is asynchronous. The inventory is queried only after setup succeeds, and flags
            // are written and ads requested only after that query succeeds; on either failure the
            // flags keep their prior values.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d("Purchase", "In-app Billing setup failed: " + result);
                    } else {
                        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                if (result.isFailure()) {
                                    return;
                                } else {
                                    Purchase addmasksPurchase = inventory.getPurchase(ApplicationProductConstant.ADD_MASKS_ID);
                                    Purchase removeadvertsPurchase = inventory.getPurchase(ApplicationProductConstant.REMOVE_ADVERTS_ID);
                                    Purchase addmasksandremoveadvertsPurchase = inventory.getPurchase(ApplicationProductConstant.ADD_MASKS_AND_REMOVE_ADVERTS_ID);

                                    // The combo item counts toward both flags: owning only the
                                    // combo sets both true, while owning only remove-adverts sets
                                    // just IsRemoveAdverts.
                                    ApplicationProductConstant.IsAddMasks = addmasksandremoveadvertsPurchase != null || addmasksPurchase != null ? true : false;
                                    ApplicationProductConstant.IsRemoveAdverts = addmasksandremoveadvertsPurchase != null || removeadvertsPurchase != null ? true : false;

                                    // The banner and interstitial are requested only here, after
                                    // ownership is known, so an owner of ad removal never triggers
                                    // a banner request.
                                    if (!ApplicationProductConstant.IsRemoveAdverts) {
                                        try {
                                            AdRequest adRequest = new AdRequest.Builder()
                                                .build();

                                            adViewBottom.loadAd(adRequest);

                                            showAds();
                                        } catch (Exception ex) {
                                            Log.e("GoogleAdmob", ex.getMessage());
                                        }
                                    }
                                }
                            }
                        };
                        // And now, query the inventory to check all about items:
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("InAppPurchase", ex.getMessage());
        }
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        cb.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cb.onStop(this);
    }

    @Override
    protected void onDestroy() {
        cb.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it.
        if (cb.onBackPressed()) {
            // A true result means Chartboost consumed the press, so super is skipped and the
            // activity stays open.
            return;
        } else {
            // Handle the back button
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    private void showAds() {
        // Passes isEvent false, so the interstitial is requested only while adverts are not
        // removed.
        showAds(false);
    }

    private void showAds(boolean isEvent) {
        // mIsCanShowAds makes calls alternate: an eligible call clears it and schedules a load,
        // and the next call only sets it back to true. With ads allowed, calls 1, 3 and 5 load.
        // isEvent true bypasses the IsRemoveAdverts check.
        if (mIsCanShowAds == true &&
                (ApplicationProductConstant.IsRemoveAdverts == false || isEvent)
                ) {
            mIsCanShowAds = false;

            try {
                // Handler() binds to the calling thread's Looper and throws if that thread has
                // none, and the catch below logs that case; posting puts the load in a later
                // message.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        // Set before loadAd so that onAdLoaded shows the ad as soon as it arrives.
                        mIsShowInterstitialAfterLoaded = true;

                        AdRequest adRequest = new AdRequest.Builder()
                            .build();

                        interstitial.loadAd(adRequest);
                    }
                };

                handler.post(runnable);
            } catch (Exception ex) {
                Log.e("PlayAds", ex.getMessage());
            }
        } else {
            mIsCanShowAds = true;
        }
    }

    public void libraryClicked(View v) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 100 is handled in onActivityResult.
        startActivityForResult(photoPickerIntent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The codes are 100 for the gallery, 2 for the camera and 10001, which StoreDialog passes
        // to launchPurchaseFlow.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Any failure here, including a null intent or an unreadable Uri, is logged
                    // and toasted, and the editor is not started.
                    try {
                        Uri localImageUri = intent.getData();

                        InputStream imageStream = getContentResolver().openInputStream(localImageUri);
                        bitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();

                        Intent intentEditor = new Intent(MainActivity.this, EditorActivity.class);
                        startActivity(intentEditor);
                    } catch (Exception e) {
                        Log.e("Gallery", "Picked image could not be opened", e);
                        showToast("Could not open the picked image");
                    }
                }
                break;
            case 10001:
                // handleActivityResult returns false when the result does not belong to a pending
                // purchase, and then the default handling runs.
                if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {
                    super.onActivityResult(requestCode, resultCode, intent);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Reads the file whose Uri cameraClicked gave the camera as EXTRA_OUTPUT; this
                    // is the last case, so no fall-through follows.
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                            .getPath()+ "/photoTemp.png");
                    Intent intentEditor = new Intent(MainActivity.this, EditorActivity.class);
                    startActivity(intentEditor);
                }
        }

    }

    public void videoClicked(View v) {
        AdColonyVideoAd adColonyAd = new AdColonyVideoAd();
        // Relies on AdColony.configure having run in onCreate.
        adColonyAd.show();
    }

    public void cameraClicked(View v) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        // A fixed file in the external storage root, shared with request 2 in onActivityResult;
        // createNewFile returns false if it already exists, and the same path is used anyway.
        File photo2 = new File(Environment.getExternalStorageDirectory().getPath()+ "/photoTemp.png");
        try{
            photo2.createNewFile();

            Uri tempUri = Uri.fromFile(photo2);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

            startActivityForResult(intent, 2);
        } catch(IOException e){
            e.printStackTrace();
        }
    }

    public void storeClicked(View v) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        // The dialog uses this activity's IabHelper, so purchases it starts come back through the
        // 10001 case of onActivityResult.
        StoreDialog sdStore = new StoreDialog(this, mHelper, R.style.CentertTitleDialog);
        sdStore.setOnPurchaseRemoveAd(new StoreDialog.OnPurchaseRemoveAd() {
            @Override
            public void onEvent() {
                // Hides the banner at once; the flags updated by the dialog only affect later
                // checks.
                adViewBottom.setVisibility(View.GONE);
            }
        });

        sdStore.show();
    }


    public void moreAppsClicked(View v) {
        // Shows the more-apps page cached in onCreate.
        cb.showMoreApps();
    }

    public void freeGameClicked(View v) {
        cb.showInterstitial();
    }


}
