/*
 * Stand-in for com.baidu.sharesdk.ui.ShareDialog of the Baidu share SDK. Posting to a social
 * network is a plain stand-in: a dialog with the text to share (editable) and share / cancel;
 * share reports the completed share with that text, cancel reports the cancel.
 */
package com.baidu.sharesdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;

class ShareDialog {
	/**
	 * The stand-in posts nowhere, so it needs nothing of the share service.
	 */
	ShareDialog(BaiduSocialShare share) {
	}

	void startDialog(Activity activity, ShareContent content, final String platform,
			final ShareListener listener) {
		final EditText text = new EditText(activity);
		String link = content.getUrl();
		text.setText(link == null || link.length() == 0 ? content.getContent() : content.getContent() + " " + link);
		new AlertDialog.Builder(activity)
				.setTitle(DrawableUtils.getString(activity, platform))
				.setView(text)
				.setPositiveButton(DrawableUtils.getString(activity, "share"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) listener.onComplete(text.getText().toString());
					}
				})
				.setNegativeButton(DrawableUtils.getString(activity, "cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) listener.onError("share to " + platform + " cancelled");
					}
				})
				.setCancelable(false)
				.create().show();
	}
}
