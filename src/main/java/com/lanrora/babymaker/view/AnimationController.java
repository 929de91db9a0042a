package com.lanrora.babymaker.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Entrance animations; each makes the view visible and starts after the delay.
 */
public class AnimationController {

	/**
	 * Grows the view from nothing while turning it once around its centre.
	 */
	public void scaleRotateIn(View view, long durationMillis, long delayMillis,
			Animation.AnimationListener listener) {
		// true makes both children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		// Runs from -360 to 0, so the turn ends with the view upright.
		set.addAnimation(new RotateAnimation(-360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		// The listener is on the set, so it fires once for the whole entrance, not once per child.
		set.setAnimationListener(listener);
		start(view, set, durationMillis, delayMillis);
	}

	/**
	 * Slides the view in from its own width to the right while fading it in.
	 */
	public void slideFadeIn(View view, long durationMillis, long delayMillis) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		start(view, set, durationMillis, delayMillis);
	}

	private void start(View view, Animation animation, long durationMillis, long delayMillis) {
		// Duration and offset set on the set apply to every child in it.
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		// Made visible first, because a view that is not shown would not display its animation.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
