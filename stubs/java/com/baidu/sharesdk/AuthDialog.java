/*
 * Stand-in for com.baidu.sharesdk.AuthDialog of the Baidu share SDK. The sign-in service is a
 * plain stand-in: a dialog naming the platform and the sign-in address, whose sign-in button
 * hands the callback a stand-in token and its expiry, and whose cancel reports the cancel.
 */
package com.baidu.sharesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.ui.AuthCallback;

public class AuthDialog {
	/**
	 * Seconds a stand-in token stays valid: 30 days.
	 */
	private static final long EXPIRES_IN = 30L * 24 * 3600;
	private String appKey;

	/**
	 * Failures reach the listener through the AuthCallback, so the dialog keeps only the key.
	 */
	public AuthDialog(String appKey, ShareListener listener) {
		this.appKey = appKey;
	}

	public void startAuthDialog(Activity activity, String authUrl, final String platform,
			final AuthCallback callback) {
		new AlertDialog.Builder(activity)
				.setTitle(DrawableUtils.getString(activity, platform))
				.setMessage(authUrl)
				.setPositiveButton(DrawableUtils.getString(activity, "sign_in"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("access_token", appKey + "." + platform + "." + System.currentTimeMillis());
						values.putString("expires_in", String.valueOf(EXPIRES_IN));
						callback.onComplete(values);
					}
				})
				.setNegativeButton(DrawableUtils.getString(activity, "cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				})
				.setCancelable(false)
				.create().show();
	}
}
