/*
 * Stand-in for a missing class of the Baidu share SDK: loads a picture at full size
 * off the UI thread, then sends it as an image message.
 */
package com.baidu.sharesdk.weixin;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class ImageMessageLoader extends AsyncTask<String, Void, Bitmap> {
	private WXSendReq req;

	ImageMessageLoader(WXSendReq req) {
		this.req = req;
	}

	@Override
	protected Bitmap doInBackground(String... uris) {
		return req.buildBitmapFromPicUri(uris[0], true);
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		req.sendImageMessage(bmp);
	}
}
