/*
 * Rotates a view between two angles while its pivot jumps each frame to a randomly offset point
 * near the view's centre, which makes the view shake.
 */
package com.welrovan.cool.launcher8.icon;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public final class JitterAnimation extends Animation {
	/**
	 * Pixel shifts added to both pivot coordinates at once, so the pivot moves along a diagonal;
	 * the indices only pick positions 0 to 6.
	 */
	private int[] offsets = { -30, -18, -8, 2, 11, 23, 5, 8 };
	private int[] indices;
	private int frame = 0;
	private float fromDegrees;
	private float toDegrees;
	private float pivotX;
	private float pivotY;

	public JitterAnimation(float fromDegrees, float toDegrees) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		// Picked once per instance, the 49 indices repeat in the same order every 49 frames.
		this.indices = new int[49];
		Random random = new Random();
		for (int i = 0; i < 49; i++)
			this.indices[i] = random.nextInt(7);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// Linear angle between the ends, e.g. from -2 to 2 at time 0.25 gives -1 degree.
		float degrees = this.fromDegrees + interpolatedTime * (this.toDegrees - this.fromDegrees);
		int offset = this.offsets[this.indices[this.frame]];
		transformation.getMatrix().setRotate(degrees, this.pivotX + offset,
				this.pivotY + offset);
		this.frame = (this.frame + 1) % 49;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the view's own centre, e.g. 50 for a 100-pixel view.
		this.pivotX = resolveSize(RELATIVE_TO_SELF, 0.5F, width, parentWidth);
		this.pivotY = resolveSize(RELATIVE_TO_SELF, 0.5F, height, parentHeight);
	}
}
