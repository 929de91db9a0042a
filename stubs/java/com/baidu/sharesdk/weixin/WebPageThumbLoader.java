/*
 * Stand-in for a missing class of the Baidu share SDK: loads a web page's thumbnail
 * off the UI thread, then closes the loading dialog and sends the web page.
 */
package com.baidu.sharesdk.weixin;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

class WebPageThumbLoader extends AsyncTask<String, Void, Bitmap> {
	private WXSendReq req;
	private String title;
	private String text;
	private String actionUrl;

	WebPageThumbLoader(WXSendReq req, String title, String text, String actionUrl) {
		this.req = req;
		this.title = title;
		this.text = text;
		this.actionUrl = actionUrl;
	}

	@Override
	protected Bitmap doInBackground(String... uris) {
		return req.buildBitmapFromPicUri(uris[0], false);
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		try {
			if (req.mProgressDialog != null && req.mProgressDialog.isShowing()) {
				req.mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("WX_SHARE", "dismiss loading dialog failed", e);
		}
		req.sendWebPageMessage(bmp, title, text, actionUrl);
	}
}
