/*
 * Binds a list of friend records, each a string map, to rows that show a display name, an
 * upper-cased city and a profile image. The caller owns the list, and getCount and getView read it
 * directly on each call, so changes show once the adapter is notified. Row views are reused
 * through a Holder stored as the view's plain tag. The friend's id goes under a second tag keyed
 * by the row layout id, where a list item click can read it.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;

public class MyFriendsCheckinsAdapter extends BaseAdapter implements APIConnectionConstants{

	private Context mContext;
	private ArrayList<HashMap<String, String>> mData;
	private LayoutInflater inflater = null;

	ImageFetcher mImageFetcher;
	
	public MyFriendsCheckinsAdapter(FragmentActivity mainActivity, Context context, ArrayList<HashMap<String, String>> data) {
		mContext = context;
		mData = data;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageFetcher = Utils.getImageFetcher(mainActivity);
    }
	
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the friend's map, so callers take the record from the
		// list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		Holder mViewholder;

		if (convertView == null) {
			//Inflating the layout on xml
			vi = inflater.inflate(R.layout.user_friends_list_item, null); 

			//Creating one object Viewholder
			mViewholder = new Holder();

			//Finding UI components
			mViewholder.caption = (TextView) vi.findViewById(R.id.userCaption);
			mViewholder.address = (TextView) vi.findViewById(R.id.userAddress);
			mViewholder.imagePlacePhoto =(ImageView) vi.findViewById(R.id.userPhoto);
			
			vi.setTag( mViewholder);
			
		} else {
			mViewholder = (Holder) vi.getTag();
		}

		// Bind the row's data on every call so recycled views show the right friend
		mViewholder.caption.setText(mData.get(position).get("display_name"));
		// Every map must hold a city_name value, which is upper-cased using the device's current
		// configuration locale.
		mViewholder.address.setText(mData.get(position).get("city_name")
				.toUpperCase(mContext.getResources().getConfiguration().locale));
		mImageFetcher.loadImage(mData.get(position).get("profile"), mViewholder.imagePlacePhoto);
		// Keyed by the layout id so it does not overwrite the Holder tag; PlaceCheckIns reads this
		// id on item click to open the user's profile.
		vi.setTag(R.layout.user_friends_list_item, mData.get(position).get("id"));

		return vi;
	}

	private class Holder {
		TextView caption;
		TextView address;
		ImageView imagePlacePhoto;
	}

	
}
