/*
 * Holds walkthrough camera settings for one SView and pushes each change to the native view
 * through ViewNatives, using the view's native ID. The getters return only the values cached here,
 * so they match the native state only while changes go through these setters. speed starts at 1.0;
 * the other fields start at false or 0.
 */
package ht.svbase.walkthrough;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

public class WalkThroughManager {

	private float speed = 1.0f;
	private boolean birdEye;
	private SView sview;
	private boolean fixedPointRotate;
	private int upDirection;

	public WalkThroughManager(SView sView) {
		this.sview = sView; 
	}


	public float getFirstPersonSpeed() {
		return speed;
	}


	public void setFirstPersonSpeed(float speed) {
		this.speed = speed;
		ViewNatives.setFirstPersionSpeed(sview.getNativeViewID(), speed);
	}


	/**
	 * @return the birdEye
	 */
	public boolean isBirdEye() {
		return birdEye;
	}


	/**
	 * height and distance go only to the native call; only the flag is cached.
	 */
	public void setBirdEye(boolean birdEye, int height, int distance) {
		this.birdEye = birdEye;
		ViewNatives.setBirdEye(sview.getNativeViewID(), birdEye, height,
				distance);

	}
	public boolean isFixedPointRotate() {
		return fixedPointRotate;
	}

	/**
	 * The speed parameter shadows the field, so the first-person speed field is left unchanged.
	 * Only the open flag is cached here.
	 */
	public void setFixedPointRotate(boolean open, int height, float speed) {
		fixedPointRotate = open;
		ViewNatives.setFixedPointRotate(sview.getNativeViewID(), open, height, speed);
	}

	public int getUpDirection() {
		return upDirection;
	}

	public void setUpDirection(int upDirection) {
		this.upDirection = upDirection;
		ViewNatives.setUpDirection(sview.getNativeViewID(), upDirection);
	}
}
