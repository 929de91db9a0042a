/*
 * Stand-in for com.baidu.sharesdk.ShareListener of the Baidu share SDK: the callbacks of a share.
 */
package com.baidu.sharesdk;

public interface ShareListener {
	/**
	 * The share went out with this text.
	 */
	void onComplete(String text);

	/**
	 * The share failed or was cancelled.
	 */
	void onError(String message);
}
