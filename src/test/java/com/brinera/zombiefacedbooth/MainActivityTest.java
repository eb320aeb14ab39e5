/*
 * Tests MainActivity as a user meets it: buttons are found and clicked by their text, and the ad
 * SDKs are checked through the lines they log to ShadowLog. Photos come back through the results
 * Robolectric hands to recorded intents, and purchases are answered by the store set with
 * IabHelper.setStore. The product flags and the store are static, so each test starts them unpaid
 * and empty. click is also used by EditorActivityTest.
 */
package com.brinera.zombiefacedbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brinera.zombiefacedbooth.util.IabHelper;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The home screen, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void unpaidStore() {
        // The flags and the store outlive a test, so a purchase or restore from one would leak
        // into the next.
        ApplicationProductConstant.IsAddMasks = false;
        ApplicationProductConstant.IsRemoveAdverts = false;
        IabHelper.setStore(false);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during start run before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the button that shows that text, as a user does. */
    static void click(Activity activity, View root, int textId) {
        Button button = findButton(root, activity.getString(textId));
        // performClick runs the listener even on a disabled view, so this check keeps to what a
        // user could press; a missing button fails here with a NullPointerException.
        assertTrue(button.isEnabled());
        button.performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button findButton(View view, String text) {
        // Depth-first, so the first button whose text matches wins; contentEquals works on
        // whatever CharSequence the button holds.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A prefix match, since messages can carry more after the call's name.
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The editor that MainActivity started, built from the intent it started it with. */
    private static EditorActivity startedEditor(MainActivity activity) {
        // Takes the next started intent off Robolectric's queue, so each call sees a new one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        // The intent names the screen; the photo itself travels in MainActivity.bitmap, as
        // assertEditorShows checks.
        return Robolectric.buildActivity(EditorActivity.class, started).setup().get();
    }

    private static void assertEditorShows(EditorActivity editor, int width, int height) {
        Bitmap background = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgBackground)).getDrawable()).getBitmap();
        // Same object, not a copy or a re-decode.
        assertSame(MainActivity.bitmap, background);
        assertEquals(width, background.getWidth());
        assertEquals(height, background.getHeight());
    }

    @Test
    public void startShowsScreenBannerMenuAndStartsAds() {
        MainActivity activity = start();

        AdView banner = (AdView) activity.findViewById(R.id.admodBottom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        // Each SDK is checked by a line its class logs when the app calls it.
        assertTrue(logged("Chartboost", "cacheMoreApps"));
        assertTrue(logged("AdColony", "configure"));
        assertTrue(logged("StartAppAd", "showSplash"));
        assertTrue(logged("AdView", "loadAd"));
        assertTrue(logged("InterstitialAd", "loadAd"));
    }

    @Test
    public void adButtonsReachTheirSdksAndBackClosesWhatChartboostShows() {
        MainActivity activity = start();
        View root = activity.findViewById(android.R.id.content);

        click(activity, root, R.string.video);
        assertTrue(logged("AdColony", "show video"));

        click(activity, root, R.string.more_apps);
        assertTrue(logged("Chartboost", "showMoreApps"));
        // Back with more apps showing only closes it; the activity stays.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        click(activity, root, R.string.free_game);
        assertTrue(logged("Chartboost", "showInterstitial"));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // With nothing showing, back reaches the activity and finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPickOpensEditorWithThatPhoto() {
        MainActivity activity = start();
        click(activity, activity.findViewById(android.R.id.content), R.string.library);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver hands back a 40 x 30 PNG for this uri.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(40, 30)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        assertEditorShows(startedEditor(activity), 40, 30);
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity activity = start();
        // Called directly instead of through the button.
        activity.libraryClicked(null);
        // A for-result start is also in the plain started-activity queue.
        Intent pick = shadowOf(activity).getNextStartedActivity();

        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

        // A cancelled pick starts no editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraShotOpensEditorWithThatPhoto() throws Exception {
        MainActivity activity = start();
        click(activity, activity.findViewById(android.R.id.content), R.string.camera);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, shot.requestCode);

        File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("photoTemp.png", photo.getName());
        // Plays the camera's part by writing the picture where EXTRA_OUTPUT points; the result
        // then carries no data, so the photo must be read from this file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(64, 48));
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);

        assertEditorShows(startedEditor(activity), 64, 48);
    }

    /** Opens the store, clicks a product and answers the store's screen as a user who goes through with it. */
    private static Dialog buy(MainActivity activity, int productTextId) {
        click(activity, activity.findViewById(android.R.id.content), R.string.store);
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store.isShowing());
        click(activity, store.getWindow().getDecorView(), productTextId);
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        // 10001 is the purchase request code; IabHelper only handles a result with the code it
        // launched with.
        assertEquals(10001, purchase.requestCode);
        // RESULT_OK is the user's yes; whether it gets paid is the store's answer, set by
        // setStore.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, null);
        return store;
    }

    @Test
    public void storeAnsweredUnpaidChangesNothingAndCancelCloses() {
        // The store holds the mask pack as owned but takes no payment.
        IabHelper.setStore(false, ApplicationProductConstant.ADD_MASKS_ID);
        MainActivity activity = start();

        Dialog store = buy(activity, R.string.remove_adverts);

        // The owned pack's button is off; the others stay on after the declined purchase.
        assertFalse(store.findViewById(R.id.btnAdd24MoreZombieMasks).isEnabled());
        assertTrue(store.findViewById(R.id.btnAllMasksandRemoveAdverts).isEnabled());
        assertTrue(store.findViewById(R.id.btnRemoveAdverts).isEnabled());
        assertFalse(ApplicationProductConstant.IsRemoveAdverts);
        assertEquals(View.VISIBLE, activity.adViewBottom.getVisibility());

        store.findViewById(R.id.btnCancel).performClick();
        assertFalse(store.isShowing());
    }

    @Test
    public void paidPurchasesSetTheirFlagsAndOnlyAdvertRemovalHidesTheBanner() {
        MainActivity activity = start();
        // Set after start, so the start restores nothing.
        IabHelper.setStore(true);

        Dialog store = buy(activity, R.string.add_more_masks);
        assertTrue(ApplicationProductConstant.IsAddMasks);
        assertFalse(ApplicationProductConstant.IsRemoveAdverts);
        // A bought product's button turns off.
        assertFalse(store.findViewById(R.id.btnAdd24MoreZombieMasks).isEnabled());
        assertEquals(View.VISIBLE, activity.adViewBottom.getVisibility());

        store = buy(activity, R.string.all_masks_and_remove_adverts);
        assertTrue(ApplicationProductConstant.IsRemoveAdverts);
        assertFalse(store.findViewById(R.id.btnAllMasksandRemoveAdverts).isEnabled());
        assertEquals(View.GONE, activity.adViewBottom.getVisibility());
    }

    @Test
    public void purchasesOwnedBeforeTheStartAreRestoredAndStopTheAds() {
        // With the combined product owned before start, both flags are set and no ad is loaded.
        IabHelper.setStore(false, ApplicationProductConstant.ADD_MASKS_AND_REMOVE_ADVERTS_ID);
        start();
        assertTrue(ApplicationProductConstant.IsAddMasks);
        assertTrue(ApplicationProductConstant.IsRemoveAdverts);
        assertFalse(logged("AdView", "loadAd"));
        assertFalse(logged("InterstitialAd", "loadAd"));

        IabHelper.setStore(false, ApplicationProductConstant.REMOVE_ADVERTS_ID);
        start();
        // IsAddMasks was true from the first start; false here shows the start sets the flags from
        // what is owned, not only raises them.
        assertFalse(ApplicationProductConstant.IsAddMasks);
        assertTrue(ApplicationProductConstant.IsRemoveAdverts);
    }
}
