/*
 * Stand-in for com.baidu.sharesdk.ui.ShareUIConfiguration of the Baidu share SDK: the app's
 * overrides of the share menu's looks. This app configures none, so the menu keeps its defaults.
 */
package com.baidu.sharesdk.ui;

public class ShareUIConfiguration {
	private static final ShareUIConfiguration INSTANCE = new ShareUIConfiguration();

	public static ShareUIConfiguration getInstance() {
		return INSTANCE;
	}

	/**
	 * The element configured for the part and element type, or null when none is: always null
	 * here.
	 */
	public ShareUIElement getElementConfigByElementType(int part, int elementType) {
		return null;
	}
}
