/*
 * Receives WeChat SDK callbacks for one share and reports a successful share. Only a response with
 * ERR_OK leads on; onComplete packs the app key, the client and media type and the shared link
 * into a Bundle and runs a ShareReporter with it on a new thread.
 */
package com.baidu.sharesdk.weixin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.sharesdk.Utility;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * <p>微信消息回调类</p>
 */
public class WXEventHanlder implements IWXAPIEventHandler {
	private String appKey;
	private String url;
	private Context context;
	
	/**
	 * 构造函数
	 * @param context	上下文
	 * @param appKey	应用id
	 * @param url		分享链接
	 */
	public WXEventHanlder(Context context, String appKey, String url) {
		this.appKey = appKey;
		this.context = context;
		this.url = url;
	}
	
	/**
	 * 分享完成后向服务器统计
	 */
	public void onComplete() {
		// The report is skipped when the key or link is empty, there is no context, or the device
		// is offline.
		if (appKey.length() != 0 && url.length() != 0 && context != null && Utility.isNetworkConnected(context)) {
			Bundle params = new Bundle();
			params.putString("client_id", appKey);
			params.putString("client_type", "android");
			params.putString("media_type", "weixin");
			params.putString("url", url);
			
			// Runs on its own thread, so onComplete returns without waiting for the report.
			new Thread(new ShareReporter(this, params)).start();
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
	}
	
	/**
	 * 微信回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXCallBack", "call back" + resp.errCode + resp.errStr);
		// Any code other than ERR_OK, user cancel included, is only logged.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			onComplete();
			break;
		default:
			Log.e("WX_SHARE", "send to wx msg failed!");
			break;
		}
	}
}
