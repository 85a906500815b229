/*
 * Binds a list of PlaceReview check-in records to rows in the same row layout
 * MyFriendsCheckinsAdapter uses, showing the reviewer's name, upper-cased city and profile image.
 * The list is held by reference, so items the activity appends show once it calls
 * notifyDataSetChanged. Views are recycled through a Holder in the plain tag. The reviewer's user
 * id goes in a tag keyed by the layout id for the click handler.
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
import com.torlebex.f1rst.types.PlaceReview;

import java.util.ArrayList;

public class PlaceCheckInsAdapter extends BaseAdapter implements APIConnectionConstants{

	private Context mContext;
	private ArrayList<PlaceReview> mData;
	private LayoutInflater inflater = null;
	
	ImageFetcher mImageFetcher;
	
	public PlaceCheckInsAdapter(FragmentActivity mainActivity, Context context, ArrayList<PlaceReview> data) {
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
		// Returns the position, not the PlaceReview, so callers read records from the list itself.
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
		PlaceReview mPlaceReview = mData.get(position);
		
		if (convertView == null) {

			vi = inflater.inflate(R.layout.user_friends_list_item, null); 
			mViewholder = new Holder();
			
			mViewholder.caption = (TextView) vi.findViewById(R.id.userCaption);
			mViewholder.address = (TextView) vi.findViewById(R.id.userAddress);
			
			mViewholder.imagePlacePhoto =(ImageView) vi.findViewById(R.id.userPhoto);
			vi.setTag( mViewholder);
	        
		} else {
			mViewholder = (Holder) vi.getTag();
		}
		vi.setTag(R.layout.user_friends_list_item, mPlaceReview.user_id);
		
		mViewholder.caption.setText(mPlaceReview.user_name);
		// Each review must carry an address map with city_name and an avatar map with profile; the
		// city is upper-cased in the current configuration locale.
		mViewholder.address.setText(mPlaceReview.address.get("city_name")
				.toUpperCase(mContext.getResources().getConfiguration().locale));
		mImageFetcher.loadImage(mPlaceReview.avatar.get("profile"), mViewholder.imagePlacePhoto);
		
		return vi;
	}

	private class Holder {
		TextView caption;
		TextView address;
		ImageView imagePlacePhoto;
	}

	
}
