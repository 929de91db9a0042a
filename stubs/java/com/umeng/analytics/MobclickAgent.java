/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent, which is not served by
 * any registry here. Only the members the app calls (BaseActivity). No analytics service here: no data
 * leaves the device, the calls only return.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * These record nothing, unlike Umeng's agent, which tracks sessions.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
