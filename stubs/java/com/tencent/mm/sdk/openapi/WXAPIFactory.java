/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of WeChat's SDK. The WeChat app is a host
 * program, so the SDK is a plain stand-in: WeChat counts as installed and supported when the
 * package com.tencent.mm is installed, and a request goes to that package as an Intent (action
 * SEND_ACTION) carrying the message: appId, transaction, scene, title, description, text or link,
 * image and thumb (bytes).
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String SEND_ACTION = "com.tencent.mm.sdk.openapi.SEND";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInAPI(context.getApplicationContext(), appId);
	}

	private static class StandInAPI implements IWXAPI {
		private Context context;
		private String appId;

		StandInAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			return isWXAppInstalled();
		}

		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		/**
		 * Only checks that WeChat is installed, unlike WeChat's SDK, which also checks that the
		 * installed version supports the API.
		 */
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}

		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendMessageToWX.Req) || !isWXAppInstalled()) return false;
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			WXMediaMessage msg = send.message;
			if (msg == null) return false;
			Intent intent = new Intent(SEND_ACTION).setPackage(WECHAT_PACKAGE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("appId", appId)
					.putExtra("transaction", send.transaction)
					.putExtra("scene", send.scene)
					.putExtra("title", msg.title)
					.putExtra("description", msg.description)
					.putExtra("thumb", msg.thumbData);
			if (msg.mediaObject instanceof WXTextObject) {
				intent.putExtra("text", ((WXTextObject) msg.mediaObject).text);
			} else if (msg.mediaObject instanceof WXWebpageObject) {
				intent.putExtra("link", ((WXWebpageObject) msg.mediaObject).webpageUrl);
			} else if (msg.mediaObject instanceof WXImageObject) {
				intent.putExtra("image", ((WXImageObject) msg.mediaObject).imageData);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Log.e("WXAPI", "WeChat took no request", e);
				return false;
			}
		}
	}
}
