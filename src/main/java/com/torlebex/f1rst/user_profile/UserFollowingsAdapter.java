/*
 * Binds followed places to list rows, each showing name, street, photo, distance, statistics and
 * category. The constructor reads the last known location once, from the network provider if it is
 * enabled and otherwise from GPS, so every distance is measured from the location at the time the
 * adapter is created. getView reuses rows through ViewHolder and tags each row with the place id
 * under the explore_list_item key, which the click handler in UserFollowings reads. The data list
 * is held by reference, so rows appended to it show up after notifyDataSetChanged.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.DistanceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class UserFollowingsAdapter extends BaseAdapter implements APIConnectionConstants {

	
	private Context mContext;
	private ArrayList<ExplorePlaces> mData;
	private LayoutInflater inflater = null;
	ImageFetcher mImageFetcher;
	/**
	 * Pattern "0.#" keeps at most one decimal and drops a trailing zero: 4.26 becomes "4.3", and
	 * 15.0 becomes "15".
	 */
	DecimalFormat df = new DecimalFormat("0.#");
	/**
	 * Stays null when neither provider is enabled or no last fix exists; it is passed unchanged to
	 * DistanceUtils.
	 */
	private Location mCurrLoc;
	
	
	public UserFollowingsAdapter(FragmentActivity activity, Context context, ArrayList<ExplorePlaces> places) {
		this.mContext = context;
		this.mData = places;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageFetcher=Utils.getImageFetcher(activity);
		
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		// Prefer the network provider, fall back to GPS
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// The network provider is tried first; GPS is read only when the network provider is
			// disabled.
			mCurrLoc = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mCurrLoc = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void remove(Object object) {
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View rowView = v;
		ExplorePlaces item = this.mData.get(position);
		
		ViewHolder holder = null;
		
		if(rowView == null){
			holder = new ViewHolder();
			 rowView = inflater.inflate(R.layout.explore_list_item, null);
			 holder.placeInfoView = rowView.findViewById(R.id.layout_place_info);
			 holder.placePhoto = (ImageView) rowView.findViewById(R.id.placePhoto);
			 holder.placeName=(TextView) rowView.findViewById(R.id.placeCaption);
			 holder.placeAddress=(TextView) rowView.findViewById(R.id.placeAddress);
			 holder.placeCategory=(TextView) rowView.findViewById(R.id.categoryText);
			 holder.placeVisits=(TextView) rowView.findViewById(R.id.visitsCount);
			 holder.placeRates=(TextView) rowView.findViewById(R.id.ratesCount);
			 holder.placeFollowers=(TextView) rowView.findViewById(R.id.followsCount);
			 holder.placeComments=(TextView) rowView.findViewById(R.id.commentsCount);
			 holder.distance=(TextView) rowView.findViewById(R.id.distance);
			 rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag(); 
		}
		 // Set outside the inflate branch so a recycled row always carries the id of the place it
		 // now shows.
		 rowView.setTag(R.layout.explore_list_item, item.id);
		 holder.placeName.setText(item.name);
		 holder.placeAddress.setText(item.address.get("street").toUpperCase(mContext.getResources().getConfiguration().locale));
			 // Default avatars load the "dark-62" image key, others the "profile" key.
			 if(item.default_avatar){
				 mImageFetcher.loadImage(item.avatar.get("dark-62"), holder.placePhoto);
			 }else{
				 mImageFetcher.loadImage(item.avatar.get("profile"), holder.placePhoto);
			 }

		 // Distance is computed on each bind from the stored location and the place's "lat" and
		 // "lon" values.
		 DistanceUtils mDist = new DistanceUtils(mContext);
		String distance = mDist.getDistance(mCurrLoc,item.placeLocation.get("lat"),item.placeLocation.get("lon") );
		holder.distance.setText(distance);
		 
		 // Statistics are doubles, so the shared DecimalFormat renders counts without a decimal
		 // point and ratings to one decimal.
		 HashMap<String,Double> stats = item.statistics;
		 holder.placeRates.setText(df.format(stats.get("reviews_average_rating")));
		 holder.placeFollowers.setText(df.format(stats.get("followers")));
		 holder.placeComments.setText(df.format(stats.get("comments")));
		 holder.placeVisits.setText(df.format(stats.get("checkins")));
		 
		 holder.placeCategory.setText(item.category.get("name"));
		
		return rowView;
	}
	

	/**
	 * Holds the child views found when a row is first inflated, so rebinding a recycled row needs
	 * no further lookups.
	 */
	public class ViewHolder {
		public View leftView;
		public TextView distance;
		public TextView placeComments;
		public TextView placeFollowers;
		public TextView placeRates;
		public TextView placeCategory;
		public TextView placeAddress;
		public TextView placeName;
		public ImageView placePhoto;
		public TextView placeVisits;
		public View placeInfoView;
	}



}
