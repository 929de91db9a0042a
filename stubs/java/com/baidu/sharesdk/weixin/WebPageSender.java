/*
 * Stand-in for a missing class of the Baidu share SDK: the Runnable that builds a web
 * page message (the link the share API answers for url, the thumbnail, the request) and sends it
 * through the WXSendReq's WeChat API.
 */
package com.baidu.sharesdk.weixin;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

class WebPageSender implements Runnable {
	private WXSendReq req;
	private String url;
	private Bitmap thumb;
	private String title;
	private String text;

	WebPageSender(WXSendReq req, String url, Bitmap thumb, String title, String text) {
		this.req = req;
		this.url = url;
		this.thumb = thumb;
		this.title = title;
		this.text = text;
	}

	@Override
	public void run() {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(req.getBackUrl(url)));
		msg.title = title;
		msg.description = text;
		if (thumb != null) {
			msg.thumbData = req.bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req request = WXSendReq.getRequest();
		request.message = msg;
		if (!req.api.sendReq(request)) {
			Log.e("WX_SHARE", "send web page to weixin failed");
		}
	}
}
