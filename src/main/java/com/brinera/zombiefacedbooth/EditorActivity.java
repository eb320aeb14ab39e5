/*
 * Wires the editor screen together: the photo from MainActivity's static bitmap and the two panels
 * go to EditorImage, and the face grid is filled with drawable ids. Grid picks, the frame/face
 * switch and the post button are passed on to EditorImage or FacebookPostLayoutImage. All editing
 * state lives in EditorImage; the activity keeps only its reference.
 */
package com.brinera.zombiefacedbooth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * Editor: lays a zombie face over the photo that MainActivity hands over in MainActivity.bitmap,
 * and posts the picture to Facebook.
 */
public class EditorActivity extends Activity {

    private EditorImage editorImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        editorImage = (EditorImage) findViewById(R.id.editorImage);
        // The photo comes through the static field, not the intent, so MainActivity must set it
        // before this activity is created.
        editorImage.setBitmapImage(MainActivity.bitmap);
        editorImage.setTopPanel((LinearLayout) findViewById(R.id.topPanel));
        editorImage.setBottomPanel((LinearLayout) findViewById(R.id.bottomPanel));

        // Faces are addressed as f001 plus an index; the adapter locks those past the free ones.
        Integer[] faces = new Integer[ApplicationProductConstant.MASKS_FOR_PAID];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = R.drawable.f001 + i;
        }
        GridView gridFaces = (GridView) findViewById(R.id.gridFaces);
        gridFaces.setAdapter(new GridViewAdapter(this, faces));
        gridFaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is the same offset from f001 used above, so picking item 40
                // puts f001 + 40 in the frame.
                editorImage.ChangeImageZoombie(position);
            }
        });
    }

    public void frameOrFaceClicked(View v) {
        if (editorImage.mIsEdit) {
            editorImage.ShowImageZoombie();
        } else {
            editorImage.ShowImageMask();
        }
    }

    public void postClicked(View v) {
        new FacebookPostLayoutImage(this, editorImage).postImage();
    }
}
