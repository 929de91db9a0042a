/*
 * Builds WeChat messages (text, image, or web page with a thumbnail) and sends them through an
 * IWXAPI. The constructors record whether WeChat is installed and, for Moments shares, whether it
 * supports the API; each send first calls checkSupport, which shows a toast and stops when it is
 * not. Sharing to Moments and the last web page link are static fields, read by getRequest and
 * getUrl, so the latest instance sets them for all. Images from URIs and online thumbnails are
 * loaded by ImageMessageLoader and WebPageThumbLoader; web page messages are sent by a
 * WebPageSender on a new thread. Large images are decoded at a power-of-two sample size to keep
 * within a maximum edge length.
 */
package com.baidu.sharesdk.weixin;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.sharesdk.R.ImageTool;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * <p>封装给微信客户端发消息的类</p>
 */
public class WXSendReq {
	/**
	 * Read once when the class loads; image paths that start with it are decoded straight from the
	 * file.
	 */
	private static final String SDCARD_ROOT						= Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Static, so the last constructor call decides the scene for every instance and for
	 * getRequest(); the two-argument constructor resets it to a chat share.
	 */
	private static boolean isTimeline							= false;
	/**
	 * Maximum edge length in pixels for thumbnails; BIG_THUMB_SIZE is used when a large image is
	 * requested.
	 */
	private static final int THUMB_SIZE							= 100;
	private static final int BIG_THUMB_SIZE						= 3000;
	Context context												= null;
	IWXAPI api 													= null;
	/**
	 * In the two-argument constructor this equals isInstalled; for Moments shares it also needs
	 * isWXAppSupportAPI.
	 */
	private boolean isSupport 									= true;
	private boolean isInstalled									= true;
	ProgressDialog mProgressDialog 								= null;
	/**
	 * Link of the last web page share, set just before its sender thread starts and read through
	 * getUrl.
	 */
	private static String url					= null;
	
	/**
	 * 构造函数
	 * @param api		微信api
	 * @param context	上下文
	 */
	public WXSendReq(IWXAPI api, Context context) {
		if (api == null || context == null) {
			throw new IllegalArgumentException("the argument IWXAPI/Context can not be null!");
		}
		
		this.api = api;
		this.context = context;
		// Resets the static flag, so creating any instance this way makes later requests go to
		// chat.
		isTimeline = false;
		
		isInstalled = this.api.isWXAppInstalled();
		isSupport = isInstalled;
	}
	
	/**
	 * 构造函数
	 * @param api		微信api
	 * @param context	上下文
	 * @param isTimeline	是否为分享到朋友圈
	 */
	public WXSendReq(IWXAPI api, Context context, boolean isTimeline) {
		this(api, context);
		WXSendReq.isTimeline = isTimeline;
		
		if (WXSendReq.isTimeline) {
			isInstalled = api.isWXAppInstalled();
			// An installed WeChat that lacks API support is marked unsupported only for Moments
			// shares.
			isSupport = isInstalled && api.isWXAppSupportAPI(); 
		}
	}
	
	/**
	 * 将bitmap转换成byte数组
	 * @param bmp			图片源
	 * @param needRecycle	是否需要recycle
	 * @return				byte数组
	 */
	final byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the bitmap is recycled only after
        // its bytes are written.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
			output.close();
		} catch (Exception e) {
		}
        return result;
    }
	
	/**
	 * 从uri取图片，只支持网络连接以及本地文件
	 * @param imgUri	图片uri
	 * @param isBig		是否为大图
	 * @return			图片的位图对象
	 */
	final Bitmap buildBitmapFromPicUri(String imgUri, boolean isBig) {
		Bitmap bmp = null;
		boolean fromSdCard = false;
		if (imgUri.startsWith(SDCARD_ROOT)) {
			fromSdCard = true;
		}
		
		if (!imgUri.startsWith("http://") || (imgUri.startsWith("http://") && Utility.isNetworkConnected(context))) {
			try {
				int size = isBig ? BIG_THUMB_SIZE : THUMB_SIZE;
				// Files under SDCARD_ROOT are decoded at full size; any other URI is fetched and
				// downsampled to at most 100 px, or 3000 px when isBig. Any exception yields null.
				bmp = fromSdCard ? ImageTool.decodeFromFile(imgUri) : revisionImageSize(ImageTool.decodeRemoteImage(context, imgUri), size);
			} catch (Exception e) {
				Log.e("WX_SHARE", "get bitmap failed from uri " + imgUri + e.getMessage());
				bmp = null;
			}
		}
				
		return bmp;
	}
	
	/**
	 * 检查平台是否支持
	 * @return	true支持，false不支持
	 */
	private boolean checkSupport() {
		boolean isSupport = true;
		// Not installed: toast and false. Installed but unsupported: false, with a toast only for
		// Moments shares.
		if (!isInstalled) {
			Toast.makeText(context, "该手机还没有安装微信，请您进行确认", Toast.LENGTH_LONG).show();
			isSupport = isInstalled;
		}else if (!this.isSupport) {
			if (isTimeline) {
				Toast.makeText(context, "微信版本过低，无法分享到朋友圈，请您进行确认", Toast.LENGTH_LONG).show();
			}
			isSupport = this.isSupport;
		}
		return isSupport;
	}
	
	/**
	 * 取跳转链接
	 * @param picUri	原链接
	 * @return	服务器返回的跳转链接，失败时返回原链接
	 */
	final String getBackUrl(String picUri) {
		if (Utility.isNetworkConnected(context)) {
			String appkey = WXAPIWrapper.getAppKey();
			if (appkey != null && appkey.length() != 0) {
				Bundle params = new Bundle();
				params.putString("client_id", appkey);
				params.putString("client_type", "android");
				params.putString("media_type", "weixin");
				params.putString("url", picUri);
				
				try {
					// Asks the share service for a redirect link; offline, with no app key, or on
					// any failure (network or JSON), the given URI is returned unchanged.
					String ret = Utility.openUrl("https://openapi.baidu.com/social/api/2.0/share/back/url", "GET", params);
					JSONObject json = new JSONObject(ret);
					picUri = json.getString("url");
				} catch (Exception e) {
					Log.e("WX_SHARE", "get back url failed ", e);
				}
			}
		}
		
		return picUri;
	}
	
	/**
	 * 获取第三方请求内容对象
	 * @return 第三方请求内容对象
	 */
	static SendMessageToWX.Req getRequest() {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Chat shares leave the scene at the SDK default.
		if (WXSendReq.isTimeline) {
			req.scene =  SendMessageToWX.Req.WXSceneTimeline;
		}
		// The transaction id is the current time in milliseconds as text.
		req.transaction = String.valueOf(System.currentTimeMillis());
		return req;
	}

	static String getUrl() {
		return url;
	}
	
	/**
	 * 通过BitmapFactory.Options取图片，防止OOM
	 * @param bytes		图片源
	 * @param size		最大边长
	 * @return			图片位图对象
	 * @throws IOException	IO异常
	 */
	private Bitmap revisionImageSize(byte[] bytes, int size) throws IOException {
		InputStream stream = new ByteArrayInputStream(bytes);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the bounds; the stream is closed and a new one opened for the
		// real decode.
		BitmapFactory.decodeStream(stream, null, opts);
		stream.close();
		
		int scale = 0;
		// Example: 1000x600 with size 100 halves the width to 500, 250, 125, then 62, when the
		// height is 37, so scale = 4 and inSampleSize = 16.
		while (opts.outWidth >> scale > size || opts.outHeight >> scale > size) {
			scale++;
		}
		
		stream = new ByteArrayInputStream(bytes);
		opts.inSampleSize = (int) Math.pow(2, scale);
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeStream(stream, null, opts);
		stream.close();
		return bmp;
	}
	
	/**
	 * 是否支持微信
	 * @return	true支持，false不支持
	 */
	public boolean IsSupport() {
		return isSupport;
	}
	
	/**
	 * 给微信发消息，发送图片消息
	 * @param imgObj	图片源对象
	 */
	public void sendImageMessage(Bitmap imgObj) {
		// A null bitmap, which the byte[] overload produces when decoding fails, sends nothing.
		if (!checkSupport() || imgObj == null) return;
		
		WXMediaMessage msg = new WXMediaMessage();
		WXImageObject imgData = new WXImageObject(imgObj);
		msg.mediaObject = imgData;

		try {
			// The full image is compressed to PNG and recycled, and the thumbnail is downsampled
			// to at most 100 px and recycled too; on an IOException the message is sent without
			// thumbData.
			msg.thumbData = bmpToByteArray(revisionImageSize(bmpToByteArray(imgObj, true), THUMB_SIZE), true);
		} catch (IOException e) {
			Log.e("WX_SHARE", "revision image data failed ", e);
		}
		
		SendMessageToWX.Req req = getRequest();
		req.message = msg;	
		api.sendReq(req);	
	}
	
	/**
	 * 给微信发消息，发送图片消息
	 * @param picUri	图片uri
	 */
	public void sendImageMessage(String picUri) {
		if (picUri == null || picUri.length() == 0) {
			throw new IllegalArgumentException("the argument picUri can not be null!");
		}
		// Empty URIs throw; the image is loaded by ImageMessageLoader rather than on the calling
		// thread.
		new ImageMessageLoader(this).execute(picUri);
	}
	
	/**
	 * 给微信发消息，发送图片消息
	 * @param imgData	图片源
	 */
	public void sendImageMessage(byte[] imgData) {
		if (imgData == null || imgData.length == 0) {
			throw new IllegalArgumentException("the share argument image bytes can not be null");
		}
		
		sendImageMessage(BitmapFactory.decodeByteArray(imgData, 0, imgData.length));
	}
	
	/**
	 * 给微信发消息，发送分享内容
	 * @param shareContent	分享内容对象
	 */
	public void sendShareContent(ShareContent shareContent) {
		if (shareContent == null) return;
		
		String title 		= shareContent.getTitle();
		String content 		= shareContent.getContent();
		String linkUri 		= shareContent.getUrl();
		String netImgUri 	= shareContent.getImageUrl();
		String localImgUri 	= shareContent.getLocalUri();
		byte[] byteImg 		= shareContent.getImageData();
		
		// Both branches pick the image in the same order: online URL, local URI, then raw bytes. A
		// web page is sent even with no image, while an image share with none sends nothing.
		if (shareContent.getWxShareFlag() == Constants.WeiXinShareType.WEB_PAGE) {
			if (!TextUtils.isEmpty(netImgUri)) {
				sendWebPageWithOnlineImage(netImgUri, title, content, linkUri);
			}else if (!TextUtils.isEmpty(localImgUri)) {
				sendWebPageMessage(localImgUri, title, content, linkUri);
			}else if (byteImg != null && byteImg.length > 0) {
				sendWebPageMessage(byteImg, title, content, linkUri);
			}else {
				sendWebPageMessage((Bitmap) null, title, content, linkUri);
			}
		}else {
			if (!TextUtils.isEmpty(netImgUri)) {
				sendImageMessage(netImgUri);
			}else if (!TextUtils.isEmpty(localImgUri)) {
				sendImageMessage(localImgUri);
			}else if (byteImg != null && byteImg.length > 0) {
				sendImageMessage(byteImg);
			}
		}
		
	}
	
	/**
	 * 给微信发消息，发送文本消息
	 * @param textContent 文本内容
	 */
	public void sendTextMessage(String textContent) {
	    if (!checkSupport()) return;
	    
		if (textContent == null || textContent.length() == 0) {
			Log.e("WX_SHARE", "send weixin test message failed for text is empty");
			return;
		}
		
		
		WXTextObject textObj = new WXTextObject(textContent);

		WXMediaMessage msg = new WXMediaMessage(textObj);
		// The text also serves as the message description.
		msg.description = textContent;
		
		SendMessageToWX.Req req = getRequest();
		req.message = msg;
		api.sendReq(req);
	}
	
	/**
	 * 给微信发消息，发送跳转url和圖片内容
	 * @param img			圖片内容
	 * @param shareTitle	標題
	 * @param shareText		文本
	 * @param url			跳转链接
	 */
	public void sendWebPageMessage(Bitmap img, String shareTitle, String shareText, String url) {
		if (!checkSupport() 
				|| shareTitle == null
				|| url == null
				|| shareText == null) return;
		
		// Stored before the thread starts so getUrl already returns this link; img may be null.
		WXSendReq.url = url;
		new Thread(new WebPageSender(this, url, img, shareTitle, shareText)).start();
	}
	
	/**
	 * 给微信发消息，发送跳转url和圖片内容
	 * @param picUri		圖片uri
	 * @param shareTitle	標題
	 * @param shareText		文本
	 * @param url			跳转链接
	 */
	public void sendWebPageMessage(String picUri, String shareTitle, String shareText, String url) {
		Bitmap img = null;
		if (picUri != null && picUri.length() != 0) {
			// The bitmap is built on the calling thread, at a maximum edge of 100 px.
			img = buildBitmapFromPicUri(picUri, false);
		}
		sendWebPageMessage(img, shareTitle, shareText, url);
	}
	
	/**
	 * 给微信发消息，发送跳转url和圖片内容
	 * @param img			圖片内容
	 * @param shareTitle	標題
	 * @param shareText		文本
	 * @param url			跳转链接
	 */
	public void sendWebPageMessage(byte[] img, String shareTitle, String shareText, String url) {
		Bitmap bitmap = null;
		try {
			// If downsampling fails with an IOException, the page is still sent, without an image.
			bitmap = revisionImageSize(img, THUMB_SIZE);
		} catch (IOException e) {
			Log.e("WX_SHARE", "get image falild from byte array!");
		}
		sendWebPageMessage(bitmap, shareTitle, shareText, url);
	}
	
	/**
	 * 给微信发消息，发送跳转url，圖片内容则通过网络获取
	 * @param contentUrl	圖片链接
	 * @param shareTitle	標題
	 * @param shareText		文本
	 * @param actionUrl		跳转链接
	 */
	public void sendWebPageWithOnlineImage(String contentUrl, String shareTitle, String shareText, String actionUrl) {
		if(contentUrl != null && contentUrl.length() > 0){
			// One dialog is created per instance and reused for later shares.
			if (mProgressDialog == null) {
				// show loading dialog
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mProgressDialog.setMessage("Loading...");
			}
			
			try {
				// A failure to show the dialog is only logged, and the thumbnail load still goes
				// ahead.
				mProgressDialog.show();
			} catch (Exception e) {
				Log.e("WX_SHARE", "share weixin process dialog exception", e);
			}
			
			// With an empty content URL nothing is shown and nothing is sent.
			new WebPageThumbLoader(this, shareTitle, shareText, actionUrl)
				.execute(contentUrl);
		}
	}
}
