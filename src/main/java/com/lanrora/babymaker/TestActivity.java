/*
 * Shows the test layout full-screen with no title bar. showTest starts it from any Context, and a
 * key press passes a drawing of share_view on to ChildViewActivity.
 */
package com.lanrora.babymaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TestActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.test);
	}

	 /**
	  * Any key press snapshots share_view into FaceCompraeActivity.mChildBitmap and opens
	  * ChildViewActivity.
	  */
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 View view = findViewById(R.id.share_view);
		 view.setDrawingCacheEnabled(true);
		 view.buildDrawingCache();
		 // The bitmap is the view's own drawing cache, not a copy, and is stored as is in the
		 // static child field.
		 Bitmap b1 = view.getDrawingCache();
		 Log.e("xyh", "b1 = "+b1);
		 FaceCompraeActivity.mChildBitmap = b1;
		 ChildViewActivity.showChild(this);
		 
		 // The key is still handled by the base class after the snapshot, so back also closes this
		 // activity.
		 return super.onKeyDown(keyCode, event);
		 
	 }

	public final static void showTest(Context con) {
		Intent it = new Intent(con, TestActivity.class);
		con.startActivity(it);
	}

}
