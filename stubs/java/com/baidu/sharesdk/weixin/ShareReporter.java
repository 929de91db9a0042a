/*
 * Stand-in for a missing class of the Baidu share SDK: the Runnable that sends the
 * report of a completed WeChat share (the Bundle) to the share API; a failure is only logged.
 */
package com.baidu.sharesdk.weixin;

import android.os.Bundle;
import android.util.Log;

import com.baidu.sharesdk.Utility;

class ShareReporter implements Runnable {
	private static final String REPORT_URL = "http://openapi.baidu.com/social/api/2.0/share/report";
	private Bundle params;

	ShareReporter(WXEventHanlder handler, Bundle params) {
		this.params = params;
	}

	@Override
	public void run() {
		try {
			Utility.openUrl(REPORT_URL, "POST", params);
		} catch (Exception e) {
			Log.e("WX_SHARE", "share report failed: " + e);
		}
	}
}
