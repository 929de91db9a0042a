/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler of WeChat's SDK. The WeChat app is a
 * host program, so the SDK is a plain stand-in: what takes WeChat's requests and answers.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
