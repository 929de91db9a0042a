/*
 * Tests WeiboSsoHandler under Robolectric. A fake Sina Weibo package carrying an SSO service is
 * installed through the shadow package manager, and a local Messenger answers in place of that
 * service. Each listener callback is recorded as a string in heard, so a whole sequence of
 * callbacks can be compared in order. The cases are a correctly signed service that answers with a
 * token, a denial and an error; a service with a foreign signature; and results passed to
 * authorizeCallBack.
 */
package com.baidu.sharesdk.sinasso;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class WeiboSsoHandlerTest {
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Each callback records its kind and argument, so one assertEquals checks both the order and
	 * the content.
	 */
	private final WeiboSsoListener listener = new WeiboSsoListener() {
		public void onComplete(Bundle values) { heard.add("complete " + values.getString("access_token")); }
		public void onCancel() { heard.add("cancel"); }
		public void onError(String error) { heard.add("error " + error); }
		public void onException(String error) { heard.add("exception " + error); }
	};
	/**
	 * JUnit makes a new instance for each test, so the activity and heard start fresh every time.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final ComponentName service = new ComponentName("com.sina.weibo", "com.sina.weibo.SsoService");

	/** Installs a Sina Weibo package with the SSO service, signed with the given signatures. */
	private void installWeibo(Signature... signatures) {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		weibo.signatures = signatures;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(weibo);
		pm.addServiceIfNotPresent(service);
		pm.addIntentFilterForService(service, new IntentFilter("com.sina.weibo.remotessoservice"));
	}

	/**
	 * Arguments alternate key and value: answer("error", "e", "error_type", "x") puts two strings
	 * into the data bundle. An odd count reads past the end and throws.
	 */
	private static Message answer(String... pairs) {
		Message msg = Message.obtain();
		for (int i = 0; i < pairs.length; i += 2) msg.getData().putString(pairs[i], pairs[i + 1]);
		return msg;
	}

	@Test
	public void weiboSignedServiceIsBoundAndItsAnswersReachTheListener() throws Exception {
		// Reads the handler's private static signature by reflection, so the fake package is
		// signed with exactly the value the handler compares.
		Field sig = WeiboSsoHandler.class.getDeclaredField("SinaWeiboSignature");
		sig.setAccessible(true);
		installWeibo(new Signature((String) sig.get(null)));
		// Stands in for the Weibo service: it records the appKey it was asked with, then sends
		// three replies back on msg.replyTo.
		Handler sso = new Handler(Looper.getMainLooper(), msg -> {
			try {
				heard.add("asked by " + msg.getData().getString("appKey"));
				// Expected mapping: a token gives complete t1, an access_denied error gives
				// cancel, and an error with an error_type gives error e.
				msg.replyTo.send(answer("access_token", "t1"));
				msg.replyTo.send(answer("error", "access_denied"));
				msg.replyTo.send(answer("error", "e", "error_type", "x"));
			} catch (RemoteException e) {
				throw new AssertionError(e);
			}
			return true;
		});
		// Binding to the service component hands back this Messenger's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service,
				new Messenger(sso).getBinder());
		new WeiboSsoHandler(activity, "key").getAuthToken(listener, null);
		// Running the main looper's queue lets the bind, the request and all three replies finish
		// before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("asked by key", "complete t1", "cancel", "error e"), heard);
	}

	@Test
	public void unsignedServiceIsRefused() {
		// A signature other than the expected one must refuse the bind.
		installWeibo(new Signature("0123abcd"));
		new WeiboSsoHandler(activity, "key").getAuthToken(listener, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Refusal reports one exception and leaves no service connection bound.
		assertEquals(List.of("exception SSOBindServiceFailed"), heard);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void signOnResultsMapToTheListener() {
		WeiboSsoHandler handler = new WeiboSsoHandler(activity, "key");
		handler.getAuthToken(listener, null);
		// Drops whatever getAuthToken reported without a Weibo package, so only the callback
		// results below are compared.
		heard.clear();
		// Only request code 32973 is handled; the call with code 1 below adds nothing, which is
		// why t3 never appears.
		handler.authorizeCallBack(32973, Activity.RESULT_OK, new Intent().putExtra("access_token", "t2"));
		// Both an OAuthAccessDeniedException error_type and RESULT_CANCELED with no data map to
		// cancel.
		handler.authorizeCallBack(32973, Activity.RESULT_OK, new Intent().putExtra("error_type", "OAuthAccessDeniedException"));
		handler.authorizeCallBack(32973, Activity.RESULT_OK, new Intent().putExtra("error", "e"));
		handler.authorizeCallBack(32973, Activity.RESULT_CANCELED, null);
		handler.authorizeCallBack(1, Activity.RESULT_OK, new Intent().putExtra("access_token", "t3"));
		assertEquals(List.of("complete t2", "cancel", "error e", "cancel"), heard);
	}
}
