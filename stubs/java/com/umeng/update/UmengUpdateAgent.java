/*
 * Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent, which is not served by any
 * registry here. Only the members the app calls (MainActivity). There is no update server, so the check
 * finds no update and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
		// No update server: nothing newer is ever found.
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		// Without updates to offer, the kind of network does not matter.
	}
}
