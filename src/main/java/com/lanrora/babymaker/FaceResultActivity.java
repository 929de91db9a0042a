/*
 * Shows the result screen for a father, a mother and a generated child, then lets the user share
 * it. The three bitmaps come from static fields of FaceCompraeActivity, so those fields must be
 * set before showResult starts this activity; showResult itself only sends the score and
 * description as intent extras. onCreate fills both the visible views and a second set of share
 * views, and chains the entry animations. The share button draws the share view to a PNG at a
 * fixed path once, keeps that path, and passes it to ShareUtils on this and later clicks.
 */
package com.lanrora.babymaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrora.babymaker.utils.ShareUtils;
import com.lanrora.babymaker.view.AnimationController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceResultActivity extends BaseActivity implements View.OnClickListener {

	public static final int BABY_STYLE_NORMAL = 0x000;
	public static final int BABY_STYLE_WAIXINGREN = 0x001;
	private String mMama;
	private String mBaba;
	private Bitmap mChild;
	private String mImagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_compare_result);
		Intent it = getIntent();
		// An activity launched without an intent has nothing to show, so it closes at once.
		if (it == null) {
			finish();
			return;
		}
		mImagePath = null;
		mMama = it.getStringExtra("img_mama");
		mBaba = it.getStringExtra("img_baba");
		mChild = FaceCompraeActivity.mChildBitmap;
		// Used only when the extra is missing; a positive value is shown as a score.
		final int index = it.getIntExtra("baby_index", 8951);
		final String des = it.getStringExtra("baby_desc");
		ImageView baba = (ImageView) findViewById(R.id.baba);
		baba.setImageBitmap(FaceCompraeActivity.mFatherBitmap);
		ImageView mama = (ImageView) findViewById(R.id.mama);
		mama.setImageBitmap(FaceCompraeActivity.mMotherBitmap);
		ImageView child = (ImageView) findViewById(R.id.child);
		child.setImageBitmap(mChild);
		child.setOnClickListener(this);

		final View stamp = findViewById(R.id.stamp);
		final View main_view = findViewById(R.id.main_view);
		final AnimationController ac = new AnimationController();
		// The stamp slide-in and the shake of the main view are started from onAnimationEnd, so
		// they only begin after the child image has finished animating in.
		ac.scaleRotateIn(child, 1500, 150, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ac.slideFadeIn(stamp, 1000, 500);
				Animation shake = AnimationUtils.loadAnimation(FaceResultActivity.this, R.anim.shock);
				main_view.startAnimation(shake);
			}
		});

		TextView similarity_value = (TextView) findViewById(R.id.tv_similarity_value);
		View omg = findViewById(R.id.img_omg);
		TextView share_similarity_value = (TextView) findViewById(R.id.share_tv_similarity_value);
		View share_omg = findViewById(R.id.share_img_omg);
		// The index counts hundredths of a percent: 1234 gives whole 12 and fraction 34, shown as
		// "宝宝指数:12.34%". Zero or below hides the score and shows the omg image instead. Each
		// change is made on the share copies too, so the shared picture matches the screen.
		if (index > 0) {
			int whole = index/100;
			int fraction = index % 100;
			similarity_value.setText("宝宝指数:"+whole+"."+fraction+"%");
			omg.setVisibility(View.GONE);
			similarity_value.setVisibility(View.VISIBLE);
			share_similarity_value.setText("宝宝指数:"+whole+"."+fraction+"%");
			share_omg.setVisibility(View.GONE);
			share_similarity_value.setVisibility(View.VISIBLE);
		} else {
			omg.setVisibility(View.VISIBLE);
			similarity_value.setVisibility(View.GONE);
			share_omg.setVisibility(View.VISIBLE);
			share_similarity_value.setVisibility(View.GONE);
		}
		TextView label_similarity = (TextView) findViewById(R.id.label_similarity);
		label_similarity.setText(des);
		TextView share_label_similarity = (TextView) findViewById(R.id.share_label_similarity);
		share_label_similarity.setText(des);
		View back = findViewById(R.id.btn_return);
		back.setOnClickListener(this);
		View another_photo_try = findViewById(R.id.another_photo_try);
		another_photo_try.setOnClickListener(this);
		View share = findViewById(R.id.start);
		share.setOnClickListener(this);
		View share_view = findViewById(R.id.sv);
		// onClick enables the cache again before building it, so the share path does not depend on
		// this line.
		share_view.setDrawingCacheEnabled(true);
	}

	/**
	 * The child bitmap is not placed in the intent; onCreate reads it from
	 * FaceCompraeActivity.mChildBitmap.
	 */
	public final static void showResult(Context con, String mama, String baba,
			Bitmap child, int index, String des) {
		Intent it = new Intent(con, FaceResultActivity.class);
		it.putExtra("img_mama", mama);
		it.putExtra("img_baba", baba);
		it.putExtra("baby_index", index);
		it.putExtra("baby_desc", des);
		con.startActivity(it);
	}

	@Override
	public void onClick(View v) {
		Bitmap bitmap = null;
		switch (v.getId()) {
		case R.id.btn_return:
		case R.id.another_photo_try:
			finish();
			break;
		case R.id.start:
			try {
				// Only the first share click renders and writes the image. Later clicks reuse the
				// saved path and leave bitmap null.
				if (mImagePath == null) {
					// The share copies of the images are set only here, just before the view is
					// drawn to the cache.
					ImageView f = (ImageView) findViewById(R.id.share_baba);
					ImageView m = (ImageView) findViewById(R.id.share_mama);
					f.setImageBitmap(FaceCompraeActivity.mFatherBitmap);
					m.setImageBitmap(FaceCompraeActivity.mMotherBitmap);
					ImageView c = (ImageView) findViewById(R.id.share_child);
					c.setImageBitmap(mChild);
					View share_view = findViewById(R.id.sv);
					share_view.setDrawingCacheEnabled(true);
					share_view.buildDrawingCache();
					bitmap = Bitmap.createBitmap(share_view.getDrawingCache());
					saveBitmap(bitmap);
					// Set only once the file is written; a failure to write throws to the fallback
					// below.
					mImagePath = "/sdcard/baby.png";
				}
				
				ShareUtils.showShare(this, mImagePath, null);
				Toast.makeText(this, "图片保存在："+mImagePath, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while drawing, saving or sharing ends here and uses the other
				// ShareUtils share with no image.
				ShareUtils.shareBaidu(this, null);
				Toast.makeText(this, "图片保存失败！", Toast.LENGTH_SHORT).show();
			} finally {
				// The bitmap is a copy of the drawing cache, so the view's own cache stays usable.
				// It is null when the saved path was reused.
				if(bitmap != null)
					bitmap.recycle();
			}

			break;
		case R.id.child:
			ChildViewActivity.showChild(this);
			break;
		}

	}

	/**
	 * An unspecified measure spec lets the view take its natural size before layout. The bitmap
	 * returned is the view's own drawing cache, not a copy.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	
	/**
	 * Overwrites a fixed file and throws when it can't be written. The stream is closed either way.
	 */
	public void saveBitmap(Bitmap bm) throws IOException {
		// The old file is removed first so the new PNG replaces it at the same path.
		File f = new File("/sdcard/baby.png");
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Encodes as JPEG at quality 100 into memory.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
