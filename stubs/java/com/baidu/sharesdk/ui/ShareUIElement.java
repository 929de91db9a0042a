/*
 * Stand-in for com.baidu.sharesdk.ui.ShareUIElement of the Baidu share SDK: one configured look of
 * a share menu element (a background and a text colour, 0 meaning unset).
 */
package com.baidu.sharesdk.ui;

import android.graphics.drawable.Drawable;

public class ShareUIElement {
	private Drawable backgroundDrawable;
	private int textColor;

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public int getTextColor() {
		return textColor;
	}
}
