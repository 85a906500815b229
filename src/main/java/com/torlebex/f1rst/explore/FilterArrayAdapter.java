/*
 * Renders a fixed string list of filter options where the row at mFilterPosition gets a visible
 * check icon and the highlight color while every other row shows black text with a hidden check.
 * getView applies that first, then overrides row 4 by the open-now flag alone, so row 4's look
 * ignores mFilterPosition. For example, a filter position of 4 with open-now off leaves row 4
 * unchecked and black.
 */
package com.torlebex.f1rst.explore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.R;

public class FilterArrayAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private String[] mItems;
	private int mRes, mFilterPosition;

	private boolean mIsOpenNowChecked;
	/**
	 * The resource id is passed to the superclass and also used for inflation, so that layout must
	 * contain filterText and filterImage.
	 */
	public FilterArrayAdapter(Context ctx, int typedArrayId, String[] items, int filterPosition, boolean isOpenNowChecked) {
		super(ctx, typedArrayId, items);
		mContext = ctx;
		mItems = items;
		mRes = typedArrayId;
		mFilterPosition = filterPosition;
		mIsOpenNowChecked = isOpenNowChecked;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent only when there is no recycled view.
			v = inflater.inflate(mRes, null);
		}
		TextView name = (TextView) v.findViewById(R.id.filterText);
		name.setText(mItems[position]);

		ImageView check = (ImageView) v.findViewById(R.id.filterImage);
		// Each branch sets both visibility and text color, so a recycled row never keeps the
		// previous row's styling.
		if(position == mFilterPosition){
			check.setVisibility(View.VISIBLE);
			name.setTextColor(mContext.getResources().getColor(R.color.explore_filter_selected_text_color));
		} else {
			check.setVisibility(View.INVISIBLE);
			name.setTextColor(Color.BLACK);
		}
		if(mIsOpenNowChecked){
			if(position == 4){
				check.setVisibility(View.VISIBLE);
				name.setTextColor(mContext.getResources().getColor(R.color.explore_filter_selected_text_color));
			}
		} else {
			if(position == 4){
				check.setVisibility(View.INVISIBLE);
				name.setTextColor(Color.BLACK);
			}
		}
		
		return v;
	}
}
