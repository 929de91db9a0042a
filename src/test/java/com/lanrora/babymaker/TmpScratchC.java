package com.lanrora.babymaker;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class TmpScratchC {
	@Test public void t() throws Exception {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		a.findViewById(R.id.external_image).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup c = (ViewGroup) menu.getContentView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ViewGroup cancelLayout = (ViewGroup) c.getChildAt(2);
		System.out.println("SCRATCH children " + c.getChildCount() + " " + cancelLayout.getChildAt(0));
		cancelLayout.getChildAt(0).performClick();
		for (int i = 0; i < 20; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }
		System.out.println("SCRATCH showing after cancel: " + menu.isShowing());
	}
}
