/*
 * Stand-in for com.tencent.mm.sdk.openapi.SendMessageToWX of WeChat's SDK. The WeChat app is a
 * host program, so the SDK is a plain stand-in: a message sent to a chat or to the timeline.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
