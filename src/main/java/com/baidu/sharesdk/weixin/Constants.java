/*
 * Lists the two content kinds a WeChat share can send.
 */
package com.baidu.sharesdk.weixin;

public final class Constants {
	/**
	 * <p>weixin分享内容类型</p>
	 */
	public enum WeiXinShareType {
		WEB_PAGE,	// 网页
		IMAGE_PAGE;	// 图片
	}
}
