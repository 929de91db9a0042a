/*
 * Tests the share menu's platform adapters and the paged grid under Robolectric. The first test
 * walks both adapters through their three cells, passing each made view back as convertView, and
 * checks the label, the icon width and the icon's centre colour. The second test sets screen
 * qualifiers and checks the page size and row height that WeiboGridView settles on.
 */
package com.baidu.sharesdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformGridTest {

	@Test
	public void eachPlatformGetsAnIconAndLabelCell() {
		Context context = RuntimeEnvironment.getApplication();
		String[] labels = {"新浪微博", "微信好友", "微信朋友圈"};
		// Expected ARGB colour at each icon's centre, in the same order as labels.
		int[] colours = {0xFFE6162D, 0xFF2DC100, 0xFFF08300};
		// The grid shows 48px icons, the menu variant 64px logos.
		BaseAdapter[] adapters = {new ImageAdapter(context), new MenuImageAdapter(context)};
		for (int a = 0; a < 2; a++) {
			assertEquals(3, adapters[a].getCount());
			View cell = null;
			for (int i = 0; i < 3; i++) {
				View made = adapters[a].getView(i, cell, null);
				// Once a cell exists, getView must return that same view when it is handed back.
				assertTrue(cell == null || made == cell);
				cell = made;
				ViewHolder holder = (ViewHolder) cell.getTag();
				assertEquals(labels[i], holder.label.getText().toString());
				Bitmap icon = ((BitmapDrawable) holder.icon.getDrawable()).getBitmap();
				// 48 + 16 * a gives 48 px for the grid adapter and 64 px for the menu adapter.
				assertEquals(48 + 16 * a, icon.getWidth());
				assertEquals(colours[i], icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
			}
			// Position 3 is past the three platforms; the reused cell must still read the last
			// label afterwards.
			adapters[a].getView(3, cell, null);
			assertEquals(labels[2], ((ViewHolder) cell.getTag()).label.getText().toString());
		}
	}

	@Test
	public void shortScreensGetTheRowsThatFit() throws InterruptedException {
		// Rows of 94px under the share menu's 138px: a short landscape screen with room for no
		// whole row still gets one, a narrow one gets one row of two columns.
		String[] screens = {"w480dp-h240dp-land", "w240dp-h363dp"};
		int[] pageSizes = {5, 2};
		for (int s = 0; s < 2; s++) {
			RuntimeEnvironment.setQualifiers(screens[s]);
			WeiboGridView grid = new WeiboGridView(RuntimeEnvironment.getApplication(), 138, null);
			// Waits up to 500 rounds of 10 ms, running the looper each round, until the grid has
			// at least two children.
			for (int i = 0; i < 500 && grid.getChildCount() < 2; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// PAGE_SIZE is static, so it is read again after each screen's grid is laid out.
			assertEquals(pageSizes[s], WeiboGridView.PAGE_SIZE);
			assertEquals(94, grid.getChildAt(0).getLayoutParams().height);
		}
	}
}
