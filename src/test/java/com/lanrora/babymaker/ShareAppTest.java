package com.lanrora.babymaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanrora.babymaker.ad.ADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

	private static void idle() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(int button) throws InterruptedException {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void weiboShareAfterSignInEarnsTheAwardAndWeChatCellSends() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ADManager.shareAddOffer(app, 5);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.external_image).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The grid's pages are built on the UI thread once its starter thread has posted them.
		ViewPager pager = (ViewPager) ((ViewGroup) menu.getContentView().findViewById(4)).getChildAt(0);
		for (int i = 0; i < 500 && pager.findViewById(2) == null; i++) idle();

		pager.findViewById(0).performClick();
		press(DialogInterface.BUTTON_POSITIVE); // sign in
		press(DialogInterface.BUTTON_POSITIVE); // share
		assertEquals(5, ADManager.getTodayAddShareOffer(app));

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// Offline, so the web page keeps its own link instead of asking the share API for one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pager.findViewById(2).performClick();
		Intent sent = null;
		for (int i = 0; i < 500 && sent == null; i++, idle()) sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertNotNull(sent.getStringExtra("link"));
	}
}
