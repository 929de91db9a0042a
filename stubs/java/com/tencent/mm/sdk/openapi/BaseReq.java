/*
 * Stand-in for com.tencent.mm.sdk.openapi.BaseReq of WeChat's SDK. The WeChat app is a host
 * program, so the SDK is a plain stand-in: a request to WeChat, named by its transaction.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
