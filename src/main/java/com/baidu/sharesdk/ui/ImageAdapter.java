/*
 * Fills an adapter view with one cell per supported platform: the platform's icon above its
 * localized name. The constructor builds two parallel arrays in the order of
 * Utility.getSupportPlatforms(), icon resource names and display names, so index i in both refers
 * to the same platform. getView builds a vertical LinearLayout only when no recycled view is
 * supplied, keeps its two children in a ViewHolder tag, and binds them by position.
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

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
    /**
     * Parallel to mShareSite, with both filled in the same platform order.
     */
    private String[] mThumbIds;
    private String[] mShareSite;
    
    public ImageAdapter(Context context) {
    	mContext = context;
    	ArrayList<String> priority = Utility.getSupportPlatforms();
    	ArrayList<String> icons = new ArrayList<String>();
    	for (String string : priority) {
    		icons.add(Utility.getPlatformIconName(string));
		}
    	mThumbIds = new String[priority.size()];
    	// toArray fills the presized array, so the lengths match the platform count.
    	mThumbIds = icons.toArray(mThumbIds);
    	ArrayList<String> names = new ArrayList<String>();
    	for (String string : priority) {
			// Display name looked up as a string resource keyed by the platform identifier.
			names.add(DrawableUtils.getString(mContext, string));
		}
    	mShareSite = new String[priority.size()];
    	mShareSite = names.toArray(mShareSite);
	}

	public int getCount() {
        // The count comes from the icon array; the label array has the same length.
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {  
    	ViewHolder holder;
        if (convertView == null) {  
            LinearLayout linear = new LinearLayout(mContext);
            linear.setOrientation(LinearLayout.VERTICAL);
        	// Padding is 5 dp horizontally and 7 dp vertically, converted to pixels for this
        	// context.
        	int p = Utility.dip2px(mContext, 5);
	        int vertical_p = Utility.dip2px(mContext, 7);
        	linear.setPadding(p, vertical_p, p, vertical_p);
               
	        ImageView icon = new ImageView(mContext);
	        icon.setAdjustViewBounds(true);
	        icon.setScaleType(ScaleType.CENTER_INSIDE);
	        LinearLayout.LayoutParams layoutParams = new LinearLayout
			.LayoutParams(LinearLayout
					.LayoutParams.WRAP_CONTENT, LinearLayout
					.LayoutParams.WRAP_CONTENT
			);
	        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	        icon.setLayoutParams(layoutParams);
	        linear.addView(icon);
	        
	        TextView textView = new TextView(mContext);
	        textView.setTextColor(Color.BLACK);
	        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
	        textView.setSingleLine();
	        textView.setGravity(Gravity.CENTER_HORIZONTAL);
	        LinearLayout.LayoutParams textviewLayout = new LinearLayout
			.LayoutParams(LinearLayout
					.LayoutParams.MATCH_PARENT, 
						LinearLayout
					.LayoutParams.WRAP_CONTENT
			);
	        textviewLayout.setMargins(0, p, 0, 0);
	        // In the vertical layout, weight 1 gives the label any spare height left after the
	        // icon.
	        textviewLayout.weight = 1;
	        textView.setLayoutParams(textviewLayout);
	        linear.addView(textView);
	        
	        convertView = linear;  
	        holder = new ViewHolder();
	        holder.icon = icon;
	        holder.label = textView;
	        // The tag lets a recycled cell reach its icon and label without searching its
	        // children.
	        convertView.setTag(holder);  
        }
        else {  
        	// A recycled view was built by this method, so its tag is a ViewHolder.
        	holder = (ViewHolder) convertView.getTag();  
        }  
        if (null != holder) {
        	if (null != holder.icon) {
        		// The position is checked against each array before indexing, so an out-of-range
        		// position leaves the cell's old content in place.
        		if (position >=0 && position < mThumbIds.length) {
        			holder.icon.setImageBitmap(DrawableUtils.getOriBitmap(mContext, mThumbIds[position]));
        		}
        	}
        	if (null != holder.label) {
        		if (position >=0 && position < mShareSite.length) {
        			holder.label.setText(mShareSite[position]);
        		}
        	}
        }
        return convertView;
    }
}
