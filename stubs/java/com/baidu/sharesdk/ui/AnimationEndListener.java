/*
 * Stand-in for com.baidu.sharesdk.ui.AnimationEndListener of the Baidu share SDK: dismisses the
 * share menu when its slide-out ends.
 */
package com.baidu.sharesdk.ui;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	private SelectShareMenuDialog menu;

	AnimationEndListener(SelectShareMenuDialog menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (menu.isShowing()) {
			menu.dismiss();
		}
	}
}
