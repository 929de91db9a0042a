package com.lanrora.babymaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrora.babymaker.ad.ADManager;
import com.lanrora.babymaker.ad.NullOffer;
import com.lanrora.babymaker.view.HelpDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private MainActivity activity;

	@Before
	public void launch() {
		ADManager.myOffer = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AlertDialog click(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void welcomeShowsVersionStartsBearsAndOffer() {
		activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		assertEquals("Android1.0.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
		assertNotNull(activity.findViewById(R.id.pick_image_bear).getAnimation());
		assertNotNull(activity.findViewById(R.id.pick_image_paws).getAnimation());
		assertTrue(ADManager.myOffer instanceof NullOffer);
	}

	@Test
	public void backAsksBeforeExit() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("确定退出"));
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryOffersPointsOnlyWithAShareAward() {
		AlertDialog dialog = click(R.id.jigsaw_image);
		assertEquals("宝宝画廊", shadowOf(dialog).getTitle().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dialog.dismiss();

		ADManager.shareAddOffer(activity, 10);
		dialog = click(R.id.jigsaw_image);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("积分不够，还是先赚点吧！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensTheHelpDialog() {
		click(R.id.snap_image);
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("开始"));
	}

	@Test
	public void rateOpensTheMarketOrSaysThereIsNone() {
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.material_image);
		assertEquals("貌似您没有装市场软件。类似豌豆荚之类的！", ShadowToast.getTextOfLatestToast());

		ComponentName market = new ComponentName("com.example.market", "Market");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, filter);
		click(R.id.material_image);
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
				shadowOf(activity).getNextStartedActivity().getData());
	}
}
