package com.lanrora.babymaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.ui.SelectShareMenuDialog;
import com.lanrora.babymaker.R;
import com.lanrora.babymaker.ad.ADManager;

import java.io.File;

/**
 * Shares the app either through the share SDK menu or through the system chooser.
 */
public class ShareUtils {
	private static final String SHARE_API_KEY = "share-api-key";
	private static final String SHARE_TEXT = "快来看看我们的宝宝长什么样！";
	private static final String SHARE_URL = "http://app-server.example/";

	/**
	 * Opens the share menu at the bottom of the activity's window. A completed share is recorded by
	 * ADManager.addShareOffer and, while today's cap allows it, earns the per-share award.
	 */
	public static void shareBaidu(final Activity activity, final ShareListener listener) {
		// The title is the app name; the text and link are the fixed share constants.
		ShareContent content = new ShareContent(activity.getString(R.string.app_name),
				SHARE_TEXT, SHARE_URL);
		// Wraps the caller's listener so the award is handled before the caller is told.
		ShareListener award = new ShareListener() {
			@Override
			public void onComplete(String text) {
				if (ADManager.addShareOffer(activity)) {
					ADManager.getMyOffer(activity).add(ADManager.getShareAddOffer(activity));
				}
				// The caller's listener may be null; the award is still granted.
				if (listener != null) {
					listener.onComplete(text);
				}
			}

			@Override
			public void onError(String message) {
				// Errors earn nothing and only reach the caller's listener, if there is one.
				if (listener != null) {
					listener.onError(message);
				}
			}
		};
		// Anchored to the decor view so the menu sits at the bottom of the whole window.
		new SelectShareMenuDialog(new BaiduSocialShare(SHARE_API_KEY), activity, content, award)
				.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The system's share chooser: the image when a path is given, else the text, or the app's
	 * share text when text is null.
	 */
	public static void showShare(Context con, String imagePath, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imagePath != null) {
			// The type is always image/png, whatever format the file has.
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
			// The default is the share text with the link appended directly, with no separator.
			intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : SHARE_TEXT + SHARE_URL);
		}
		Intent chooser = Intent.createChooser(intent, con.getString(R.string.share_label));
		// Needed because con may be a Context that is not an activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(chooser);
	}
}
