/*
 * Animation that moves a ProgressBar linearly from one progress value to another as the
 * animation's interpolated time runs from 0 to 1.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public final class ProgressAnimation extends Animation {
	private ProgressBar progressBar;
	private float from;
	private float to;

	public ProgressAnimation(ProgressBar progressBar, float from, float to) {
		super();
		this.progressBar = progressBar;
		this.from = from;
		this.to = to;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		// With from 0 and to 100 at time 0.25, progress is 25; the int cast truncates fractions.
		progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
	}
}
