/*
 * Fills grid cells from a list of BadgesBadge, inflating the given layout resource, which must
 * hold the views gridImage and gridText. The count and the items come straight from the list, and
 * each item id is its position. Each cell shows the badge name in white or black, set by
 * whiteText. Its icon, loaded through ImageFetcher, is the "grey" one when currentUser is set and
 * the user lacks the badge, and the "color" one in every other case.
 */
package com.torlebex.f1rst.badges;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.BadgesBadge;

import java.util.ArrayList;

/**
 * Grid adapter for badges
 */
public class BadgesAdapter extends BaseAdapter implements APIConnectionConstants {

	private Context mContext;

	private ArrayList<BadgesBadge> mData;
	
	/**
	 * When false, every badge gets its colour icon, whether the user has it or not.
	 */
	private boolean mCurrentUser;

	private int mResource;

	private LayoutInflater inflater;

	private ImageFetcher mImageFetcher;

	private boolean whiteText;

	public BadgesAdapter(FragmentActivity activity, Context c, int resource, ArrayList<BadgesBadge> data, boolean currentUser, boolean whiteText) {
		mContext = c;
		mResource = resource;
		mData = data;
		mCurrentUser = currentUser;
		this.whiteText = whiteText;
		// The image fetcher comes from the activity, and the inflater comes from the separate
		// context c.
		mImageFetcher = Utils.getImageFetcher(activity);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BadgesBadge getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView imageView;
		TextView textView;

		BadgesBadge badge = getItem(position);

		// A recycled cell is reused as it is; only a null view is inflated. Both branches then
		// look up the same two child views.
		if (view == null) {
			view = inflater.inflate(mResource, null);
			imageView = (ImageView) view.findViewById(R.id.gridImage);
			textView = (TextView) view.findViewById(R.id.gridText);
		} else {
			imageView = (ImageView) view.findViewById(R.id.gridImage);
			textView = (TextView) view.findViewById(R.id.gridText);
		}
		if (whiteText) {
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setTextColor(Color.BLACK);
		}
		
		textView.setText(badge.name);

		// For example, an unowned badge shows grey in BadgesActivity, where currentUser is true,
		// and in colour in BadgeInfoActivity, where it is false.
		if (!badge.userHas && mCurrentUser) {
			mImageFetcher.loadImage(badge.icons.get("grey"), imageView);
		} else {
			mImageFetcher.loadImage(badge.icons.get("color"), imageView);
		}

		return view;
	}

}
