/*
 * Shows a bottom popup for choosing where to share: a title bar, a WeiboGridView of platforms and
 * a cancel button, stacked in a RelativeLayout. The title background and icon come from
 * ShareUIConfiguration when an element and drawable are configured, and from bundled drawables
 * otherwise. The popup slides in on construction and slides out in finish(). Grid clicks go to a
 * ShareItemClickListener that holds this popup. startShare checks the network, then opens
 * ShareDialog when a valid token is stored, or runs AuthDialog with an AuthCallback first.
 * startShare creates tokenHelper, and startAuth reads it.
 */
package com.baidu.sharesdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.sharesdk.AccessTokenHelper;
import com.baidu.sharesdk.AuthDialog;
import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.Utility;

public class SelectShareMenuDialog extends PopupWindow implements View.OnClickListener {
	
	private RelativeLayout titleLayout, cancelLayout;
	private Button button_cancel;
	private WeiboGridView gridview;
	private Activity mContext;
	private Animation animShow, animHide;
	private ImageView buttonimg;
	private TextView textview;
	BaiduSocialShare mSocialShare;
	private AccessTokenHelper tokenHelper;
	protected RelativeLayout layout;
	/**
	 * Ids referenced by the RelativeLayout rules below; they must be distinct within this layout.
	 */
	private final static int ID_TITLELAYOUT = 1;
	private final static int ID_TITLEIMAGE = 2;
	private final static int ID_TEXTVIEW = 3;
	private final static int ID_GRIDVIEW = 4;
	
	/**
	 * Sizes in dp, converted to pixels with Utility.dip2px where used.
	 */
	private final static int TITLE_DP_HEIGHT = 46;
	private final static int TITLE_ICON_LEFT_DP_MARGIN = 12;
	private final static int TITLE_ICON_TEXT_DP_MARGIN = 10;
	private final static int ICONS_DP_TOP_MARGIN = 14;
	private final static int ICONS_DP_BOTTOM_MARGIN = 16;
	private final static int CANCEL_BUTTON_DP_HEIGHT = 43;
	private final static int CANCEL_BUTTON_DP_LEFT_MARGIN = 12;
	private final static int CANCEL_BUTTON_DP_TOP_MARGIN = 6;
	private final static int CANCEL_BUTTON_DP_BOTTOM_MARGIN = 13;
	
	/**
	 * Covers the setBackgroundDrawable calls and the no-argument BitmapDrawable constructor.
	 */
	@SuppressWarnings("deprecation")
	public SelectShareMenuDialog(BaiduSocialShare socialShare, Activity context, final ShareContent content, final ShareListener listener) {
		super(context);
		mSocialShare = socialShare;
		mContext = context;
		// Must run before the end of the constructor, which starts animShow.
		initAnim();
		
		layout = new RelativeLayout(mContext);
		layout.setBackgroundColor(Color.WHITE);
		
		titleLayout = new RelativeLayout(context);
		// title element, background config
		ShareUIElement ele = ShareUIConfiguration.getInstance().getElementConfigByElementType(0, 1);
		if (ele != null && ele.getBackgroundDrawable() != null) {
			titleLayout.setBackgroundDrawable(ele.getBackgroundDrawable());
		}else {
			// Used when no element is configured or it has no drawable.
			titleLayout.setBackgroundDrawable(DrawableUtils.getDrawable(context, "title_background"));
		}
		titleLayout.setId(ID_TITLELAYOUT);
		
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
				
		// The icon is vertically centered with a 12 dp left margin; the label sits right of it
		// with a 10 dp gap.
		imgParams.addRule(RelativeLayout.ALIGN_LEFT);
		imgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imgParams.leftMargin = Utility.dip2px(context, TITLE_ICON_LEFT_DP_MARGIN);
		
		buttonimg = new ImageView(context);
		// title element, icon config
		ShareUIElement iconEle = ShareUIConfiguration.getInstance().getElementConfigByElementType(0, 2);
		if (iconEle != null && iconEle.getBackgroundDrawable() != null) {
			buttonimg.setImageDrawable(iconEle.getBackgroundDrawable());
		}else {
			buttonimg.setImageDrawable(DrawableUtils.getDrawable(context, "tishi"));
		}
		buttonimg.setId(ID_TITLEIMAGE);
		
		titleLayout.addView(buttonimg, imgParams);
		
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, ID_TITLEIMAGE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.leftMargin = Utility.dip2px(context, TITLE_ICON_TEXT_DP_MARGIN);
		
		textview = new TextView(context);
		textview.setText(DrawableUtils.getString(context, "share_to"));
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		// Text color is applied only for a configured non-zero value; otherwise the TextView
		// default stays.
		if (ele != null && ele.getTextColor() != 0) {
			textview.setTextColor(ele.getTextColor());
		}
		textview.setId(ID_TEXTVIEW);
		
		titleLayout.addView(textview, layoutParams);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,  Utility.dip2px(mContext, TITLE_DP_HEIGHT));
		
		layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParam.addRule(RelativeLayout.ALIGN_LEFT);
		layout.addView(titleLayout, layoutParam);
		
		// Sum of the title height, cancel bar height and the icon and cancel margins:
		// 46+43+14+16+6+13 = 138 dp. Each term is converted separately before adding, and the
		// total is handed to WeiboGridView.
		int height = Utility.dip2px(mContext, TITLE_DP_HEIGHT)+Utility.dip2px(mContext,
				CANCEL_BUTTON_DP_HEIGHT)+Utility.dip2px(mContext,
						ICONS_DP_TOP_MARGIN)+Utility.dip2px(mContext, ICONS_DP_BOTTOM_MARGIN)
						+Utility.dip2px(mContext, CANCEL_BUTTON_DP_TOP_MARGIN)
						+ Utility.dip2px(mContext, CANCEL_BUTTON_DP_BOTTOM_MARGIN);
		// The click listener receives this popup along with the content, activity, share listener
		// and social-share object.
		gridview = new WeiboGridView(mContext, height, new ShareItemClickListener(this, content, context, listener, mSocialShare));
		
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		gridParams.setMargins(0, 0, 0, 0);
		// The grid sits under the title, and the cancel bar is placed under the grid.
		gridParams.addRule(RelativeLayout.BELOW, ID_TITLELAYOUT);
		gridview.setLayoutParams(gridParams);
		gridview.setId(ID_GRIDVIEW);
		layout.addView(gridview);
		
		cancelLayout = new RelativeLayout(mContext);
		cancelLayout.setBackgroundColor(Color.argb(255, 240, 240, 240));
		
		RelativeLayout.LayoutParams cancelLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,  Utility.dip2px(mContext, CANCEL_BUTTON_DP_HEIGHT));
		
		cancelLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		cancelLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// The cancel button gets a 12 dp left margin, 6 dp above and 13 dp below inside its gray
		// bar.
		cancelLayoutParam.leftMargin = Utility.dip2px(mContext, CANCEL_BUTTON_DP_LEFT_MARGIN);
		cancelLayoutParam.topMargin = Utility.dip2px(mContext, CANCEL_BUTTON_DP_TOP_MARGIN);
		cancelLayoutParam.bottomMargin = Utility.dip2px(mContext, CANCEL_BUTTON_DP_BOTTOM_MARGIN);
		
		button_cancel = new Button(context);
		button_cancel.setBackgroundDrawable(DrawableUtils.getDrawable(context, "button_cancel"));
		button_cancel.setText(DrawableUtils.getString(context, "cancel"));
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		
		cancelLayout.addView(button_cancel, cancelLayoutParam);
		// This popup is the click listener; onClick reacts only to this button.
		button_cancel.setOnClickListener(this);	
		RelativeLayout.LayoutParams cLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		
		cLayoutParams.addRule(RelativeLayout.BELOW, ID_GRIDVIEW);
		layout.addView(cancelLayout, cLayoutParams);
		
		// A non-null background, even an empty one, lets the focusable PopupWindow react to
		// outside touches and the back key.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(layout);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		
		// Clears any running animation before sliding the content in.
		layout.clearAnimation();
		layout.startAnimation(animShow);
	}
	
	private void initAnim() {  
		// animShow moves from one full own-height below to its place over 300 ms; animHide does
		// the reverse.
		animShow= new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,  
                 Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF, 0f);  
         animShow.setDuration(300);  
         animHide= new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF, 0f,  
                 Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 1f);  
         animHide.setDuration(300); 
	} 
	
	private void startAuth(Activity context, String platform, ShareContent content,
			ShareListener l) {
			// The AuthCallback carries the popup, activity, content, listener and platform to be
			// used once auth completes.
			AuthCallback mDialogListener = new AuthCallback(this, context, content, l, platform);
			String key = mSocialShare.getApp_key();
			AuthDialog authDialog = new AuthDialog(key, l);
			String authUrl;
			// Reads tokenHelper, which only startShare assigns, so this path assumes startShare
			// ran first.
			authUrl = Utility.getAuthUrlWithShareType(tokenHelper.getApi_key(), platform);
			authDialog.startAuthDialog(context, authUrl, platform, mDialogListener);
	}
	
	/**
	 * Opens the share dialog for the platform, authorizing first when no
	 * valid access token is stored.
	 */
	final void startShare(Activity context, ShareContent content, ShareListener listener, String platform) {
		// Without a network, it shows an alert and returns without calling the listener.
		if (!Utility.isNetworkConnected(context)) {
			Utility.showAlert(context
					, DrawableUtils.getString(context, "tishi")
					, DrawableUtils.getString(context, "Error_No_Network_Support"));
			return;
		}
		
		// A fresh helper on each call reads the stored token state for this activity.
		tokenHelper = new AccessTokenHelper(context);
		
		// A valid stored token skips auth and opens the share dialog directly.
		if (tokenHelper.isAccessTokenValid(platform)) {
			ShareDialog dialog = new ShareDialog(mSocialShare);
			dialog.startDialog(context, content, platform, listener);
		} else {
			startAuth(context, platform, content, listener);
		}
	}
	
	public void finish() {  
	         // The popup is not dismissed here; AnimationEndListener, given this popup, is
	         // notified when the slide-out ends.
	         animHide.setAnimationListener(new AnimationEndListener(this));
	         layout.clearAnimation();  
	         layout.startAnimation(animHide);  
    }  

	@Override
	public void onClick(View v) {
		// Only the cancel button has this popup as its listener, but the check keeps other views
		// from triggering finish.
		if (v.equals(button_cancel)) {
			finish();
		}
	}
}
