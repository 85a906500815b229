/*
 * Backs the sub-category list: each row is a single TextView showing one map's "name" value. The
 * row count is the size of the list passed in. A new row view is inflated for every position.
 */
package com.torlebex.f1rst.add_edit_business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCategoriesAdapter extends BaseAdapter implements APIConnectionConstants{

	private Context mContext;
	/**
	 * The same list object the activity passes in; row positions index it directly.
	 */
	private ArrayList<HashMap<String, String>> mData;
	private LayoutInflater inflater=null;
	ImageFetcher mImageFetcher;

	public SubCategoriesAdapter(Context c, ArrayList<HashMap<String, String>> data) {
		this.mContext = c;
		this.mData = data;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		TextView view = (TextView) v;
		
		// Position maps one-to-one onto mData, so it must be below getCount().
		final HashMap<String, String> userData = mData.get(position);
		// Inflate the view
		view = (TextView) inflater.inflate(R.layout.sub_category_list_item, null);
		
		// If a map has no "name" entry, setText receives null and the row shows no text.
		view.setText(userData.get("name"));
		
		
		return view;
	}

}
