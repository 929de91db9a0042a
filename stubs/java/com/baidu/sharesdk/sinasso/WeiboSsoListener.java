/*
 * Stand-in for com.baidu.sharesdk.sinasso.WeiboSsoListener of the Baidu share SDK: the answers of
 * a Sina Weibo single sign-on.
 */
package com.baidu.sharesdk.sinasso;

import android.os.Bundle;

public interface WeiboSsoListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(String error);

	void onException(String error);
}
