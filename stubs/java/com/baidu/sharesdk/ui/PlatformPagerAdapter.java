/*
 * Stand-in for a missing class of the Baidu share SDK: the pager adapter of the platform
 * grid. Each page holds WeiboGridView.PAGE_SIZE cells in rows of WeiboGridView.columns; a cell is
 * made by ImageAdapter, has its platform's index as id and sends its clicks to the grid.
 */
package com.baidu.sharesdk.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class PlatformPagerAdapter extends PagerAdapter {
	private String[] sites;
	private WeiboGridView grid;
	private ImageAdapter cells;

	PlatformPagerAdapter(String[] sites, WeiboGridView grid) {
		this.sites = sites;
		this.grid = grid;
		cells = new ImageAdapter(grid.getContext());
	}

	@Override
	public int getCount() {
		return (sites.length + WeiboGridView.PAGE_SIZE - 1) / WeiboGridView.PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(container.getContext());
		page.setOrientation(LinearLayout.VERTICAL);
		int first = position * WeiboGridView.PAGE_SIZE;
		int end = Math.min(sites.length, first + WeiboGridView.PAGE_SIZE);
		LinearLayout row = null;
		for (int i = first; i < end; i++) {
			if ((i - first) % WeiboGridView.columns == 0) {
				row = new LinearLayout(container.getContext());
				page.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			View cell = cells.getView(i, null, row);
			cell.setId(i);
			cell.setOnClickListener(grid);
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Keeps a short last row's cells as wide as a full row's.
		if (row != null) {
			row.setWeightSum(WeiboGridView.columns);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
