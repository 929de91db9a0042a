/*
 * Stand-in for com.tencent.mm.sdk.openapi.BaseResp of WeChat's SDK. The WeChat app is a host
 * program, so the SDK is a plain stand-in: WeChat's answer to a request.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/**
	 * Only two codes here, unlike WeChat's SDK, which also defines others such as ERR_AUTH_DENIED.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
}
