/*
 * Fills a list with one row per check-in place and reuses row views through a holder that caches
 * each row's child views. For each position, getView writes the place name, the upper-cased
 * street, the formatted timestamp, the category name and the check-in count into the row. It then
 * asks the shared image fetcher to load a photo whose size key depends on the place's
 * default-avatar flag. Each row also carries the place id as a tag keyed by the row layout id.
 */
package com.torlebex.f1rst.user_profile;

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
import com.torlebex.f1rst.types.CheckInPlaces;
import com.torlebex.f1rst.utils.StringUtils;

import java.util.ArrayList;

public class UserCheckInsAdapter extends BaseAdapter implements APIConnectionConstants  {

	private Context mContext;
	private ArrayList<CheckInPlaces> mData;
	private LayoutInflater inflater = null;
	ImageFetcher mImageFetcher;
	
	
	/**
	 * Keeps the caller's list by reference, so rows always reflect its current contents; the
	 * inflater comes from the context and the image fetcher from the activity.
	 */
	public UserCheckInsAdapter(FragmentActivity activity, Context context, ArrayList<CheckInPlaces> places) {
		this.mContext = context;
		this.mData = places;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageFetcher=Utils.getImageFetcher(activity);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the CheckInPlaces entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View rowView = v;
		CheckInPlaces chInPlace = this.mData.get(position);
		
		Holder holder = null;
		
		// Inflation and view lookups happen only when no recycled row is offered; the holder is
		// stored as the plain tag and the place id under a keyed tag, so neither overwrites the
		// other.
		if(rowView == null){
			 rowView = inflater.inflate(R.layout.checkins_list_item, null);
			 holder = new Holder();
			 	holder.caption=(TextView) rowView.findViewById(R.id.placeCaption);
			 	holder.address=(TextView) rowView.findViewById(R.id.placeAddress);
			 	holder.time=(TextView) rowView.findViewById(R.id.time);
			 	holder.category=(TextView) rowView.findViewById(R.id.categoryText);
			 	holder.visits=(TextView) rowView.findViewById(R.id.visitsCount);
			 	holder.imagePlacePhoto=(ImageView) rowView.findViewById(R.id.placePhoto);
			 	
			 rowView.setTag(R.layout.checkins_list_item, chInPlace.place_id);
			 rowView.setTag(holder);
		}else{
			holder = (Holder) rowView.getTag(); 
		}
		
		 // Set again on every bind because a recycled row still carries the id of the place it
		 // showed before.
		 rowView.setTag(R.layout.checkins_list_item, chInPlace.place_id);
		 holder.caption.setText(chInPlace.place_name);
		 holder.address.setText(chInPlace.address.get("street").toUpperCase(mContext.getResources().getConfiguration().locale));
		 holder.time.setText(StringUtils.parseUnixTimeStamp(chInPlace.created_at));
		 holder.category.setText(chInPlace.category.get("name"));
		 // Concatenating with an empty string hands setText the count as text.
		 holder.visits.setText("" + chInPlace.checkins);
		 // Default avatars are loaded with the "dark-62" key, others with the "profile" key.
		 if(chInPlace.defaultAvatar){
			 mImageFetcher.loadImage(chInPlace.avatar.get("dark-62"), holder.imagePlacePhoto);
		 }else{
			 mImageFetcher.loadImage(chInPlace.avatar.get("profile"), holder.imagePlacePhoto);
		 }
		return rowView;
	}

	/**
	 * Caches the child views so findViewById runs only once per inflated row.
	 */
	private class Holder {
		TextView caption;
		TextView address;
		TextView category;
		TextView visits;
		TextView time;

		ImageView imagePlacePhoto;
	}

}
