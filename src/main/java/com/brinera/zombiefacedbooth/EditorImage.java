/*
 * Edits a photo by laying an overlay (a mask or a chosen face drawable) and a holder frame over a
 * background image inside an inflated layout. On touch-down, the touch point is hit-tested against
 * the holder's corner and edge handles. Later moves then drag the overlay or resize it, and the
 * holder is shifted by the same amounts. A two-finger gesture, reported through
 * RotationGestureDetector, rotates the mask bitmap and resizes the overlay to the rotated bounding
 * box. mIsEdit gates all of this. mNewAngle, the unrotated size and the stored translation are
 * shared between touch handling, rotation and the show or change methods.
 */
package com.brinera.zombiefacedbooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class EditorImage extends FrameLayout implements
		RotationGestureDetector.OnRotationGestureListener {
	/**
	 * mMaskorZoombieImage is the overlay that moves, resizes and rotates; mHolderImage is the
	 * frame whose corners and edge midpoints act as handles.
	 */
	private ImageView backgroundImage, mMaskorZoombieImage, mHolderImage;
	/**
	 * The face drawable shown is the resource id in mZoombieImageResource plus mIndexZoombieImage.
	 */
	private int mIndexZoombieImage=0,mZoombieImageResource;
	/**
	 * True means handles are hit-tested and rotation is applied; ShowImageZoombie clears it and
	 * ShowImageMask sets it.
	 */
	public boolean mIsEdit= true;
	boolean mIschangeSize=false;
	/**
	 * secondFinger is set by the rotation detector's twoFinger callback and makes ACTION_MOVE skip
	 * all moving and resizing.
	 */
	boolean secondFinger=false,mIsRotate=false;
	/**
	 * Half the side of the square hit area around each handle, so a touch within 50 px in x and y
	 * of a handle point selects it.
	 */
	private float margin=50;

	private RotationGestureDetector mRotationDetector;
	/**
	 * mLastAngle is the total angle in degrees when the previous rotation gesture ended; mNewAngle
	 * is the current total, used for every rebuilt bitmap.
	 */
	private float mLastAngle=0;
	private float mNewAngle=0;
	/**
	 * Top-left of the unrotated image; OnRotation subtracts half the bounding-box growth from it
	 * to place the rotated view.
	 */
	private double mLastTranslateX=100,mLastTranslateY=200;
	/**
	 * Unrotated overlay size, from which OnRotation derives the bounding box.
	 */
	double mLastZoombieWidth=300,mLastZoombieHeight=300;
	/**
	 * Rotated bounding-box size last set by OnRotation; ACTION_UP divides a resized overlay size
	 * by it to scale the unrotated size.
	 */
	double mLastViewBoundWidth=300,mLastViewBoundHeight=300;
	/**
	 * Mask decoded once in initComponent and rotated by OnRotation on each rotation event.
	 */
	Bitmap baseBitmap;
	private LinearLayout mTopPanel,mBottomPanel;
	/**
	 * True from the first rotation callback until the last finger lifts, so the lift that ends a
	 * rotation does not toggle the panels.
	 */
	private boolean mIsRotating=false;
	
	private HolderLocation holderSelected;
	public enum HolderLocation {
		Top, Left, Right, Bottom, TopRight, TopLeft, BottomRight, BottomLeft, Center,Null;		
	}
	
	/**
	 * First pointer's position at the previous event; ACTION_MOVE reads it, so an earlier event
	 * must have set it.
	 */
	private PointF oldPointer;

	
	public EditorImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
		// These views come from the layout added by initComponent, which must run first.
		backgroundImage = (ImageView) findViewById(R.id.imgBackground);
		mMaskorZoombieImage = (ImageView) findViewById(R.id.imgMask);
		mZoombieImageResource=R.drawable.f001;
		mHolderImage=(ImageView)findViewById(R.id.imgHolder);
	}
	
	/**
	 * Panels toggled by taps that hit no handle; toggling happens only when both are set.
	 */
	public void setTopPanel(LinearLayout top){
		mTopPanel=top;
	}
	public void setBottomPanel(LinearLayout bottom){
		mBottomPanel=bottom;
	}

	/**
	 * Shows the chosen face rotated by the current angle, hides the holder and ends edit mode, so
	 * touches select no handle and rotation is ignored.
	 */
	public void ShowImageZoombie() {
		mMaskorZoombieImage.setImageResource(mZoombieImageResource + mIndexZoombieImage);
		Matrix matrix = new Matrix();
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
				mZoombieImageResource + mIndexZoombieImage);
		matrix.postRotate(mNewAngle, bm.getWidth()/2, bm.getHeight()/2);
		// createBitmap with a rotation matrix returns a bitmap sized to the rotated bounds, so the
		// whole turned image is kept.
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false); 
	
		mMaskorZoombieImage.setImageBitmap(bitmap);
		mHolderImage.setVisibility(View.GONE);
		mIsEdit=false;
	}

	/**
	 * Shows the mask at the current angle with the holder visible and re-enables editing.
	 */
	public void ShowImageMask() {
		Matrix matrix = new Matrix();
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mask);
		matrix.postRotate(mNewAngle, bm.getWidth()/2, bm.getHeight()/2);
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false); 
		mMaskorZoombieImage.setImageBitmap(bitmap);
		mHolderImage.setVisibility(View.VISIBLE);
		mIsEdit=true;
	}

	/**
	 * Wraps index into the paid or free count, for example index 12 with a count of 10 gives 2,
	 * then shows that face rotated by the current angle; mIsEdit is left unchanged.
	 */
	public void ChangeImageZoombie(int index) {
		if (ApplicationProductConstant.IsAddMasks) {
			mIndexZoombieImage = index % ApplicationProductConstant.MASKS_FOR_PAID;
		} else {
			mIndexZoombieImage = index%ApplicationProductConstant.MASKS_FOR_FREE;
		}
		mMaskorZoombieImage.setImageResource(mZoombieImageResource + mIndexZoombieImage);
		Matrix matrix = new Matrix();
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
				mZoombieImageResource + mIndexZoombieImage);
		matrix.postRotate(mNewAngle, bm.getWidth()/2, bm.getHeight()/2);
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false); 
		mMaskorZoombieImage.setImageBitmap(bitmap);
	}

	public void setBitmapImage(Bitmap data) {
		backgroundImage.setImageBitmap(data);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the first pointer's position is used; a second finger acts only through the
		// rotation detector.
		final int action = ev.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
		final float x = ev.getX(0);
		final float y = ev.getY(0);
		
		int count=ev.getPointerCount();
		PointF currentPointer = new PointF(x, y);
		float dx = 0, dy = 0;
		
		// Copies of the current overlay and holder geometry; ACTION_MOVE edits the copies and
		// applies them only if the bounds check passes.
		float translationXZoombie=mMaskorZoombieImage.getTranslationX();
		float translationYZombie=mMaskorZoombieImage.getTranslationY();
		
		float widthZoombie=mMaskorZoombieImage.getLayoutParams().width;
		float heightZombie=mMaskorZoombieImage.getLayoutParams().height;
		
		float widthBase=mHolderImage.getLayoutParams().width;
		float heightBase=mHolderImage.getLayoutParams().height;
		
		
		float translationXBase=mHolderImage.getTranslationX();
		float translationYBase=mHolderImage.getTranslationY();
		

		// Each event reaches the rotation detector first, so OnRotation and twoFinger can change
		// state before the switch runs.
		mRotationDetector.onTouchEvent(ev);
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Outside edit mode nothing is selected, so later moves leave the overlay where it is.
			if(!mIsEdit){
				holderSelected=HolderLocation.Null;
				break;
			}
			// Corners are tested before edge midpoints and the interior, so where squares overlap
			// the first match wins. With the holder at (100,200) sized 300x300, a touch at
			// (395,205) lies in x 350..450 and y 150..250 and selects TopRight.
			if (x > translationXBase - margin
					&& x < translationXBase + margin
					&& y > translationYBase - margin && y < translationYBase + margin) {
				holderSelected = HolderLocation.TopLeft;
			} else if (x > translationXBase + widthBase - margin
					&& x < translationXBase + widthBase + margin
					&& y > translationYBase - margin && y < translationYBase + margin) {
				holderSelected = HolderLocation.TopRight;
			} else if (x > translationXBase - margin
					&& x < translationXBase + margin
					&& y > translationYBase + heightBase - margin
					&& y < translationYBase + heightBase + margin) {
				holderSelected = HolderLocation.BottomLeft;
			} else if (x > translationXBase + widthBase - margin
					&& x < translationXBase + widthBase + margin
					&& y > translationYBase + heightBase - margin
					&& y < translationYBase + heightBase + margin) {
				
				holderSelected = HolderLocation.BottomRight;

			} else if ((x > translationXBase + widthBase /2 - margin
					&& x < translationXBase + widthBase /2 + margin
					&& y > translationYBase - margin && y < translationYBase + margin)) {
				holderSelected = HolderLocation.Top;

			} else if ((x > translationXBase + widthBase /2 - margin
					&& x < translationXBase + widthBase /2 + margin
					&& y > translationYBase + heightBase - margin
					&& y < translationYBase + heightBase + margin)) {
				holderSelected = HolderLocation.Bottom;

			} else if (x > translationXBase - margin
					&& x < translationXBase + margin
					&& y > translationYBase + heightBase /2 - margin
					&& y < translationYBase + heightBase /2 + margin) {
				holderSelected = HolderLocation.Left;

			} else if (x > translationXBase + widthBase - margin
					&& x < translationXBase + widthBase + margin
					&& y > translationYBase + heightBase /2 - margin
					&& y < translationYBase + heightBase /2 + margin) {
				holderSelected = HolderLocation.Right;

			} else if (x > translationXBase && x < translationXBase+widthBase && y > translationYBase
					&& y < translationYBase+heightBase) {
					holderSelected = HolderLocation.Center;
			}else {
				holderSelected = HolderLocation.Null;
			}
			break;
		case MotionEvent.ACTION_UP:
			
			// The unrotated size is scaled by the ratio of the new overlay size to the last
			// bounding box; a bound width of 300 resized to 450 gives 1.5, turning a stored width
			// of 300 into 450.
			if(mIschangeSize){
				double xScale=widthZoombie/mLastViewBoundWidth;
				double yScale=heightZombie/mLastViewBoundHeight;
				mLastViewBoundWidth=widthZoombie;
				mLastViewBoundHeight=heightZombie;
				
				mLastZoombieHeight*=yScale;
				mLastZoombieWidth*=xScale;
				Log.d("Change size ", mLastZoombieHeight+" "+mLastZoombieWidth);
			}
			this.mIschangeSize=false;
			// While shown, the panels hide only if the tap lies between them; while invisible,
			// both reappear.
			if(!mIsRotating && holderSelected==HolderLocation.Null){
				if(mTopPanel!=null && mBottomPanel!=null){
					if(mTopPanel.getVisibility()==View.VISIBLE){
						if(mTopPanel.getHeight()<y&& y < this.getHeight()-mBottomPanel.getHeight() ){
							mTopPanel.setVisibility(View.INVISIBLE);
							mBottomPanel.setVisibility(View.INVISIBLE);
						}
					}else if(mTopPanel.getVisibility()==View.INVISIBLE){
						mTopPanel.setVisibility(View.VISIBLE);
						mBottomPanel.setVisibility(View.VISIBLE);
					}
					
				}
			}
			// The last finger ends rotation and two-finger state; returning here skips the
			// oldPointer update and invalidate below.
			if(count==1){
				secondFinger=false;
				mIsRotating=false;
				return false;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the first pointer of the previous event.
			dx = x - oldPointer.x;
			dy = y - oldPointer.y;
			if (holderSelected.equals(HolderLocation.Center)) {
				translationXZoombie += dx;
				translationYZombie += dy;
				this.mIschangeSize=false;
			} else if (holderSelected.equals(HolderLocation.Bottom)) {
				this.mIschangeSize=true;
				heightZombie += dy;
				
			} else if (holderSelected.equals(HolderLocation.Top)) {
				// Top and left handles move the edge under the finger: size shrinks by the delta
				// while translation grows by it, so the opposite edge stays put.
				this.mIschangeSize=true;
				heightZombie -= dy;
				translationYZombie += dy;
				
			} else if (holderSelected.equals(HolderLocation.Left)) {
				this.mIschangeSize=true;
				widthZoombie -= dx;
				translationXZoombie+=dx;
			} else if (holderSelected.equals(HolderLocation.Right)) {
				this.mIschangeSize=true;
				widthZoombie += dx;
			} else if (holderSelected.equals(HolderLocation.TopLeft)) {
				this.mIschangeSize=true;
				widthZoombie -= dx;
				heightZombie -= dy;
				translationXZoombie += dx;
				translationYZombie += dy;
			} else if (holderSelected.equals(HolderLocation.TopRight)) {
				this.mIschangeSize=true;
				widthZoombie += dx;
				heightZombie -= dy;
				translationYZombie += dy;
			} else if (holderSelected.equals(HolderLocation.BottomRight)) {
				this.mIschangeSize=true;
				widthZoombie += dx;
				heightZombie += dy;

			} else if (holderSelected.equals(HolderLocation.BottomLeft)) {
				this.mIschangeSize=true;
				widthZoombie -= dx;
				heightZombie += dy;
				translationXZoombie += dx;
			}
			
			// The overlay's size and position changes are applied to the holder too, so the holder
			// keeps its margin around the overlay.
			float subX=widthZoombie-mMaskorZoombieImage.getLayoutParams().width;
			float subY=heightZombie-mMaskorZoombieImage.getLayoutParams().height;
			float subXBase=translationXZoombie-mMaskorZoombieImage.getTranslationX();
			float subYBase=translationYZombie-mMaskorZoombieImage.getTranslationY();
			
			
			float newXBase=widthBase+subX;
			float newYBase=heightBase+subY;
			float translationXNewBase=translationXBase+subXBase;
			float translationYNewBase=translationYBase+subYBase;
			
			// Keep the holder at least 150px and fully inside this view
			if (newXBase < 150 || newYBase < 150 || newXBase > this.getWidth() - translationXNewBase  || newYBase > this.getHeight() - translationYNewBase  || translationXNewBase < 0 || translationYNewBase  < 0 || translationXNewBase > this.getWidth()-newXBase ||translationYNewBase > this.getHeight()-newYBase ||secondFinger)
					break;

			
			if(this.mIschangeSize){
				mIsRotate=false;
			

				FrameLayout.LayoutParams layoutParams = new LayoutParams(
						(int) widthZoombie, (int) heightZombie);
				
				mMaskorZoombieImage.setTranslationX(translationXZoombie);
				mMaskorZoombieImage.setTranslationY(translationYZombie);
				
				mMaskorZoombieImage.setLayoutParams(layoutParams);
	
				FrameLayout.LayoutParams layoutParams2 = new LayoutParams(	
						(int) (widthBase+subX), (int) (heightBase+subY));
				mHolderImage.setTranslationX(translationXBase+subXBase);
				mHolderImage.setTranslationY(translationYBase+subYBase);
				mHolderImage.setLayoutParams(layoutParams2);
				// After a resize the stored position is the overlay translation itself.
				mLastTranslateX=translationXZoombie;mLastTranslateY=translationYZombie;
				
				break;
			}
			
			// After a plain move the stored position is moved inward by half the gap between the
			// displayed and unrotated sizes; a 424 px wide view with a stored width of 300 adds
			// 62, so translation 100 stores 162.
			float xAddition=(float) ((mMaskorZoombieImage.getWidth()-mLastZoombieWidth)/2);
			float yAddition=(float) ((mMaskorZoombieImage.getHeight()-mLastZoombieHeight)/2);
			mLastTranslateX=translationXZoombie+xAddition;
			mLastTranslateY=translationYZombie+yAddition;
			
			subXBase=translationXZoombie-mMaskorZoombieImage.getTranslationX();
			subYBase=translationYZombie-mMaskorZoombieImage.getTranslationY();

			mMaskorZoombieImage.setTranslationX(translationXZoombie);
			mMaskorZoombieImage.setTranslationY(translationYZombie);

			mHolderImage.setTranslationX(translationXBase+subXBase);
			mHolderImage.setTranslationY(translationYBase+subYBase);
			
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a second finger ends the resize, so the final ACTION_UP does not rescale the
			// stored size.
			this.mIschangeSize=false;
			break;

		default:
			break;
		}
		// Every event except a single-finger ACTION_UP records the pointer for the next move's
		// delta.
		oldPointer = currentPointer;
		invalidate();

		return true;

	}

	/**
	 * Inflates the editor layout into this frame, wires the rotation detector and decodes the mask
	 * used for rotation.
	 */
	private void initComponent(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.editor_image,
				null, false);
		this.addView(v);

		mRotationDetector = new RotationGestureDetector(
				  this);
		mRotationDetector.setFinishRotate(new RotationGestureDetector.FinishRotate() {
			
			@Override
			public void onFinish(double mAngle) {
				// The finished gesture's angle becomes the base the next gesture starts from.
				mLastAngle=mNewAngle;				
			}

			@Override
			public void twoFinger(boolean isTwo) {
				// While two fingers are down, ACTION_MOVE applies no move or resize.
				secondFinger=isTwo;
				
			} 
		});
		baseBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mask);
	}

	@SuppressLint("NewApi")
	@Override
	public void OnRotation(RotationGestureDetector rotationDetector) {		
		// Rotation only happens in edit mode, and it always rebuilds the mask bitmap.
		if(!this.mIsEdit)
			return;
		float angle = rotationDetector.getAngle();
		mIsRotating=true;mIsRotate=true;
		// The detector's angle is subtracted from the angle where the last gesture ended.
		mNewAngle=mLastAngle-angle;

		double angleRadian=mNewAngle*Math.PI/180;

		// Bounding box of the rotated image
		int newHeight=(int) (Math.abs(mLastZoombieWidth*(Math.sin(angleRadian)))+Math.abs((mLastZoombieHeight)*(Math.cos(angleRadian))));	
		// For a w x h image turned by θ the box is |w cos θ|+|h sin θ| wide and |w sin θ|+|h cos
		// θ| high; 300x300 at 45° gives about 424x424.
		int newWidth=(int) (Math.abs(mLastZoombieWidth*(Math.cos(angleRadian)))+Math.abs((mLastZoombieHeight)*(Math.sin(angleRadian))));
		mLastViewBoundWidth=newWidth;
		mLastViewBoundHeight=newHeight;
		
		Matrix matrix = new Matrix();
		matrix.postRotate(mNewAngle, baseBitmap.getWidth()/2, baseBitmap.getHeight()/2);
		Bitmap bitmap = Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), matrix, false); 
		mMaskorZoombieImage.setImageBitmap(bitmap);
		// Shifting left and up by half the growth keeps the rotated view centred on the unrotated
		// image; with mLastTranslateX 162 and growth 124 the translation becomes 100.
		float xAddition=(float) ((newWidth-mLastZoombieWidth)/2);
		float yAddition=(float) ((newHeight-mLastZoombieHeight)/2);
		
		// The existing params are edited in place and reapplied with setLayoutParams so the new
		// size takes effect.
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mMaskorZoombieImage.getLayoutParams();
		layoutParams2.width=newWidth;
		layoutParams2.height=newHeight;
		mMaskorZoombieImage.setTranslationX((float) (mLastTranslateX-xAddition));
		mMaskorZoombieImage.setTranslationY((float) (mLastTranslateY-yAddition));
		
		Log.d("Width    aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", xAddition+"");
		
		mMaskorZoombieImage.setLayoutParams(layoutParams2);
		
	}

	
	/**
	 * Law of cosines, giving the side opposite angle C: a=3, b=4, C=π/2 gives 5.
	 */
	double calC(double a,double b, double angleCRadian){
		return Math.sqrt(a*a+b*b-2*a*b*Math.cos(angleCRadian));
	}
	
	/**
	 * Half the diagonal of a width x height rectangle, 250 for 300x400.
	 */
	double haflDiagonal(int width,int height){
		return (Math.sqrt((double)width*width +height*height )/2.0);
	}
	/**
	 * Angle in radians between the diagonals, on the side facing the width; angleofHeight gives
	 * the other one, and the two sum to π.
	 */
	double angleofWidth(int width,int height){
		return 2*Math.atan((double)width/height);
	}
	double angleofHeight(int width,int height){
		return 2*Math.atan((double)height/width);
	}
	
	/**
	 * Angle between a diagonal and the x axis, equal to atan(height/width); angleBeginOy gives the
	 * angle to the y axis.
	 */
	double angleBeginOx(int width,int height){
		return (Math.PI/2)-Math.atan((double)width/height);

	}
	double angleBeginOy(int width,int height){
		return (Math.PI/2)-Math.atan((double)height/width);

	}

}
