/*
 * Runs after the add-business form, using the coordinates and form fields passed in the intent. It
 * first searches for places near those coordinates that match the new place's name. If the search
 * finds no places, or returns null, it creates the place at once. Otherwise it lists the matches
 * and waits for the user to open one or press create. A successful creation stores the new id and
 * switches back and view-place to return RESULT_OK. One progress dialog covers both network steps.
 * Both tasks are cancelled on destroy.
 */
package com.torlebex.f1rst.add_edit_business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.AddBusinessTask;
import com.torlebex.f1rst.tasks.AutocompleteWhatTask;
import com.torlebex.f1rst.types.AutocompleteWhat;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.DistanceUtils;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SuccessfullSubmissionActivity extends BaseActivity implements APIConnectionConstants {

	private RelativeLayout there_are_similar_places;
	private ListView places_list;
	private double lat;
	private double lon;
	/**
	 * Form fields keyed like "place[name]". The name drives the similarity search, and the whole
	 * map goes to AddBusinessTask.
	 */
	private HashMap<String, String> data;
	private F1rstProgressDialog dialog;
	private AutocompleteWhatTask mAutoWhatTask;
	private AutocompleteWhat mAutoWhat;
	protected AutocompleteWhatAdapter mAutoWhatAdapter;
	public ImageFetcher mImageFetcher;
	/**
	 * Last known network-provider fix. It stays null when that provider is off or has no fix, and
	 * then no distances are shown.
	 */
	public Location mCurrLocation;
	private String auth_token;
	private String createParams;
	private AddBusinessTask addBusinessTask;
	private RelativeLayout submision_message;
	private String place_id;
	/**
	 * Becomes true only after the server returns a place id.
	 */
	private boolean is_created = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_successfull_submission);
		
		TextView captionTitle = (TextView) findViewById(R.id.navigationCaption);
		captionTitle.setText(getResources().getString(R.string.review_place));
		
		// A missing extra reads as 0.
		lat = getIntent().getDoubleExtra("lat", 0);
		lon = getIntent().getDoubleExtra("lon", 0);
		data = (HashMap<String, String>) getIntent().getSerializableExtra("extra_data");
		
		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		// An empty string is used when no token is stored.
		auth_token = prefs.getString("auth_token", "");
		
		places_list = (ListView) findViewById(R.id.places_list);
		there_are_similar_places = (RelativeLayout) findViewById(R.id.there_are_similar_places);
		submision_message = (RelativeLayout) findViewById(R.id.submision_message);
        
		mImageFetcher = Utils.getImageFetcher(this);
		
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mCurrLocation = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
        // Shown before the search starts and dismissed when the search result arrives.
        dialog = new F1rstProgressDialog(this);
        dialog.show();
        
        checkIfPlaceExists();
        
	}
	
	public void onBackClick(View v){
		// The caller gets RESULT_OK only once a place was created; otherwise the activity's
		// default result is returned.
		if(is_created){
			
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
			
		}else{
			finish();
		}
	}
	
	
	/**
	 * Sets the result before opening the new place's profile, so the calling screen still learns
	 * of the creation after this one finishes.
	 */
	public void onViewPlaceClick(View v){
		
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		
		Intent i = new Intent(SuccessfullSubmissionActivity.this, PlaceProfile.class);
		i.putExtra("id", place_id);
		startActivity(i);
		
		finish();
		
		
	}
	
	/**
	 * Lets the user create the place anyway after seeing the similar ones.
	 */
	public void onCreateClick(View v){
		createPlace();
		
	}
	
	// Looks for similar places nearby; creates the place right away if none are found
	private void checkIfPlaceExists(){
		
		// Only a result with zero places, or a null result, creates the place automatically.
		mAutoWhatTask = new AutocompleteWhatTask() {

			@Override
			protected void onPostExecute(AutocompleteWhat auto) {
					
				// Dismissed first, because every branch below either shows the list or calls
				// createPlace, which reopens the dialog.
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				if (auto != null) {
					
					mAutoWhat = auto;
					
					
					if(mAutoWhat.totalPlaces.size() == 0){
						
						there_are_similar_places.setVisibility(View.GONE);
						submision_message.setVisibility(View.VISIBLE);
						createPlace();
						
					}else{
						
					// The caption changes to ask for confirmation while the matches are shown.
					TextView captionTitle = (TextView) findViewById(R.id.navigationCaption);
					captionTitle.setText(getResources().getString(R.string.are_you_sure));
						
					there_are_similar_places.setVisibility(View.VISIBLE);
					submision_message.setVisibility(View.GONE);
					
					mAutoWhatAdapter = new AutocompleteWhatAdapter(SuccessfullSubmissionActivity.this, mAutoWhat);
	    			
	    			places_list.setAdapter(mAutoWhatAdapter);
	    			
	    			// Opening a match does not finish this screen, so the user can come back and
	    			// still press create.
	    			places_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							
							Intent i = new Intent(SuccessfullSubmissionActivity.this, PlaceProfile.class);
							i.putExtra("id", mAutoWhat.totalPlaces.get(position).id);
							startActivity(i);
						}
	    				
					});
	    			
	    		
				} 
				}else {
					// A null result, such as a failed search, skips the duplicate check and
					// creates the place.
					createPlace();
				} 
			}
			
		};
		
		// With lat 52.5, lon 13.4 and name "Blue Cafe", this gives
		// "?lat=52.5&lon=13.4&dist=10&term=Blue%20Cafe"; missing coordinates show as "0.0".
		String urlParams = "?lat="+lat+"&lon="+
				lon + "&dist=" + 10 + 
				"&term="+ Uri.encode(data.get("place[name]"));
		mAutoWhatTask.execute(urlParams);
				
	}

	/**
	 * Shows similar places as rows, with photo, name, street, check-in count, category and, when a
	 * location exists, distance.
	 */
	public class AutocompleteWhatAdapter extends BaseAdapter{

		private Context mContext;
		private AutocompleteWhat mData;
		/**
		 * Refreshed on each getCount call; getView uses it to skip positions beyond the list.
		 */
		int placesCount = 0;
		ArrayList<ExplorePlaces> mPlaces;
		/**
		 * Shared by the whole adapter; getView sets it to the current row's holder just before
		 * loadPlaces reads it.
		 */
		AutoWhatViewHolder holder;
		
		public AutocompleteWhatAdapter(Context c, AutocompleteWhat data) {
			this.mContext = c;
			this.mData = data;
			mPlaces = mData.totalPlaces;
		}
		
		@Override
		public int getCount() {
			// checkinSpace is 0, so the count equals the number of places.
			int checkinSpace = 0;
			
			placesCount = mPlaces.size();
			
			return placesCount + checkinSpace;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			// New rows get a holder stored as the tag; recycled rows reuse the holder from their
			// tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.checkins_list_item,
	                    null);
	 
	            holder = new AutoWhatViewHolder();
	            holder.image = (ImageView) convertView.findViewById(R.id.placePhoto);
	            holder.text1 = (TextView) convertView.findViewById(R.id.placeCaption);
	            holder.text2 = (TextView) convertView.findViewById(R.id.placeAddress);
	            holder.text3 = (TextView) convertView.findViewById(R.id.visitsCount);
	            holder.text4 = (TextView) convertView.findViewById(R.id.categoryText);
	            holder.distance = (TextView) convertView.findViewById(R.id.time);
	            holder.distanceLayout = convertView.findViewById(R.id.layout_distance);

	            convertView.setTag(holder);
	        } else {
	            holder = (AutoWhatViewHolder) convertView.getTag();
	        }
			
	     // Load places up to placesCount
	     		
	     		if (position < placesCount) {
	     			
	     			loadPlaces(mPlaces.get(position));
	     		}
	     		
	       return convertView; 
			
		}

		private void loadPlaces(ExplorePlaces place) {
				
			
			// Visibility, size and color are set on every bind, so recycled rows show the same
			// style.
			holder.distanceLayout.setVisibility(View.VISIBLE);
			holder.text2.setVisibility(View.VISIBLE);
			holder.text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.text1.setTextColor(Color.BLACK);
			
			
			
			 
			// A place with the default avatar uses the "dark-62" image key; others use "profile".
			if (place.default_avatar) {
				mImageFetcher.loadImage(
						place.avatar.get("dark-62"),
						holder.image);

			} else {
				mImageFetcher.loadImage(
						place.avatar.get("profile"),
						holder.image);
			}

			holder.text1.setText(place.name);

			holder.text2.setText(place.address.get("street").toUpperCase());

			
			// The check-in count is converted to text; a missing entry shows as "null".
			holder.text3.setText("" + String.valueOf(place.statistics.get("checkins")));
			holder.text4.setText(place.category.get("name"));
       
				// Distance is filled in only when a current location was found at startup.
				if (mCurrLocation != null) {

					DistanceUtils distanceUtils = new DistanceUtils(mContext);

					String distanceText = distanceUtils.getDistance(
							mCurrLocation,
							place.placeLocation.get("lat"),
							place.placeLocation.get("lon"));

					holder.distance.setText(distanceText);
				}
		
			

		}
		
		public class AutoWhatViewHolder {
	        ImageView image;
	        TextView text1;
	        TextView text2;
	        TextView text3;
	        TextView text4;
	        TextView distance;
	        View distanceLayout;
	        

	    }
		
	}
	
	/**
	 * Sends the form data and coordinates to create the place; on success it shows the
	 * confirmation and stores the new id.
	 */
	private void createPlace() {
		
		// Reshown here because this can run straight from the search callback or from the create
		// button.
		dialog.show();
		
		createParams = "https://service.example/api/places?auth_token=" + auth_token;
		
		// The URL passed to execute carries the user's auth token.
		addBusinessTask = new AddBusinessTask(data, lat, lon) {

			@Override
			protected void onCancelled() {
				// Cancellation also closes the dialog.
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(String id) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				// A null id leaves the screen unchanged, with no place id stored and is_created
				// still false.
				if(id!=null){
					
					there_are_similar_places.setVisibility(View.GONE);
					submision_message.setVisibility(View.VISIBLE);
					
					TextView captionTitle = (TextView) findViewById(R.id.navigationCaption);
					captionTitle.setText(getResources().getString(R.string.create_place_successfully));
					Drawable img = SuccessfullSubmissionActivity.this.getResources().getDrawable( R.drawable.white_cross_icon );
			        captionTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			        
			        // Needed by onViewPlaceClick to open the new place's profile.
			        place_id = id;
			        is_created = true;
				}
				
			}
			
		};
		addBusinessTask.execute(createParams);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both tasks are cancelled because either may still be running when the screen closes.
		if (addBusinessTask != null) {
			addBusinessTask.cancel(true);
		}
		
 
		if (mAutoWhatTask != null) {
			mAutoWhatTask.cancel(true);
		}
	}
}
