/*
 * Runs the welcome screen. It starts the ad offer in onCreate and destroys it in onDestroy, then
 * clears ADManager.myOffer. It also asks Umeng to check for an update on any network type. Clicks
 * on the menu images open the face comparison screen, a gallery dialog gated by points, the help
 * dialog, the store page, Umeng feedback or the share screen. The back key asks for confirmation
 * before the activity finishes.
 */
package com.lanrora.babymaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrora.babymaker.ad.ADManager;
import com.lanrora.babymaker.utils.ShareUtils;
import com.lanrora.babymaker.view.HelpDialog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		initAD();
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。如需要在其他网络环境下进行更新自动提醒，则请添加该行代码
		UmengUpdateAgent.update(this);
		
		View start = findViewById(R.id.pick_image);
		start.setOnClickListener(this);
		// Kept as the shown version if the package lookup throws.
		String versionName = "1.0.0";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView version = (TextView) findViewById(R.id.version);
		// No space is added, so version 2.1 shows as "Android2.1".
		version.setText("Android" + versionName);
		View help = findViewById(R.id.snap_image);
		help.setOnClickListener(this);
		View hap = findViewById(R.id.material_image);
		hap.setOnClickListener(this);
		View share = findViewById(R.id.external_image);
		share.setOnClickListener(this);
		View fankui = findViewById(R.id.tips_image);

		fankui.setOnClickListener(this);

		View jigsaw_image = findViewById(R.id.jigsaw_image);
		jigsaw_image.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the bear and paws animate again each time the user comes back
		// to this screen.
		findViewById(R.id.pick_image_paws).startAnimation(AnimationUtils.loadAnimation(this, R.anim.bear_paws_out));
		findViewById(R.id.pick_image_bear).startAnimation(AnimationUtils.loadAnimation(this, R.anim.bear_out));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setMessage("确定退出宝宝魔图？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.this.finish();
								}
							})
					.setNegativeButton("取消", null).create();
			alertDialog.show();
			// Returning true consumes the back key, so the activity only finishes through the
			// dialog's positive button.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_image:
			Intent it = new Intent(this, FaceCompraeActivity.class);
			startActivity(it);
			break;
		case R.id.jigsaw_image:

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setIcon(R.drawable.icon_50);
			alertDialog.setTitle("宝宝画廊");
			alertDialog.setMessage("更多精彩尽在宝宝画廊！");
			// The neutral button appears only when the user has more than zero points. On click,
			// 500 or more shows a thank-you toast; fewer, such as 300, opens the offer screen and
			// a toast asking for more points.
			if (ADManager.getShareAddOffer(this) > 0) {
				alertDialog.setNeutralButton("500积分打开宝宝画廊",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ADManager.getShareAddOffer(MainActivity.this) >= 500) {
							Toast.makeText(MainActivity.this, "感谢您的支持，我们已经记录，此功能正在开发中...开发完成我们将第一时间通知您！",Toast.LENGTH_LONG).show();
						}else {
							ADManager.getMyOffer(MainActivity.this).show();
							Toast.makeText(MainActivity.this, "积分不够，还是先赚点吧！", 1000).show();
						}
					}
				});
			}
			alertDialog.setNegativeButton("开发中...", null);
			alertDialog.create().show();
			break;
		case R.id.snap_image:
			HelpDialog dialog = new HelpDialog(this);
			dialog.show();
			break;
		case R.id.material_image:
			// If no installed app can open the market: URI, startActivity throws and the toast
			// below is shown instead.
			try {
				String str = "market://details?id=" + this.getPackageName();
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setData(Uri.parse(str));
				startActivity(localIntent);
			} catch (Exception e) {
				Toast.makeText(this, "貌似您没有装市场软件。类似豌豆荚之类的！", 1000)
						.show();
			}
			break;
		case R.id.tips_image:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();

			break;
		case R.id.external_image:
			ShareUtils.shareBaidu(this, null);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyAD();
	}

	// 初始化广告
	private void initAD() {
		// Must run before any other use of the offer on this screen; destroyAD undoes it.
		ADManager.getMyOffer(this).init();
	}

	// 销毁广告
	private void destroyAD() {
		ADManager.getMyOffer(this).destroy();
		// Clearing the static field after destroy means it no longer holds the destroyed instance.
		ADManager.myOffer = null;
	}

}
