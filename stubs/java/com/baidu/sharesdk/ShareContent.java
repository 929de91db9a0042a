/*
 * Stand-in for com.baidu.sharesdk.ShareContent of the Baidu share SDK: what is shared (title,
 * text, link, an image by address, path or bytes) and how WeChat gets it.
 */
package com.baidu.sharesdk;

import com.baidu.sharesdk.weixin.Constants;

public class ShareContent {
	private String title;
	private String content;
	private String url;
	// No caller in this app gives an image, so these stay null and WeChat gets a plain web page.
	private String imageUrl;
	private String localUri;
	private byte[] imageData;
	private Constants.WeiXinShareType wxShareFlag = Constants.WeiXinShareType.WEB_PAGE;

	public ShareContent(String title, String content, String url) {
		this.title = title;
		this.content = content;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLocalUri() {
		return localUri;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public Constants.WeiXinShareType getWxShareFlag() {
		return wxShareFlag;
	}
}
