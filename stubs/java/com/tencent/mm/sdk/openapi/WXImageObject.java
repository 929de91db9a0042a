/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXImageObject of WeChat's SDK. The WeChat app is a host
 * program, so the SDK is a plain stand-in: an image content, kept as PNG bytes.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	/**
	 * Takes the bitmap's bytes at once, so the bitmap may be recycled afterwards.
	 */
	public WXImageObject(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}
}
