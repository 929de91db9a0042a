/*
 * Shows the supported share platforms as a paged grid inside a vertical LinearLayout, with a row
 * of dots below it marking the current page. The constructor collects the display names, works out
 * columns, rows and PAGE_SIZE from the screen size, adds a ViewPager with a placeholder height and
 * starts a PageBuildThread with this view. run() then sizes the pager, attaches an adapter for the
 * current orientation and builds the dots. onConfigurationChanged repeats the sizing and swaps in
 * an adapter kept per orientation. columns and PAGE_SIZE are static, so every instance shares the
 * values from the latest calculation.
 */
package com.baidu.sharesdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.Utility;

import java.util.ArrayList;

public class WeiboGridView extends LinearLayout implements Handler.Callback, OnPageChangeListener, View.OnClickListener, Runnable {
	private ViewPager pager;
	private String[] mShareSite;
	/**
	 * Height in pixels kept free for other content; calculatePageSize subtracts it from the screen
	 * height.
	 */
	private int reservedHeight;
	/**
	 * Height left for the grid once reservedHeight and padding are taken off, in pixels.
	 */
	private int totalHeight;
	
	private static final int SuggestWidth = 80;
	private static final int SuggestHeight = 74;
	
	static int PAGE_SIZE = 9;
	static int columns;
	private int rows;
	/**
	 * Fixed number of indicator dots; with more pages than this, the dots are hidden.
	 */
	private int totalPageIndicator = 5;
	
	private Bitmap grayPoint;
	private Bitmap whitePoint;
	private LinearLayout llPoints;
	private ImageView[] points;
	private PlatformPagerAdapter landscapeAdapter;
	private PlatformPagerAdapter portraitAdapter;
	
	private View.OnClickListener listener;
	Handler handler;
	
	public WeiboGridView(Context context, int reservedHeight, OnClickListener l) {
		super(context);
		this.listener = l;
		init(context, reservedHeight);
	}
	
	/**
	 * Example, taking dip2px as 10, 80 and 74 px: a 720 px wide screen gives columns = 700/80 = 8.
	 * Thirteen names then need 13/8 = 1 row plus a partial row, so rows = 2.
	 */
	private void calculatePageSize(Context context) {
		int padding = Utility.dip2px(context, 10);
		setPadding(padding, padding, padding, padding);
		int totalWidth = context.getResources().getDisplayMetrics().widthPixels;
		int totalHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Four paddings are removed: the view's own top and bottom padding plus room around the
		// grid.
		this.totalHeight = totalHeight - reservedHeight - padding * 4;
		int suggestWidth = Utility.dip2px(context, SuggestWidth);
		
		columns = (totalWidth - padding * 2) / suggestWidth;
		
		rows = mShareSite.length / columns;
		if (mShareSite.length % columns > 0) {
			rows ++;
		}
		
		// Each row is the item height plus padding above and below, 74 + 20 = 94 px in the
		// example.
		int rowHeight = Utility.dip2px(context, SuggestHeight) + padding * 2;
		int realHeight = rows * rowHeight;
		// When all rows do not fit, limit rows to what the available height holds, but keep one.
		if (realHeight > this.totalHeight) {
			rows = Math.max(1, (this.totalHeight - padding * 2) / rowHeight);
			// Example: 400 px available gives (400-20)/94 = 4 rows, so totalHeight becomes 4*94 +
			// 40 = 416.
			this.totalHeight = rows * rowHeight + padding * 4;
		}
		
		// Items per page, for example 4 rows * 8 columns = 32.
		PAGE_SIZE = rows * columns;
	}
	
	private void init(Context context, int reservedHeight) {
		// handleMessage returns false, so messages sent here fall through to the Handler's own
		// handleMessage.
		handler = new Handler(this);
		this.setOrientation(VERTICAL);
		this.reservedHeight = reservedHeight;
		
		ArrayList<String> nameList = Utility.getSupportPlatforms();
		ArrayList<String> names = new ArrayList<String>();
		// Each platform id is looked up as a string resource; mShareSite keeps the same order as
		// getSupportPlatforms.
		for (String name : nameList) {
			names.add(DrawableUtils.getString(context, name));
		}
		
		mShareSite = new String[nameList.size()];
		mShareSite = names.toArray(mShareSite);
		
		// Needs mShareSite and reservedHeight already set, because both go into the row and height
		// sums.
		calculatePageSize(context);
		
		pager = new ViewPager(context);
		// Height 1 is a placeholder until updatePageHeight sets the real one.
		pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		pager.setOnPageChangeListener(this);
		addView(pager);
		
		// The rest of the setup is in run(); llPoints and points stay null until it has run, so
		// neither indicator method may be called before then.
		new PageBuildThread(this).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Relays each tile click to the listener given to the constructor.
		listener.onClick(v);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputed first so that the adapter, the height and the dots all use the new columns
		// and PAGE_SIZE.
		calculatePageSize(getContext());
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Each orientation's adapter is built once and reused; any other orientation value
			// keeps the current adapter.
			if (portraitAdapter == null) portraitAdapter = new PlatformPagerAdapter(mShareSite, this);
			pager.setAdapter(portraitAdapter);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (landscapeAdapter == null) landscapeAdapter = new PlatformPagerAdapter(mShareSite, this);
			pager.setAdapter(landscapeAdapter);
		}
		
		updatePageHeight(getContext());
		updatePageIndicator(getContext());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The dots are refreshed only after a swipe settles.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			//选中时才把当前页设置为高亮并把其它页设置为不高亮
			for (int i =0; i < points.length; i++){
				points[i].setImageBitmap(grayPoint);
			}
			int curPageIndex = pager.getCurrentItem();
			// With more pages than dots the dots are hidden and none is lit.
			if (curPageIndex < points.length) {
				points[curPageIndex].setImageBitmap(whitePoint);
			}
		}
	}
	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override public void onPageSelected(int position) {}

	private void updatePageHeight(Context context) {
		// Only the first page sets the height: count is capped at PAGE_SIZE, so 13 names with
		// PAGE_SIZE 32 and 8 columns give 2 rows and a height of 2*(20+74).
		int count = mShareSite.length > PAGE_SIZE ? PAGE_SIZE : mShareSite.length;
		int rows = count / columns;
		if (count % columns > 0) {
			rows += 1;
		}
		
		ViewGroup.LayoutParams params = pager.getLayoutParams();
		int padding = Utility.dip2px(context, 10);
		int itemHeight = Utility.dip2px(context, SuggestHeight);
		int realHeight = rows * (padding * 2 + itemHeight);
		params.height = realHeight;
		pager.setLayoutParams(params);
	}
	
	private void updatePageIndicator(Context context) {
		int pages = 0;
		if(mShareSite != null){
			int count = mShareSite.length;
			// Page count rounded up, so 13 names with PAGE_SIZE 6 give 2 pages plus 1 = 3.
			pages =  count / PAGE_SIZE;
			if(count % PAGE_SIZE > 0){
				pages += 1;
			}
		}
		// The dots appear only for 2 to 5 pages; one page needs no indicator, and more pages than
		// dots cannot be shown.
		if(pages > 1 && pages <= totalPageIndicator){
			llPoints.setVisibility(View.VISIBLE);
			for (int i = 0; i < pages; i++) {
				points[i].setImageBitmap(grayPoint);
				points[i].setVisibility(View.VISIBLE);
			}
			// In the 3-page example, dots 3 and 4 are removed from the layout.
			for(int i = pages; i < totalPageIndicator; i++){
				points[i].setVisibility(View.GONE);
			}
			int curPageIndex = pager.getCurrentItem();
			points[curPageIndex].setImageBitmap(whitePoint);
		}else{
			llPoints.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void run() {
		Context context = getContext();
		// Sets the real pager height before the adapter is attached.
		updatePageHeight(context);
		
		boolean isPortrait = Utility.isPortraitOritation(context);
		
		if (isPortrait) {
			portraitAdapter = new PlatformPagerAdapter(mShareSite, this);
			pager.setAdapter(portraitAdapter);
		}else {
			landscapeAdapter = new PlatformPagerAdapter(mShareSite, this);
			pager.setAdapter(landscapeAdapter);
		}
		
		// 页码指示点
		llPoints = new LinearLayout(context);
		// Dots are centered horizontally below the pager.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		llPoints.setLayoutParams(params);
		addView(llPoints);

		points = new ImageView[totalPageIndicator];
		// 5 dp is used both as the dot's size and as its margin.
		int padding = Utility.dip2px(context, 5);
		grayPoint = DrawableUtils.getBitmap(getContext(), "gray_point");		
		whitePoint = DrawableUtils.getBitmap(getContext(), "white_point");
		// 创建图片
		for (int i = 0; i < points.length; i++) {
			points[i] = new ImageView(context);
			points[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			params = new LayoutParams(padding, padding);
			params.setMargins(padding, padding, padding, 0);
			
			points[i].setLayoutParams(params);
			llPoints.addView(points[i]);
		}
		
		// Sets the initial dot state for page 0.
		updatePageIndicator(context);
	}
}
