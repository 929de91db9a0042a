/*
 * Drives FaceCompraeActivity under Robolectric. Clicking baba must start
 * MultiImageSelectorActivity with the view's id as request code, and the test then feeds a result
 * back through the shadow activity. A picked PNG must end up shown in the view at its own size,
 * after which start complains that the mother is missing. A cancelled pick leaves the drawable
 * untouched, and start then complains that the father is missing.
 */
package com.lanrora.babymaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Baba / mama start the picker; its result is kept and shown by Picasso, a cancelled pick is not. */
@RunWith(RobolectricTestRunner.class)
public class PickParentsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FaceCompraeActivity activity;

	@Before
	public void setUp() {
		// setup runs create, start and resume, so the views exist and can be clicked.
		activity = Robolectric.buildActivity(FaceCompraeActivity.class).setup().get();
	}

	private Intent clickToPick(int viewId) {
		activity.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The view id as request code is how the result is tied to a parent.
		assertEquals(viewId, asked.requestCode);
		return asked.intent;
	}

	/**
	 * Compares the bitmap size, so a placeholder of a different size does not count as the picked
	 * photo.
	 */
	private static boolean shows(ImageView view, int width, int height) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
				&& ((BitmapDrawable) d).getBitmap().getHeight() == height;
	}

	@Test
	public void pickedFatherIsKeptAndShown() throws Exception {
		File photo = tmp.newFile("father.png");
		// An odd 7 by 5 size tells the loaded photo apart from any default picture.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", photo);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo.getPath());
		// The picker's result carries the chosen paths under select_result.
		shadowOf(activity).receiveResult(clickToPick(R.id.baba), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", paths));

		ImageView baba = (ImageView) activity.findViewById(R.id.baba);
		// Up to 500 rounds of 10 ms real sleep, each moving the looper clock on by 50 ms.
		for (int i = 0; i < 500 && !shows(baba, 7, 5); i++) {
			Thread.sleep(10);
			// Picasso hands a finished load over 200 ms later: the looper clock has to move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(shows(baba, 7, 5));
		activity.findViewById(R.id.start).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("没有一个女人"));
	}

	@Test
	public void cancelledPickKeepsNothing() {
		Drawable before = ((ImageView) activity.findViewById(R.id.baba)).getDrawable();
		shadowOf(activity).receiveResult(clickToPick(R.id.baba), Activity.RESULT_CANCELED, null);
		// assertSame requires the very same drawable object, not merely an equal one.
		assertSame(before, ((ImageView) activity.findViewById(R.id.baba)).getDrawable());
		activity.findViewById(R.id.start).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("没有一个男人"));
	}
}
