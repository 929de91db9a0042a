/*
 * Shows the generated child image on its own screen. showChild starts it, and onCreate reads the
 * static child bitmap that the compare screen's background task stored.
 */
package com.lanrora.babymaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class ChildViewActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_view);
		ImageView img = (ImageView) findViewById(R.id.view);
		// Holds null until a run has downloaded a child image, and again after the compare screen
		// is destroyed.
		img.setImageBitmap(FaceCompraeActivity.mChildBitmap);
	}
	
	public static void showChild(Context con){
		Intent it = new Intent(con, ChildViewActivity.class);
		con.startActivity(it);
	}

}
