/*
 * Base class for the app's screens. It records whichever instance last resumed in a static field,
 * and reports each resume and pause to the analytics agent.
 */
package com.lanrora.babymaker;

import android.app.Activity;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
    private static Activity mCurrentActivity;

	@Override
	protected void onResume() {
		super.onResume();
        mCurrentActivity = this;
        
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity mCurrentActivity) {
        BaseActivity.mCurrentActivity = mCurrentActivity;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity is hosted inside a parent activity, key presses go to the parent;
		// otherwise default handling applies.
		return getParent() != null ? getParent()
				.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}
}
