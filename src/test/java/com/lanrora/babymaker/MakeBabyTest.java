package com.lanrora.babymaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrora.babymaker.ad.ADManager;
import com.lanrora.babymaker.utils.SystemHelper;
import com.sun.net.httpserver.HttpServer;

import faceserver.FaceServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs FaceCompraeActivity against a local face server, with native graphics so the PNGs are
 * really encoded and decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeBabyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private FaceCompraeActivity activity;

	@Before
	public void setUp() throws Exception {
		server = FaceServer.start(0);
		proxyTo(server.getAddress().getPort());
		// AsyncTasks run inline, so a click finishes its request before the next line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(FaceCompraeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Also used by BusinessHelperTest. A later call replaces the port.
	 */
	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Clicks a picker button, then hands back one 60x80 PNG under select_result.
	 */
	private void pick(int id, String name) throws Exception {
		File photo = folder.newFile(name + ".png");
		FileOutputStream out = new FileOutputStream(photo);
		android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		activity.findViewById(id).performClick();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo.getPath());
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", paths));
	}

	private void start() {
		activity.findViewById(R.id.start).performClick();
		// Flushes main-loop posts so the result screen or the dialog is in place.
		ShadowLooper.idleMainLooper();
	}

	private static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String overlayMessage() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.alert_dialog).getVisibility());
		return ((TextView) activity.findViewById(R.id.dialog_title)).getText().toString();
	}

	@Test
	public void makesABabyAndOpensTheResult() throws Exception {
		pick(R.id.baba, "father");
		pick(R.id.mama, "mother");
		start();
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(FaceResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(0, result.getIntExtra("baby_index", -1));
		assertNotNull(result.getStringExtra("baby_desc"));
		assertNotNull(FaceCompraeActivity.mChildBitmap);
		// One successful start uses one free use, taking the default 2 down to 1.
		assertEquals(1, SystemHelper.getInstances().getFreeCount(activity));
		assertEquals(10, ADManager.getShareAddOffer(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.create_line).getVisibility());
	}

	@Test
	public void showsTheServerErrorAndTheNoServerMessage() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			byte[] body = "{\"error_code\":1,\"error_msg\":\"娘娘休息了\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		proxyTo(failing.getAddress().getPort());
		pick(R.id.baba, "father");
		pick(R.id.mama, "mother");
		start();
		// The server's error_msg is shown as it is in the overlay.
		assertEquals("娘娘休息了", overlayMessage());
		activity.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.alert_dialog).getVisibility());

		failing.stop(0);
		// With the server stopped, the connection fails and the no-server message appears.
		start();
		assertTrue(overlayMessage().startsWith("嘟嘟...无法和送子办公室建立链接"));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.findViewById(R.id.alert_dialog).getVisibility());
		// Failed requests take no free use, so the count stays at the default 2.
		assertEquals(2, SystemHelper.getInstances().getFreeCount(activity));
	}

	@Test
	public void outOfFreeUsesAsksForAShareOrARating() throws Exception {
		pick(R.id.baba, "father");
		pick(R.id.mama, "mother");
		SystemHelper.getInstances().setFreeCount(activity, 0);
		start();
		// Starting with no uses left refills the count to 2 and asks for a share or a rating.
		assertEquals(2, SystemHelper.getInstances().getFreeCount(activity));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Choosing share sets the count to 200 and opens the system chooser.
		assertEquals(200, SystemHelper.getInstances().getFreeCount(activity));
		Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		SystemHelper.getInstances().setFreeCount(activity, 0);
		start();
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		// Choosing rate also sets 200 and opens the app's market page.
		assertEquals(200, SystemHelper.getInstances().getFreeCount(activity));
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPendingReservationHoldsTheRequest() throws Exception {
		pick(R.id.baba, "father");
		pick(R.id.mama, "mother");
		// A pending reservation makes start show the busy dialog instead of posting, and no use is
		// taken.
		ADManager.reserve(activity);
		start();
		assertEquals("娘娘正忙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, SystemHelper.getInstances().getFreeCount(activity));

		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Confirming the busy dialog then reports that points are insufficient.
		assertEquals("积分不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
