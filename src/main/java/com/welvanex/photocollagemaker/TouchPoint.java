/*
 * A mutable float pair that serves both for finger positions and for differences between them.
 * add, length and angleBetween give the vector maths for drag, pinch and twist.
 */
package com.welvanex.photocollagemaker;

/** A point or vector on the screen, in pixels. */
public class TouchPoint {

	private float x;
	private float y;

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void add(TouchPoint other) {
		x += other.x;
		y += other.y;
	}

	public float length() {
		return (float) Math.hypot(x, y);
	}

	/**
	 * The signed angle in radians, in (-pi, pi], that turns a onto b. Positive turns from the x axis
	 * towards the y axis, the same way as Matrix.postRotate, so clockwise on the screen.
	 */
	public static float angleBetween(TouchPoint a, TouchPoint b) {
		// atan2 of the cross and dot products. For example, a=(1,0) and b=(0,1) give atan2(1, 0) =
		// pi/2.
		return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
	}
}
