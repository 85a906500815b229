/*
 * Binds a list of places to list rows and lets the user share, follow or unfollow, and review each
 * place from its row. The constructor takes a starting location (network fix first, then GPS) and
 * registers this adapter for location updates; each update replaces the stored location and
 * redraws the rows so distances refresh. getView reuses row views through a ViewHolder kept in the
 * view's tag, fills text, statistics and Picasso images, and attaches click listeners bound to
 * that row's place. Follow clicks check for a stored auth token, then run a POST or DELETE task
 * whose callback updates the row's follow views and the matching entry in the data list, so later
 * rebinds show the same state.
 */
package com.torlebex.f1rst.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.place_profile.WriteReviewActivity;
import com.torlebex.f1rst.tasks.DELETEFollowPlace;
import com.torlebex.f1rst.tasks.POSTFollowPlaceTask;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.DistanceUtils;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Implements LocationListener so the adapter itself receives the updates it registers for in the
 * constructor.
 */
public class ExplorePlacesAdapter extends BaseAdapter implements APIConnectionConstants, LocationListener, MixpanelEventsAndProperties {

	private LayoutInflater inflater = null;
	private Context mContext;
	private Picasso picasso;
	/**
	 * Holds the place of the most recently bound row and is overwritten on every getView call,
	 * which is why the click listeners capture rowPlace instead.
	 */
	private ExplorePlaces place;
	private View mMainView;
	private FragmentActivity mActivity;
	private ArrayList<ExplorePlaces> mData;
	/**
	 * Formats statistics with at most one decimal and no trailing zero, for example 4.0 becomes
	 * "4" and 3.57 becomes "3.6".
	 */
	DecimalFormat df = new DecimalFormat("0.#");
	float historicX = Float.NaN, historicY = Float.NaN;
	final int DELTA = 50;
	int DELTAX = 0;
	float DELTAY = 0;
	DisplayMetrics mDisplayMetrics;
	int px;
	/**
	 * Each task field is set when its request starts and reset to null in that task's
	 * onPostExecute.
	 */
	private POSTFollowPlaceTask followPlaceTask = null;
	private DELETEFollowPlace unfollowPlaceTask = null;
	@Inject
	MixpanelHandlerInterface mixpanelHandler;
	
	/* Sharing with Facebook */
	private UiLifecycleHelper uiHelper;
	/**
	 * Handed to each UiLifecycleHelper created in shareThisPlace; it forwards to
	 * onSessionStateChange, whose body is empty.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	private Bundle mBundle;
	/**
	 * Can stay null when neither provider is enabled or has a last fix; it is passed to
	 * DistanceUtils unchanged on every bind.
	 */
	private Location mCurrLoc;
	
	
	public ExplorePlacesAdapter(FragmentActivity activity, Context context, ArrayList<ExplorePlaces> data, Bundle bundle)
	{
		// Injection runs first so mixpanelHandler is set before any follow callback can use it.
		F1RSTApplication.inject(context, this);
		mContext = context;
		mActivity = activity;
		mData = data;
		inflater = (LayoutInflater)mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		picasso = Picasso.with(mContext);
		mBundle = bundle;
		
		//What is the current provider and its last location
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// The network fix is preferred; GPS is consulted only when the network provider is
		// disabled or has no last known location.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			mCurrLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (mCurrLoc==null) {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				mCurrLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		
		//Display metrics
		mDisplayMetrics = new DisplayMetrics();  
		// Reading display metrics goes through the activity's window, so the adapter has to be
		// built with an activity that has one.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        final float scale = mDisplayMetrics.density;
       px = (int) (210 * scale);
		DELTAX = 30;
		DELTAY = 30* mDisplayMetrics.density;
		//Register for current location updates
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			// A minimum time of 0 ms and a minimum distance of 100 m means a new fix is delivered
			// after roughly every 100 m of movement; with both providers enabled, both feed
			// onLocationChanged.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 100, this);
		}
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100, this);
		}
	}
	@Override
	public int getCount() {
		// The row count comes straight from the list passed to the constructor, so that list must
		// not be null.
		return mData.size();
	}
	/**
	 * getItem returns the position as an Integer rather than the ExplorePlaces entry, and
	 * getItemId returns the same index.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Caches the row's child views so findViewById runs once per inflated row; the small-photo
	  * fields are the exception and are looked up again on every bind.
	  */
	 public class ViewHolder{
	        public View leftView;
	        public View rightView;
	        
	        public View placeInfoView;
	        public ImageView placePhoto;
	        public TextView placeName;
	        public TextView placeAddress;			
	        public TextView placeCategory;
	        public TextView placeVisits;
	        public TextView placeRates;
	        public TextView placeFollowers;
	        public TextView placeComments;
	        public TextView distance;
	        
	        public LinearLayout layoutShare;
	        public TextView shareText;
	        public LinearLayout layoutFollow;
	        public ImageView followImage;
	        public TextView followText;
	        public LinearLayout layoutReview;
	        public TextView reviewText;

	        public View layoutSmallPhotos;
	        public ImageView photo1;
	        public ImageView photo2;
	        public ImageView photo3;
	    }
	 
	 public class ViewHolderAds{
		 public LinearLayout layoutAds;
	 }
	
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Updates the shared place field before any view work; everything below reads the place
		// through it until rowPlace is taken.
		place= mData.get(position);
		mMainView = convertView;
		if (mMainView == null) {
			holder = new ViewHolder();
			mMainView = inflater.inflate(R.layout.explore_list_item, null);
			holder.leftView = mMainView.findViewById(R.id.explore_list_layout);
			holder.placeInfoView = holder.leftView.findViewById(R.id.layout_place_info);
			holder.placePhoto =  (ImageView) holder.leftView.findViewById(R.id.placePhoto);
			holder.placeName = (TextView) holder.leftView.findViewById(R.id.placeCaption);
			holder.placeAddress = (TextView) holder.leftView.findViewById(R.id.placeAddress);
			holder.placeCategory = (TextView) holder.leftView.findViewById(R.id.categoryText);
			holder.placeVisits = (TextView) holder.leftView.findViewById(R.id.visitsCount);
			holder.placeRates = (TextView) holder.leftView.findViewById(R.id.ratesCount);
			holder.placeFollowers = (TextView) holder.leftView.findViewById(R.id.followsCount);
			holder.placeComments = (TextView) holder.leftView.findViewById(R.id.commentsCount);
			holder.distance = (TextView) holder.leftView.findViewById(R.id.distance);
			
			holder.rightView = mMainView.findViewById(R.id.explore_options_layout);
			holder.layoutShare = (LinearLayout) holder.rightView.findViewById(R.id.layout_share);
			holder.shareText = (TextView) holder.rightView.findViewById(R.id.shareText);
			holder.layoutFollow = (LinearLayout) holder.rightView.findViewById(R.id.layout_follow);
			holder.followImage = (ImageView) holder.rightView.findViewById(R.id.followImage);
			holder.followText = (TextView) holder.rightView.findViewById(R.id.followText);
			holder.layoutReview = (LinearLayout) holder.rightView.findViewById(R.id.layout_review);
			holder.reviewText = (TextView) holder.rightView.findViewById(R.id.reviewText);
			
			// The untagged slot holds the ViewHolder for reuse, while the keyed slot set next
			// stores the place the row currently shows.
			mMainView.setTag(holder);
		} else {
			holder = (ViewHolder) mMainView.getTag();
		}
		mMainView.setTag(R.id.explore_list_layout, place);

		// A recycled row may carry margins or a visible options panel from earlier use, so every
		// bind puts the info panel back at zero margins and hides the options panel.
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)holder.leftView.getLayoutParams();
		leftParams.setMargins(0, 0, 0, 0);
		holder.leftView.setLayoutParams(leftParams);

		holder.rightView.setVisibility(View.INVISIBLE);
		holder.placeName.setText(place.name);
		// The street is upper-cased with the device's configured locale; the address map must
		// contain a "street" value or this call throws.
		holder.placeAddress.setText(place.address.get("street").toUpperCase(mContext.getResources().getConfiguration().locale));

		// CALCULATE THE DISTANCE BETWEEN TWO GEO POINTS
		DistanceUtils distanceUtils = new DistanceUtils(mContext);
		// Distance is recomputed on each bind from mCurrLoc, so the notifyDataSetChanged in
		// onLocationChanged is what refreshes it.
		String distanceText = distanceUtils.getDistance(mCurrLoc, place.placeLocation.get("lat"), place.placeLocation.get("lon"));
		holder.distance.setText(distanceText);
		
		//Place details
		HashMap<String, Double> statisticsMap = place.statistics;
		// Each statistics key must be present, because DecimalFormat.format rejects a null value
		// with an IllegalArgumentException.
		holder.placeRates.setText(df.format(statisticsMap.get("reviews_average_rating")));
		holder.placeFollowers.setText(df.format(statisticsMap.get("followers")));
		holder.placeComments.setText(df.format(statisticsMap.get("comments")));
		holder.placeVisits.setText(df.format(statisticsMap.get("checkins")));
		holder.placeCategory.setText(place.category.get("name"));
		// Places using the default avatar load its "dark-62" image; all others load their
		// "profile" image.
		if(place.default_avatar)
			picasso.load(place.avatar.get("dark-62")).into(holder.placePhoto);
		else
			picasso.load(place.avatar.get("profile")).into(holder.placePhoto);
		holder.layoutSmallPhotos = holder.leftView.findViewById(R.id.layout_small_photos);
		holder.photo1 = (ImageView) holder.leftView.findViewById(R.id.smallPhoto1);
		holder.photo2 = (ImageView) holder.leftView.findViewById(R.id.smallPhoto2);
		holder.photo3 = (ImageView) holder.leftView.findViewById(R.id.smallPhoto3);
		
		//Small photo 
		if(mData.get(position).visitors!=null && mData.get(position).visitors.size() > 0){
				if(mData.get(position).visitors.size() == 1){
					holder.layoutSmallPhotos.setVisibility(View.VISIBLE);
					picasso.load(mData.get(position).visitors.get(0).get("thumb")).into(holder.photo1);
					holder.photo1.setVisibility(View.VISIBLE);
					holder.photo2.setImageDrawable(null);
					holder.photo3.setImageDrawable(null);
					holder.photo2.setVisibility(View.GONE);
					holder.photo3.setVisibility(View.GONE);
				} else if (mData.get(position).visitors.size() == 2){
					holder.layoutSmallPhotos.setVisibility(View.VISIBLE);
					picasso.load(mData.get(position).visitors.get(0).get("thumb")).into(holder.photo1);
					holder.photo1.setVisibility(View.VISIBLE);
					picasso.load(mData.get(position).visitors.get(1).get("thumb")).into(holder.photo2);
					holder.photo2.setVisibility(View.VISIBLE);
					holder.photo3.setImageDrawable(null);
					holder.photo3.setVisibility(View.GONE);
				} else if (mData.get(position).visitors.size() >= 3){
					holder.layoutSmallPhotos.setVisibility(View.VISIBLE);
					picasso.load(mData.get(position).visitors.get(0).get("thumb")).into(holder.photo1);
					holder.photo1.setVisibility(View.VISIBLE);
					picasso.load(mData.get(position).visitors.get(1).get("thumb")).into(holder.photo2);
					holder.photo2.setVisibility(View.VISIBLE);
					picasso.load(mData.get(position).visitors.get(2).get("thumb")).into(holder.photo3);
					holder.photo3.setVisibility(View.VISIBLE);
				}
			} else {
				holder.layoutSmallPhotos.setVisibility(View.GONE);
				holder.photo1.setImageDrawable(null);
				holder.photo2.setImageDrawable(null);
				holder.photo3.setImageDrawable(null);
				holder.photo1.setVisibility(View.GONE);
				holder.photo2.setVisibility(View.GONE);
				holder.photo3.setVisibility(View.GONE);
			}
		
		// The 10 sp and 11 sp sizes match those set in the follow and unfollow callbacks, so a row
		// looks the same whether it was just toggled or freshly bound.
		if(place.current_user_follows){
			holder.followText.setText(mContext.getString(R.string.followed));
			holder.followText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}else{
			holder.followText.setText(mContext.getString(R.string.follow));
			holder.followText.setTextSize(TypedValue.COMPLEX_UNIT_SP,  11);
		}
		
		// This selected state is what followPlace reads to choose between following and
		// unfollowing.
		holder.followImage.setSelected(place.current_user_follows);
		
		// The place of this row; the place field changes with every bound row
		final ExplorePlaces rowPlace = place;
		
		holder.layoutShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareThisPlace(rowPlace.name, rowPlace.web_url);
			}
		});
		
		// The listener passes the follow layout itself, so the follow image and text must be its
		// descendants for the lookups in followPlace and the task callbacks to find them.
		holder.layoutFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followPlace(rowPlace.id, v);
			}
		});
		
		holder.layoutReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewPlace(rowPlace);
			}
		});
		
		
		return mMainView;
	}
	
	
	/**
	 * Passes the place's id, name, web URL, profile image and coordinates as extras; the latitude
	 * and longitude come from the placeLocation map.
	 */
	private void reviewPlace( ExplorePlaces place){
		Intent writeReviewIntent = new Intent(mContext, WriteReviewActivity.class);
		writeReviewIntent.putExtra("id", place.id);
		writeReviewIntent.putExtra("name", place.name);
		writeReviewIntent.putExtra("web_url", place.web_url);
		writeReviewIntent.putExtra("image", place.avatar.get("profile"));
		writeReviewIntent.putExtra("latitude", place.placeLocation.get("lat"));
		writeReviewIntent.putExtra("longitude", place.placeLocation.get("lon"));
		mContext.startActivity(writeReviewIntent);
	}
	
	/**
	 * Without a stored auth token the login screen opens and no request is sent; otherwise the
	 * image's selected state picks the request.
	 */
	private void followPlace(String placeId, View view) {
		SharedPreferences prefs = mContext.getSharedPreferences("user_prefs", Activity.MODE_PRIVATE);
		String authToken = prefs.getString("auth_token", null);
		
		if(authToken == null){
			Intent myIntent = new Intent(mContext, LoginFollowActivity.class);
			mContext.startActivity(myIntent);
		} else {
			if(view.findViewById(R.id.followImage).isSelected()){
				unfollowThisPlace(placeId, view);
			} else {
				followThisPlace(placeId, view);
			}
		}
	}
	
	/**
	 * The progress dialog is shown before the request and dismissed in both result branches. The
	 * user id falls back to "" when none is stored. The data entry is looked up by id before the
	 * task starts so the callback can update it directly.
	 */
	private void followThisPlace(String placeId, final View view) {
		final F1rstProgressDialog dialog = new F1rstProgressDialog(mContext);
		dialog.show();
		SharedPreferences prefs = mContext.getSharedPreferences("user_prefs", Activity.MODE_PRIVATE);
		String authToken = prefs.getString("auth_token", null);
		String myUserId = prefs.getString("id", "");
		String url = "https://places-api.example/api/users/" + myUserId + "/followings?auth_token=" + authToken;
		String[] params = { url, placeId };
		final ExplorePlaces followedPlace = findPlace(placeId);
		
		followPlaceTask  = new POSTFollowPlaceTask() {

			@Override
			protected void onPostExecute(Boolean success) {
				// Clears the reference first so the field only points to a request that is still
				// running.
				followPlaceTask = null;

				if (success) {
					dialog.dismiss();
					view.findViewById(R.id.followImage).setSelected(true);
					// Writing the flag back into the data entry keeps the next getView for this
					// place showing "followed" after the view is recycled.
					if (followedPlace != null)
						followedPlace.current_user_follows = true;
					((TextView) view.findViewById(R.id.followText)).setText(R.string.followed);
					((TextView) view.findViewById(R.id.followText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					
					//Sending to Analytics
					if (followedPlace != null)
						mixpanelHandler.trackBusinessEvents("Follow", followedPlace.name,  followedPlace.category.get("name"));
				} else {
					dialog.dismiss();
				}
			}
		};
		followPlaceTask.execute(params);
		
	}
	
	/**
	 * Unlike the follow request, the place id travels in the query string, so the task receives
	 * only the URL.
	 */
	private void unfollowThisPlace(String placeId, final View view) {
		final F1rstProgressDialog dialog = new F1rstProgressDialog(mContext);
		dialog.show();
		SharedPreferences prefs = mContext.getSharedPreferences("user_prefs", Activity.MODE_PRIVATE);
		String authToken = prefs.getString("auth_token", null);
		String myUserId = prefs.getString("id", "");
		String url = "https://places-api.example/api/users/" + myUserId + "/followings?auth_token=" + authToken + "&place_id=" + placeId;
		String[] params = { url};
		final ExplorePlaces unfollowedPlace = findPlace(placeId);
		unfollowPlaceTask = new DELETEFollowPlace() {
			
			@Override
			protected void onPostExecute(Boolean followSuccess) {
				// On success the image, the data entry's flag, and the text with its 11 sp size
				// all return to the not-followed state; on failure the text is set back to
				// "followed".
				unfollowPlaceTask = null;

				if(followSuccess){
					dialog.dismiss();
					view.findViewById(R.id.followImage).setSelected(false);
					if (unfollowedPlace != null)
						unfollowedPlace.current_user_follows = false;
					((TextView) view.findViewById(R.id.followText)).setText(R.string.follow);
					((TextView) view.findViewById(R.id.followText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				}else {
					dialog.dismiss();
					((TextView) view.findViewById(R.id.followText)).setText(R.string.followed);
					mixpanelHandler.trackBusinessEvents("Follow", place.name,  place.category.get("name"));
				}
			}
		};
		unfollowPlaceTask.execute(params);
	}
	
	/**
	 * Linear search that returns the first entry whose id equals placeId; a null id or no match
	 * gives null, and the callbacks then skip updating the data entry.
	 */
	private ExplorePlaces findPlace(String placeId) {
		for (ExplorePlaces p : mData) {
			if (placeId != null && placeId.equals(p.id))
				return p;
		}
		return null;
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	}
	
	/**
	 * A new UiLifecycleHelper is created and initialized with the adapter's bundle on every share,
	 * and the pending call returned by present() is tracked on it. A FacebookException from
	 * building or presenting the dialog shows a toast instead.
	 */
	private void shareThisPlace(String placeName, String placeUrl) {
		uiHelper = new UiLifecycleHelper(mActivity, callback);
		uiHelper.onCreate(mBundle);

		try {
			FacebookDialog shareDialog = createShareDialogBuilder(placeName, placeUrl).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} catch (FacebookException e) {
			Toast.makeText(mContext, mContext.getString(R.string.facebook_app_fail), Toast.LENGTH_LONG).show();
		}
	}
	
	private FacebookDialog.ShareDialogBuilder createShareDialogBuilder(String placeName, String place_url) {
		// Every "###" in the share string resource is replaced with the place name.
		String placeTextReplaced = mContext.getString(R.string.fb_share_place).replace("###", placeName);
		return new FacebookDialog.ShareDialogBuilder(mActivity).setName(placeTextReplaced).setLink(place_url);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Storing the new fix and notifying the list makes every visible row rebind and recompute
		// its distance.
		mCurrLoc = location;
		notifyDataSetChanged();
	}
	/**
	 * The provider-status callbacks are empty, so disabling a provider keeps the last stored
	 * location.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
