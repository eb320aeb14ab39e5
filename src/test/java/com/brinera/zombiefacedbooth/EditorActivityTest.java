/*
 * Drives EditorActivity with real touch events and button clicks on a 720 x 1280 pixel screen.
 * Results are read off the frame view (imgMask) and the handle overlay (imgHolder): their
 * translations and layout sizes, and the centre pixel of the frame's bitmap compared with decoded
 * face drawables. Each test opens the editor on a blank 720 x 960 photo with the extra masks
 * unpaid. Posting is checked through the toast, the files left in facebook-posts and the saved
 * session.
 */
package com.brinera.zombiefacedbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The editor that MainActivity starts with the photo in MainActivity.bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorActivityTest {
    private EditorActivity editor;
    private EditorImage editorImage;
    private ImageView frame, handles;

    @Before
    public void openEditor() {
        // The flag is static and one test sets it, so each test resets it to see the unpaid lock
        // state.
        ApplicationProductConstant.IsAddMasks = false;
        // Set before the activity is built, because onCreate reads it.
        MainActivity.bitmap = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        editorImage = (EditorImage) editor.findViewById(R.id.editorImage);
        frame = (ImageView) editor.findViewById(R.id.imgMask);
        handles = (ImageView) editor.findViewById(R.id.imgHolder);
    }

    @After
    public void realAsyncTasks() {
        // Undoes the inline executor that postFromTheButton installs, so it doesn't carry into
        // later tests.
        ShadowPausedAsyncTask.reset();
    }

    /** A touch event of one or more fingers, pointer i at (xy[2i], xy[2i+1]) in EditorImage's pixels. */
    private static MotionEvent touch(int action, float... xy) {
        // Each pointer takes two values; an odd last value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the index, so the first finger is id 0 and the second id 1 in every
            // event.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all zero; only
        // action, pointers and positions matter to these views.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        editorImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        editorImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
        editorImage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
    }

    /** Fingers down inside the frame at (250, 350) and (350, 350); the second then moves to (toX, toY). */
    private void turnSecondFinger(float toX, float toY) {
        editorImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250, 350));
        // The action carries pointer index 1, so getActionIndex names the second finger as the one
        // that went down.
        editorImage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 350, 350, 350));
        // The first finger stays put; the turn is measured from the flat line (250, 350) to (350,
        // 350), angle 0.
        editorImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 350, toX, toY));
    }

    private static void assertBox(View view, float x, float y, int width, int height) {
        assertEquals(x, view.getTranslationX(), 0.5);
        assertEquals(y, view.getTranslationY(), 0.5);
        assertEquals(width, view.getLayoutParams().width);
        assertEquals(height, view.getLayoutParams().height);
    }

    private int centreColour(Bitmap bitmap) {
        // One pixel tells the images apart; the face test checks that neighbouring faces differ
        // there.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int frameColour() {
        return centreColour(((BitmapDrawable) frame.getDrawable()).getBitmap());
    }

    private int drawableColour(int id) {
        return centreColour(BitmapFactory.decodeResource(editor.getResources(), id));
    }

    @Test
    public void photoIsTheBackgroundUnderTheFrameAndItsHandles() {
        Bitmap background = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgBackground)).getDrawable()).getBitmap();
        assertEquals(MainActivity.bitmap, background);
        // The frame opens as a 300 x 300 box at (100, 200), centred on (250, 350), with the
        // handles over it.
        assertBox(frame, 100, 200, 300, 300);
        assertBox(handles, 100, 200, 300, 300);
        assertEquals(drawableColour(R.drawable.mask), frameColour());
        assertEquals(View.VISIBLE, handles.getVisibility());
    }

    @Test
    public void gridShowsAllFacesLockedPastTheFreeOnesAndPutsThePickedFaceInTheFrame() {
        GridView grid = (GridView) editor.findViewById(R.id.gridFaces);
        ListAdapter faces = grid.getAdapter();
        // Faces 0 to 25 are free and 26 on are locked until IsAddMasks is set, which is then
        // checked on the last face, 51.
        assertEquals(52, faces.getCount());
        assertEquals(View.GONE, faces.getView(25, null, grid).findViewById(R.id.item_grid_lock).getVisibility());
        assertEquals(View.VISIBLE, faces.getView(26, null, grid).findViewById(R.id.item_grid_lock).getVisibility());
        ApplicationProductConstant.IsAddMasks = true;
        assertEquals(View.GONE, faces.getView(51, null, grid).findViewById(R.id.item_grid_lock).getVisibility());

        // No view is passed; position and id are both 40.
        grid.performItemClick(null, 40, 40);

        assertEquals(drawableColour(R.drawable.f001 + 40), frameColour());
        // Guards against an off-by-one pick passing when neighbouring faces share a centre colour.
        assertNotEquals(drawableColour(R.drawable.f001 + 39), frameColour());
    }

    @Test
    public void dragInsideTheFrameMovesFrameAndHandles() {
        // The drag goes from the frame's centre by (50, 70): the box moves from (100, 200) to
        // (150, 270) and keeps its size.
        drag(250, 350, 300, 420);
        assertBox(frame, 150, 270, 300, 300);
        assertBox(handles, 150, 270, 300, 300);
    }

    @Test
    public void handlesResizeTheFrameButNotBelow150Pixels() {
        // The bottom-left handle at (100, 500), from the left half of its zone.
        drag(80, 500, 40, 530);
        // The handle moved (-40, +30): the left edge goes from 100 to 60, width 300 + 40 = 340,
        // height 300 + 30 = 330, and the top stays at 200.
        assertBox(frame, 60, 200, 340, 330);
        assertBox(handles, 60, 200, 340, 330);

        // The bottom-right handle, now at (400, 530), dragged until the frame would be 140 wide.
        drag(400, 530, 200, 530);
        // 340 - 200 = 140 is under the minimum, so the box is left as it was, not cut to 150.
        assertBox(frame, 60, 200, 340, 330);
    }

    @Test
    public void twoFingersRotateTheFrame() {
        // The second finger turns 30 degrees about the first: the rotated frame's box grows to 300 * (cos 30 + sin 30).
        turnSecondFinger(336.6f, 400);

        // The second finger's line goes from angle 0 to atan2(50, 86.6) = 30 degrees; the box is
        // 300 x (0.866 + 0.5) = 409.8, kept as 409.
        assertEquals(409, frame.getLayoutParams().width);
        assertEquals(409, frame.getLayoutParams().height);
        // The centre stays at x 250, so the left edge is 250 - 409 / 2, about 45.5; the handles
        // keep the unrotated box.
        assertEquals(100 - 54.5, frame.getTranslationX(), 1);
        assertBox(handles, 100, 200, 300, 300);
    }

    @Test
    public void quarterTurnOfAResizedFrameSwapsItsBoxAboutTheSameCentre() {
        // The right handle at (400, 350) widens the frame to 340 x 300; its centre is (270, 350).
        drag(400, 350, 440, 350);
        turnSecondFinger(250, 250);

        // The second finger ends straight above the first, a quarter turn, so 340 x 300 becomes
        // 300 x 340 about (270, 350): left 270 - 150 = 120, top 350 - 170 = 180.
        assertEquals(300, frame.getLayoutParams().width, 1);
        assertEquals(340, frame.getLayoutParams().height, 1);
        assertEquals(120, frame.getTranslationX(), 1);
        assertEquals(180, frame.getTranslationY(), 1);
    }

    @Test
    public void rotationAngleTurnsWithTheFingers() {
        final float[] angle = new float[1];
        RotationGestureDetector detector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public void OnRotation(RotationGestureDetector rotationDetector) {
                angle[0] = rotationDetector.getAngle();
            }
        });
        detector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // The line starts at atan2(1, -100), about 179.4 degrees.
        detector.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, -100, 1));
        // Clockwise on screen (y grows downwards), across the line where atan2 wraps: EditorImage's
        // mLastAngle - angle then turns the frame clockwise too.
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, -100, -20));
        // The line ends at atan2(-20, -100), about -168.7; the turn 179.4 + 168.7 = 348.1 is
        // folded to -11.9.
        assertEquals(-11.9, angle[0], 0.1);
    }

    @Test
    public void switchShowsTheFaceInTheFrameThenTheFrameAgain() {
        ((GridView) editor.findViewById(R.id.gridFaces)).performItemClick(null, 3, 3);

        MainActivityTest.click(editor, editor.findViewById(android.R.id.content), R.string.frame_or_face);
        assertEquals(drawableColour(R.drawable.f001 + 3), frameColour());
        assertEquals(View.GONE, handles.getVisibility());
        // While the face shows, dragging does not move the frame.
        drag(250, 350, 300, 420);
        assertBox(frame, 100, 200, 300, 300);

        MainActivityTest.click(editor, editor.findViewById(android.R.id.content), R.string.frame_or_face);
        assertEquals(drawableColour(R.drawable.mask), frameColour());
        assertEquals(View.VISIBLE, handles.getVisibility());
    }

    @Test
    public void tapBetweenThePanelsHidesThemAndTheNextTapShowsThem() {
        View top = editor.findViewById(R.id.topPanel), bottom = editor.findViewById(R.id.bottomPanel);
        // (600, 700) is below the frame and clear of both panels; a tap there toggles them.
        drag(600, 700, 600, 700);
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());

        drag(600, 700, 600, 700);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    private File[] postFromTheButton() {
        // Runs AsyncTask work on the clicking thread, so the post is done before click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivityTest.click(editor, editor.findViewById(android.R.id.content), R.string.post);
        assertEquals("Facebook, Posted Successfully!!!", ShadowToast.getTextOfLatestToast());
        // Each successful post leaves one file here, so the count is the number of posts.
        return new File(Environment.getExternalStorageDirectory(), "facebook-posts").listFiles();
    }

    private SharedPreferences session() {
        return editor.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
    }

    @Test
    public void postLogsInOnceAndPostsAPictureOfTheEditor() {
        File[] posts = postFromTheButton();
        assertEquals(1, posts.length);
        Bitmap posted = BitmapFactory.decodeFile(posts[0].getPath());
        assertEquals(editorImage.getWidth(), posted.getWidth());
        assertEquals(editorImage.getHeight(), posted.getHeight());
        String token = session().getString("access_token", null);
        assertNotNull(token);

        // The second post adds a file and keeps the token, so the saved session is reused rather
        // than logged in again.
        assertEquals(2, postFromTheButton().length);
        assertEquals(token, session().getString("access_token", null));
    }

    @Test
    public void sessionPastItsExpiryLogsInAgain() {
        // expires_in is wall-clock milliseconds; one second ago makes the session stale.
        session().edit().putString("access_token", "old").putLong("expires_in", System.currentTimeMillis() - 1000).commit();
        postFromTheButton();
        assertNotEquals("old", session().getString("access_token", null));
        assertTrue(session().getLong("expires_in", 0) > System.currentTimeMillis());
    }
}
