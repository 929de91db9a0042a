/*
 * Stand-in for com.baidu.sharesdk.ui.ShareItemClickListener of the Baidu share SDK: a tap on a
 * platform cell (its id is the platform's index) closes the menu and shares to that platform:
 * WeChat through WXSendReq, any other platform through the menu's sign-in and share dialogs.
 */
package com.baidu.sharesdk.ui;

import android.app.Activity;
import android.view.View;

import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.Utility;
import com.baidu.sharesdk.weixin.WXAPIWrapper;
import com.baidu.sharesdk.weixin.WXSendReq;

import java.util.ArrayList;

class ShareItemClickListener implements View.OnClickListener {
	private SelectShareMenuDialog menu;
	private ShareContent content;
	private Activity activity;
	private ShareListener listener;
	private BaiduSocialShare share;

	ShareItemClickListener(SelectShareMenuDialog menu, ShareContent content, Activity activity,
			ShareListener listener, BaiduSocialShare share) {
		this.menu = menu;
		this.content = content;
		this.activity = activity;
		this.listener = listener;
		this.share = share;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> platforms = Utility.getSupportPlatforms();
		int index = v.getId();
		if (index < 0 || index >= platforms.size()) return;
		String platform = platforms.get(index);
		menu.finish();
		if (platform.equals("weixin") || platform.equals("weixin_timeline")) {
			new WXSendReq(WXAPIWrapper.createWXAPI(activity, share.getApp_key()), activity,
					platform.equals("weixin_timeline")).sendShareContent(content);
		} else {
			menu.startShare(activity, content, listener, platform);
		}
	}
}
