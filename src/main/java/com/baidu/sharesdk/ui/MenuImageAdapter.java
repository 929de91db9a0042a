/*
 * Fills an adapter view with one cell per supported platform: the platform logo (from
 * getPlatformLogoName) above its localized name in white, centered text. The constructor builds
 * parallel arrays of logo names and display names in the order of Utility.getSupportPlatforms(),
 * so one index selects one platform in both. getView creates a padded vertical cell only when no
 * recycled view is given, keeps its children in a ViewHolder tag, and binds them by position.
 */
package com.baidu.sharesdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.Utility;

import java.util.ArrayList;

public class MenuImageAdapter extends BaseAdapter
{
	private Context	  mContext;
	/**
	 * Parallel to mShareSite; both have one entry per platform.
	 */
	private String[]  mThumbIds;
	private String[]  mShareSite;

	public MenuImageAdapter(Context context)
	{
		mContext = context;
		ArrayList<String> priority = Utility.getSupportPlatforms();
		ArrayList<String> icons = new ArrayList<String>();
		for (String string : priority)
		{
			icons.add(Utility.getPlatformLogoName(string));
		}
		mThumbIds = new String[priority.size()];
		// The presized array receives the list, keeping both arrays the same length.
		mThumbIds = icons.toArray(mThumbIds);
		ArrayList<String> names = new ArrayList<String>();
		for (String string : priority)
		{
			// Label text is the string resource named by the platform identifier.
			names.add(DrawableUtils.getString(mContext, string));
		}
		mShareSite = new String[priority.size()];
		mShareSite = names.toArray(mShareSite);
	}

	public int getCount()
	{
		// The item count is the number of supported platforms.
		return mThumbIds.length;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			LinearLayout linear = new LinearLayout(mContext);
			linear.setOrientation(LinearLayout.VERTICAL);
			int p = Utility.dip2px(mContext, 5);
			// p2 gives 10 dp padding on every side; p is reused below as the 5 dp gap above the
			// label.
			int p2 = Utility.dip2px(mContext, 10);
			linear.setPadding(p2, p2, p2, p2);

			ImageView icon = new ImageView(mContext);
			icon.setAdjustViewBounds(true);
			icon.setScaleType(ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			icon.setLayoutParams(layoutParams);
			linear.addView(icon);

			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setSingleLine();
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams textviewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			textviewLayout.setMargins(0, p, 0, 0);
			// The weight hands the label the spare vertical space under the logo.
			textviewLayout.weight = 1;
			textView.setLayoutParams(textviewLayout);
			linear.addView(textView);

			convertView = linear;
			holder = new ViewHolder();
			holder.icon = icon;
			holder.label = textView;
			// A recycled cell reaches its views through this tag.
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (null != holder)
		{
			if (null != holder.icon)
			{
				// Bounds are checked per array; positions outside the range keep whatever the
				// recycled cell showed.
				if (position >= 0 && position < mThumbIds.length)
				{
					holder.icon.setImageBitmap(DrawableUtils.getOriBitmap(
						mContext, mThumbIds[position]));
				}
			}
			if (null != holder.label)
			{
				if (position >= 0 && position < mShareSite.length)
				{
					holder.label.setText(mShareSite[position]);
				}
			}
		}
		return convertView;
	}
}
