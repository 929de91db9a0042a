/*
 * Stand-in for the Umeng feedback SDK's com.umeng.fb.FeedbackAgent, which is not served by any
 * registry here. Only the members the app calls (MainActivity): it opens the stand-in feedback screen,
 * FeedbackActivity.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(mContext, FeedbackActivity.class);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
