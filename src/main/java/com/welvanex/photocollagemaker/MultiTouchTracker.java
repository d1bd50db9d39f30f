/*
 * Turns each MotionEvent into a packed list of the fingers that are down, leaving out one being
 * lifted. It keeps each finger's position from the previous event, so callers can read the drag
 * and the vector between two fingers now and before. update must see every event in order. The
 * getters read the arrays it fills and return new TouchPoint objects for derived values.
 */
package com.welvanex.photocollagemaker;

import android.view.MotionEvent;

/** Keeps the current and previous position of up to maxPointers fingers, in pointer order. */
public class MultiTouchTracker {

	private final int maxPointers;
	private final TouchPoint[] points;
	private final TouchPoint[] previousPoints;
	/**
	 * Only the first pointerCount entries of both arrays are current.
	 */
	private int pointerCount;

	public MultiTouchTracker(int maxPointers) {
		this.maxPointers = maxPointers;
		points = new TouchPoint[maxPointers];
		previousPoints = new TouchPoint[maxPointers];
		for (int i = 0; i < maxPointers; i++) {
			points[i] = new TouchPoint();
			previousPoints[i] = new TouchPoint();
		}
	}

	public void update(MotionEvent event) {
		int action = event.getActionMasked();
		// The lifted finger is still in its ACTION_POINTER_UP event but no longer down
		int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		// UP and CANCEL leave no finger down. Otherwise the count is the event's fingers less a
		// lifted one, capped at maxPointers. For example, POINTER_UP with three fingers in the
		// event gives two.
		int down = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0
				: Math.min(event.getPointerCount() - (lifted < 0 ? 0 : 1), maxPointers);
		// When the set of fingers changes, the fingers' indices change too, so the previous
		// positions start again from the current ones and the photo does not jump.
		boolean restart = action != MotionEvent.ACTION_MOVE || down != pointerCount;
		pointerCount = 0;
		// i walks the event's pointer indices while pointerCount counts the slots filled, so the
		// lifted index is skipped and the others pack down without gaps.
		for (int i = 0; pointerCount < down; i++) {
			if (i == lifted) {
				continue;
			}
			TouchPoint point = points[pointerCount];
			if (restart) {
				previousPoints[pointerCount].set(event.getX(i), event.getY(i));
			} else {
				previousPoints[pointerCount].set(point.getX(), point.getY());
			}
			point.set(event.getX(i), event.getY(i));
			pointerCount++;
		}
	}

	/** How many fingers are down, at most maxPointers. */
	public int getPointerCount() {
		return pointerCount;
	}

	public TouchPoint getPoint(int i) {
		return points[i];
	}

	public TouchPoint getPreviousPoint(int i) {
		return previousPoints[i];
	}

	/** The move of finger i since the previous event. */
	public TouchPoint getDelta(int i) {
		return difference(previousPoints[i], points[i]);
	}

	/** From finger i to finger j now. */
	public TouchPoint getVector(int i, int j) {
		return difference(points[i], points[j]);
	}

	/** From finger i to finger j at the previous event. */
	public TouchPoint getPreviousVector(int i, int j) {
		return difference(previousPoints[i], previousPoints[j]);
	}

	private static TouchPoint difference(TouchPoint from, TouchPoint to) {
		TouchPoint vector = new TouchPoint();
		vector.set(to.getX() - from.getX(), to.getY() - from.getY());
		return vector;
	}
}
