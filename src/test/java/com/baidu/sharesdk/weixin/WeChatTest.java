/*
 * Tests the WeChat sharing path under Robolectric. A fake WeChat package is installed, messages go
 * out through WXSendReq, and sentToWeChat reads back the intents started toward com.tencent.mm. It
 * polls because sending may run on another thread. The tests also check the toast shown when
 * WeChat is absent and, with a local HttpServer acting as HTTP proxy, that WXEventHanlder reports
 * a share only when it succeeds.
 */
package com.baidu.sharesdk.weixin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.sharesdk.ShareContent;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The next request handed to WeChat, waiting up to 10 s for a sending thread. */
	static Intent sentToWeChat() throws InterruptedException {
		// Each round first runs the main looper so posted work can start its activity; null after
		// the last round means nothing was sent.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (sent != null) return sent;
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void textImageAndWebPageReachWeChat() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// Offline, so the web page keeps its own link instead of asking the share API for one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		IWXAPI api = WXAPIWrapper.createWXAPI(app, "key");

		WXSendReq chat = new WXSendReq(api, app, false);
		// Empty text sends nothing: the first intent read back belongs to "hello".
		chat.sendTextMessage("");
		chat.sendTextMessage("hello");
		Intent sent = sentToWeChat();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("hello", sent.getStringExtra("text"));
		// Scene 0 is a chat and scene 1 the timeline; false as the third constructor argument
		// chooses the chat.
		assertEquals(0, sent.getIntExtra("scene", -1));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 400 by 200 PNG: the image arrives at full width, while the thumb is scaled to 100 by
		// 50, keeping the 2:1 ratio.
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		chat.sendImageMessage(png.toByteArray());
		sent = sentToWeChat();
		assertEquals(400, decode(sent.getByteArrayExtra("image")).getWidth());
		Bitmap thumb = decode(sent.getByteArrayExtra("thumb"));
		assertEquals(100, thumb.getWidth());
		assertEquals(50, thumb.getHeight());

		// true sends to the timeline, so scene 1 is expected below.
		new WXSendReq(api, app, true).sendShareContent(new ShareContent("T", "C", "http://example.org/"));
		sent = sentToWeChat();
		assertEquals("http://example.org/", sent.getStringExtra("link"));
		assertEquals("T", sent.getStringExtra("title"));
		assertEquals("C", sent.getStringExtra("description"));
		assertEquals(1, sent.getIntExtra("scene", -1));
		// A chat sender made after a timeline one sends to the chat.
		new WXSendReq(api, app).sendTextMessage("hi");
		assertEquals(0, sentToWeChat().getIntExtra("scene", -1));
	}

	private static Bitmap decode(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void withoutWeChatNothingIsSent() throws Exception {
		new WXSendReq(WXAPIWrapper.createWXAPI(app, "key"), app).sendTextMessage("hello");
		// The toast is the only sign of a missing WeChat; no activity may be started.
		assertEquals("该手机还没有安装微信，请您进行确认", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void onlyASuccessfulShareIsReported() throws Exception {
		LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port, and the handler queues each request body as a
		// string.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			reports.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		// HttpURLConnection sends plain HTTP through these proxy properties, so the report reaches
		// this server whatever host it names. The properties are JVM-wide, hence cleared in
		// finally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			WXEventHanlder handler = new WXEventHanlder(app, "key", "http://example.org/");
			BaseResp resp = new BaseResp();
			// Cancel goes first: only the following ERR_OK may produce a report.
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			handler.onResp(resp);
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			handler.onResp(resp);
			String report = reports.poll(10, TimeUnit.SECONDS);
			// The body is form-encoded, so the link appears percent-encoded.
			assertTrue(report, report.contains("client_id=key") && report.contains("media_type=weixin")
					&& report.contains("url=http%3A%2F%2Fexample.org%2F"));
			// A second report within 300 ms would mean the cancel was reported too.
			assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
