/*
 * Tests FaceResultActivity, ChildViewActivity and TestActivity under Robolectric. Before each test
 * the three static bitmaps on FaceCompraeActivity are set to 20 by 20 pictures. show calls
 * showResult from a plain caller activity and builds FaceResultActivity from the intent that call
 * started. The tests cover how the index is displayed, saving and sharing the picture, opening the
 * child view, and the test screen's snapshot.
 */
package com.lanrora.babymaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixel data, so they can be drawn and compressed into a
 * file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest {

	@Before
	public void parents() {
		// These statics are shared with the activities; resetting them before each test undoes the
		// null set in testScreenSnapshotsTheShareView.
		FaceCompraeActivity.mFatherBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		FaceCompraeActivity.mMotherBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		FaceCompraeActivity.mChildBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
	}

	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	private FaceResultActivity show(int index) {
		// The index is given in hundredths of a percent, and the last argument is the label shown.
		FaceResultActivity.showResult(caller, "m.png", "f.png", null, index, "像爸爸");
		Intent it = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(FaceResultActivity.class, it).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheIndexOrTheOmgPicture() {
		FaceResultActivity result = show(8951);
		// 8951 hundredths is shown as 89.51%, both on screen and in the share view.
		assertEquals("宝宝指数:89.51%", text(result, R.id.tv_similarity_value));
		assertEquals("宝宝指数:89.51%", text(result, R.id.share_tv_similarity_value));
		assertEquals("像爸爸", text(result, R.id.label_similarity));
		assertEquals(View.GONE, result.findViewById(R.id.img_omg).getVisibility());
		assertSame(FaceCompraeActivity.mChildBitmap,
				((android.graphics.drawable.BitmapDrawable) ((ImageView) result.findViewById(R.id.child)).getDrawable()).getBitmap());
		// Both another_photo_try and, further down, btn_return finish the activity.
		result.findViewById(R.id.another_photo_try).performClick();
		assertTrue(result.isFinishing());

		// An index of 0 hides the value and shows the omg picture in its place.
		result = show(0);
		assertEquals(View.VISIBLE, result.findViewById(R.id.img_omg).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.tv_similarity_value).getVisibility());
		result.findViewById(R.id.btn_return).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void sharesTheSavedPicture() {
		// A folder in the picture's place can't be written over: the share menu stands in and
		// the path is not kept, so the next tap saves anew.
		File blocker = new File("/sdcard/baby.png/x");
		// Deleting first removes a file left from an earlier run, so mkdirs can turn baby.png into
		// a folder.
		blocker.getParentFile().delete();
		blocker.mkdirs();
		FaceResultActivity result = show(8951);
		result.findViewById(R.id.start).performClick();
		assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());
		// When saving fails, a popup window is showing and no chooser is started.
		assertTrue(shadowOf(result.getApplication()).getLatestPopupWindow().isShowing());
		assertNull(shadowOf(result).getNextStartedActivity());
		// Removes x and then the folder itself, so the next tap can write the file.
		blocker.delete();
		new File("/sdcard/baby.png").delete();
		result.findViewById(R.id.start).performClick();
		// The second tap writes a non-empty PNG at the same path.
		assertTrue(new File("/sdcard/baby.png").length() > 0);
		Intent chooser = shadowOf(result).getNextStartedActivity();
		// The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and its stream is the saved
		// file.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File("/sdcard/baby.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("图片保存在：/sdcard/baby.png", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void childTapShowsTheChild() {
		FaceResultActivity result = show(8951);
		result.findViewById(R.id.child).performClick();
		Intent it = shadowOf(result).getNextStartedActivity();
		ChildViewActivity child = Robolectric.buildActivity(ChildViewActivity.class, it).setup().get();
		// The child screen shows the same bitmap object as the static field, not a copy.
		assertSame(FaceCompraeActivity.mChildBitmap,
				((android.graphics.drawable.BitmapDrawable) ((ImageView) child.findViewById(R.id.view)).getDrawable()).getBitmap());
	}

	@Test
	public void testScreenSnapshotsTheShareView() {
		TestActivity.showTest(caller);
		Intent it = shadowOf(caller).getNextStartedActivity();
		TestActivity test = Robolectric.buildActivity(TestActivity.class, it).setup().get();
		// Cleared so that assertNotNull below proves the key press made a new snapshot.
		FaceCompraeActivity.mChildBitmap = null;
		test.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertNotNull(FaceCompraeActivity.mChildBitmap);
		assertEquals(ChildViewActivity.class.getName(),
				shadowOf(test).getNextStartedActivity().getComponent().getClassName());
	}
}
