/*
 * Keeps the ids of two fingers, and the start angle of the line between them, from the moment the
 * second finger goes down. It recomputes the turn on every move and tells the
 * OnRotationGestureListener, which reads it back through getAngle. The optional FinishRotate hears
 * twoFinger(true) when a turn starts. It hears onFinish with the last angle when a tracked finger
 * lifts, and twoFinger(false) when the last finger goes up or the gesture is cancelled. A set
 * mSecondPointerId marks a turn in progress.
 */
package com.brinera.zombiefacedbooth;

import android.view.MotionEvent;

/**
 * Follows two fingers and tells how far the line between them has turned since the second finger
 * went down, in degrees, counterclockwise on screen positive.
 */
public class RotationGestureDetector {
	private static final int INVALID_POINTER_ID = -1;

	public interface OnRotationGestureListener {
		void OnRotation(RotationGestureDetector rotationDetector);
	}

	public interface FinishRotate {
		void onFinish(double mAngle);

		void twoFinger(boolean isTwo);
	}

	private OnRotationGestureListener mListener;
	private FinishRotate mFinishRotate;
	private int mFirstPointerId = INVALID_POINTER_ID, mSecondPointerId = INVALID_POINTER_ID;
	private float mStartAngle;
	private float mAngle;

	public RotationGestureDetector(OnRotationGestureListener listener) {
		mListener = listener;
	}

	public void setFinishRotate(FinishRotate finishRotate) {
		mFinishRotate = finishRotate;
	}

	public float getAngle() {
		return mAngle;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// The rotation follows the first two fingers down; a third is not followed.
			if (mSecondPointerId != INVALID_POINTER_ID || event.getPointerCount() != 2)
				break;
			// Pointers are kept by id, since a finger's index can change between events.
			mFirstPointerId = event.getPointerId(0);
			mSecondPointerId = event.getPointerId(1);
			// Needs the two ids set just above, because lineAngle finds the fingers by id.
			mStartAngle = lineAngle(event);
			mAngle = 0;
			if (mFinishRotate != null)
				mFinishRotate.twoFinger(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mSecondPointerId != INVALID_POINTER_ID) {
				// Screen y grows downwards, so a counterclockwise turn lowers atan2's angle.
				float turned = (mStartAngle - lineAngle(event)) % 360;
				// Java's % keeps the sign, so the turn is still folded into -180..180 to take the
				// short way: start 179.4 and now -168.7 gives 348.1, which becomes -11.9.
				mAngle = turned > 180 ? turned - 360 : turned < -180 ? turned + 360 : turned;
				mListener.OnRotation(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int lifted = event.getPointerId(event.getActionIndex());
			if (lifted == mFirstPointerId || lifted == mSecondPointerId)
				finishRotation();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// After a tracked finger's POINTER_UP the ids are already cleared, so onFinish is not
			// called a second time here.
			finishRotation();
			if (mFinishRotate != null)
				mFinishRotate.twoFinger(false);
			break;
		}
		return true;
	}

	private void finishRotation() {
		if (mSecondPointerId == INVALID_POINTER_ID)
			return;
		mFirstPointerId = mSecondPointerId = INVALID_POINTER_ID;
		if (mFinishRotate != null)
			mFinishRotate.onFinish(mAngle);
	}

	private float lineAngle(MotionEvent event) {
		int first = event.findPointerIndex(mFirstPointerId);
		int second = event.findPointerIndex(mSecondPointerId);
		// The angle is atan2 of the line from the first finger to the second, in degrees from -180
		// to 180; (250, 350) to (350, 350) gives 0.
		return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
				event.getX(second) - event.getX(first)));
	}
}
