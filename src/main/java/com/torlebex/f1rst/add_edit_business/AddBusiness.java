/*
 * Collects a new business place (name, street address, country, city, category, subcategory,
 * postcode and phone) and keeps one map marker on its position before handing the fields to a
 * submission screen. On start it loads the country list; once that list and a first device
 * location are both known, the handler reverse-geocodes the point, matches the returned country
 * code against the list and loads that country's cities. Country, city, address-picker and
 * category screens report back through onActivityResult, and a typed address is forward-geocoded.
 * The flags from_getAdress, from_getLocation and from_country are set before a cities load and
 * read when it finishes, to decide whether the matched city's stored coordinates replace lat/lon.
 */
package com.torlebex.f1rst.add_edit_business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.DownloadImageTask;
import com.torlebex.f1rst.tasks.GetAddressTask;
import com.torlebex.f1rst.tasks.GetCitiesTask;
import com.torlebex.f1rst.tasks.GetCountriesTask;
import com.torlebex.f1rst.tasks.GetLocationFromAddress;
import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.types.Country;
import com.torlebex.f1rst.utils.ConnectionUtils;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.LocationServicesUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity itself receives map taps, location fixes from both the Play services client and the
 * framework LocationManager, and the Play services connection callbacks.
 */
public class AddBusiness extends BaseActivity
		implements APIConnectionConstants,GoogleMap.OnMapClickListener,LocationListener,android.location.LocationListener,GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener {
	

	private Location mLocation;
	private LinearLayout map_layout;
	private LocationClient mLocationClient;
	private GoogleMap mMap;
	private ImageFetcher mImageFetcher;
	/**
	 * Registered on the LocationClient in onConnected and removed again in setUpMap, so only the
	 * first fix delivered while connected moves the camera through this request.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000).setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private EditText address_edittxt,place_name,place_postcode,place_phone_number;
	private GetAddressTask getAddress;
	private String address,category_image,long_name,short_name,mCityName,category_name,category_id,subcategory_id,street_address;
	
	private TextView mCountryTextView,mCityTextView;
	private GetCountriesTask mCountriesTask;
	private GetCitiesTask mCitiesTask;
	private ArrayList<Country> mCountries;
	private ArrayList<City> mCities;
	/**
	 * A value of 0 for both coordinates means no position yet: onResume only sets up the map and
	 * client in that state, and setUpMap and the category result only use lat/lon when both are
	 * non-zero.
	 */
	private double lat=0;
	private double lon=0;
	private LatLng point,selectedPoint;
	private LocationManager manager;
	private Location mCurrLoc;
	private String auth_token,createParams,citiesUrl,mCityId,mCountryId,mCountryName;
	private F1rstProgressDialog dialog;
	private ScrollView myScroll;
	private RelativeLayout chosen_category,chosen_subcategory,add_category,add_subcategory;
	private ImageView delete_category,delete_subcategory;
	/**
	 * from_getAdress is true when the address came from reverse geocoding or the address picker,
	 * and false after a country or city choice or a forward lookup. getCities reads all three
	 * flags and resets from_getLocation and from_country after each load.
	 */
	private boolean from_getAdress = true,from_getLocation=false,from_country=false;
	/**
	 * Each request code must differ from the others, CLOSE included, because onActivityResult
	 * tests them one after another on the same call.
	 */
	private static final int ADDRESS_REQUEST_CODE  = 1;
	private static final int ADD_CATEGORY  = 2;
	private static final int ADD_SUB_CATEGORY  = 4;
	private static final int CITY_REQUEST_CODE=5;
	private static final int COUNTRY_REQUEST_CODE=10;
	private GetLocationFromAddress getLocation;
	
	  /**
	   * Rebuilt on every createPlace call. It is keyed by bracketed form-parameter names and sent
	   * as a Serializable extra.
	   */
	  HashMap<String, String> createFields; 
	private final static int CLOSE=123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen before setContentView so the inflated views pick it up.
		if (Build.VERSION.SDK_INT < 13){
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		} 
		else {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		setContentView(R.layout.activity_add_business);
		((TextView) findViewById(R.id.navigationCaption)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.white_cross_icon), null, null, null);
		((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.add_business));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		
		// The token falls back to an empty string when no token has been stored under
		// "user_prefs".
		SharedPreferences prefs = getSharedPreferences("user_prefs",Context.MODE_PRIVATE);
		auth_token = prefs.getString("auth_token", "");
		
		manager = (LocationManager) getSystemService(LOCATION_SERVICE);
	
		mCountryTextView=(TextView)findViewById(R.id.country_text_view);
		mCityTextView=(TextView)findViewById(R.id.city_text_view);
		address_edittxt=(EditText)findViewById(R.id.address_edittext);
		place_name=(EditText)findViewById(R.id.place_name);
		place_postcode=(EditText)findViewById(R.id.place_postcode);
		place_phone_number=(EditText)findViewById(R.id.place_phone_number);
		chosen_category=(RelativeLayout)findViewById(R.id.chosen_category);
		chosen_subcategory=(RelativeLayout)findViewById(R.id.chosen_subcategory);
		add_category=(RelativeLayout)findViewById(R.id.add_category);
		add_subcategory=(RelativeLayout)findViewById(R.id.add_subcategory);
		delete_category=(ImageView)findViewById(R.id.delete_category);
		delete_subcategory=(ImageView)findViewById(R.id.delete_subcategory);
		map_layout=(LinearLayout)findViewById(R.id.map_layout);
		myScroll=(ScrollView)findViewById(R.id.scroll);
		mImageFetcher = Utils.getImageFetcher(this);
		dialog=new F1rstProgressDialog(this);
		
		mCountryTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens only after the country list has arrived. The list travels as a
				// Serializable extra.
				if(mCountries!=null){
				Intent i =  new Intent(AddBusiness.this, ChooseCountryOrCityActivity.class);
				i.putExtra("countries", mCountries);
				startActivityForResult(i, COUNTRY_REQUEST_CODE);
				}
			}
		});
		
		mCityTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening requires a loaded city list, but only citiesUrl is passed to the picker.
				if(mCities!=null){
				Intent i =  new Intent(AddBusiness.this, ChooseCountryOrCityActivity.class);
				i.putExtra("cities", citiesUrl);
				startActivityForResult(i, CITY_REQUEST_CODE);
							
				}
				
			}
		});
		
		// The location-services dialog is shown only when the helper returns one and the activity
		// is not finishing.
		AlertDialog alert=LocationServicesUtils.getLocationServicesDialog(this);
		if(alert!=null && !isFinishing()){
			alert.show();
		}
		
		// The countries task can use mMap in its callback although the map is fetched below,
		// because onPostExecute runs on the main thread only after onCreate returns.
		getCountries();
		
		map_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns true, so touches that reach map_layout itself are consumed
				// there.
				myScroll.setOnClickListener(null);
				return true;
			}
		});
		
		
		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));

		mMap = mapFragment.getMap();
		
		address_edittxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // The Enter key or editor action id 6 starts a forward lookup of the typed text.
		        // from_getLocation makes the cities load that may follow take the matched city's
		        // coordinates.
		        if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId==6)) {
		        	from_getAdress=true;
		        	from_getLocation=true;
		        	getLocation();
		        }
		        // Returning false lets the editor's default handling of the action run as well.
		        return false;
		    }
		});
		
		address_edittxt.setSelection(address_edittxt.getText().length());
		
	    delete_category.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing category_image makes later marker updates use the plain pin. The
				// add-subcategory row is hidden until a category is chosen again.
				category_image=null;
				chosen_category.setVisibility(View.GONE);
				add_category.setVisibility(View.VISIBLE);
				add_subcategory.setVisibility(View.GONE);
				mMap.clear();
			}
		});
	    
	    delete_subcategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With subcategory_id null, onCreateClick refuses to submit until a new
				// subcategory is picked.
				subcategory_id=null;
				chosen_subcategory.setVisibility(View.GONE);
				add_subcategory.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map and the Play services client are only prepared while no position is known. For
		// example, after returning from a picker that set lat/lon, the client is not reconnected.
		if(lat == 0 && lon == 0){
			setUpMapIfNeeded();
			setUpLocationClientIfNeeded();
			mLocationClient.connect();
		}
		// Both framework providers are registered with zero time and distance minimums on every
		// resume, and onPause unregisters them.
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The Play services client is disconnected and the LocationManager updates registered
		// in onResume are removed here.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
		manager.removeUpdates(this);
	}
	
	// get list of countries
	
	private void getCountries() {
		// The callback decides how the first position is found. If a fix already exists, message 0
		// starts reverse geocoding. Otherwise it takes the last known network fix, or the GPS fix
		// only when the network provider is disabled. With neither provider enabled, it uses a
		// fixed fallback location.
		mCountriesTask = new GetCountriesTask() {

			// onPostExecute displays the results of the AsyncTask.
			@Override
			protected void onPostExecute(ArrayList<Country> result) {
				mCountriesTask = null;
				if (result.size() > 0) {
					mCountries = result;
					if (mCurrLoc != null) {
						myHandler.sendEmptyMessage(0);
					}else{
						if(manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
							mCurrLoc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if(mCurrLoc!=null){
								point = new LatLng(mCurrLoc.getLatitude(), mCurrLoc.getLongitude());
								myHandler.sendEmptyMessage(0);
							}
						}else if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
							mCurrLoc = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if(mCurrLoc!=null){
								point = new LatLng(mCurrLoc.getLatitude(), mCurrLoc.getLongitude());
								myHandler.sendEmptyMessage(0);
							}
						}else{
							// Fallback when no provider is enabled: a hard-coded country code,
							// city name and coordinates, shown at zoom 12. The matching country's
							// cities are then loaded directly, without the handler.
							short_name="TT";
							mCityName="Port Of Spain";
							lat = 10.6648563594267640;
					    	lon=-61.5222942084073400;
						mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 12));
						for(int i=0;i<mCountries.size();i++){
							if(short_name.equals(mCountries.get(i).iso2)){
								mCountryTextView.setText(mCountries.get(i).name);
								mCountryName=mCountries.get(i).name;
								citiesUrl=mCountries.get(i).citiesUrl;
								getCities();
								mCitiesTask.execute(citiesUrl);
								// The address field is cleared because the fallback position
								// carries no street.
								address_edittxt.setText("");
								break;
							}
						}
						
						}
					}
				} else {
					Toast.makeText(AddBusiness.this,
							getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT)
							.show();
					// An empty list keeps mCountries non-null, so the country picker still opens,
					// with nothing to choose.
					mCountries = new ArrayList<Country>();
				}
				// The dialog is closed here only when nothing else will close it. For example, the
				// fallback branch leaves mCitiesTask set, so the dialog stays up until the cities
				// callback dismisses it.
				if ((mCurrLoc == null || result.size() == 0) && mCitiesTask == null && dialog != null
						&& dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}
			}

			@Override
			protected void onCancelled() {
				mCountriesTask = null;
				if (dialog != null && dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}
			}
		};
		// Without a network the task never runs and mCountries stays null, so the country picker
		// never opens.
		if(ConnectionUtils.isNetworkAvailable(this)){
	      	if(dialog!=null && !isFinishing()){
					dialog.show();
	      	}
			mCountriesTask.execute();
	      }else{
	    	  Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
	      }
	}
	
	
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The address picker returns the street, both country names, the city and the
			// coordinates chosen on its map.
			if (requestCode == ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
				address = data.getStringExtra("address");
				long_name = data.getStringExtra("long_name");
				short_name = data.getStringExtra("short_name");
				mCityName = data.getStringExtra("city");
				lat = data.getDoubleExtra("lat",0);
				lon = data.getDoubleExtra("lon",0);
				
				address_edittxt.setText(address);
				address_edittxt.setSelection(address_edittxt.getText().length());
				street_address=address;
				
				from_getAdress = true;
				
				// The first country whose iso2 equals the returned short code supplies the cities
				// URL. Its cities load then resolves mCityId from mCityName.
				for(int i=0;mCountries!=null && i<mCountries.size();i++){
					if(short_name.equals(mCountries.get(i).iso2)){
						mCountryTextView.setText(mCountries.get(i).name);
						mCountryName=mCountries.get(i).name;
						citiesUrl=mCountries.get(i).citiesUrl;
						getCities();
						if(ConnectionUtils.isNetworkAvailable(this) && !isFinishing()){
							dialog.show();
							mCitiesTask.execute(mCountries.get(i).citiesUrl);
						}else{
							Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
				// A chosen category shows its image as the marker; without one the plain orange
				// pin is used.
				if(category_image!=null){
					createMarker();
				}else{
					setMarker();
				}
			}
			
			if (requestCode == ADD_CATEGORY && resultCode == RESULT_OK) {
				
				category_name = data.getStringExtra("name");
				category_image = data.getStringExtra("image");
				category_id=data.getStringExtra("id");
				
				chosen_category.setVisibility(View.VISIBLE);
				add_category.setVisibility(View.GONE);
				((TextView) chosen_category.findViewById(R.id.category_name)).setText(category_name);
				mImageFetcher.loadImage(category_image, (ImageView) chosen_category.findViewById(R.id.category_image));
				add_subcategory.setVisibility(View.VISIBLE);
				
				// The image marker needs a real position: both coordinates must be non-zero.
				// Otherwise the plain pin is drawn at whatever lat/lon hold.
				if(lat!=0 && lon!=0){
				createMarker();
				}else{
					setMarker();
				}
			}
			
			if (requestCode == ADD_SUB_CATEGORY && resultCode == RESULT_OK) {
				subcategory_id=data.getStringExtra("id");
				chosen_subcategory.setVisibility(View.VISIBLE);
				add_subcategory.setVisibility(View.GONE);
				((TextView) chosen_subcategory.findViewById(R.id.subcategory_name)).setText(data.getStringExtra("name"));
			}
			
			// Choosing a country clears mCityName, so the cities callback selects the first city.
			// from_country makes that city's coordinates replace lat/lon.
			if(requestCode== COUNTRY_REQUEST_CODE && resultCode==RESULT_OK){
				mCountryTextView.setText(data.getStringExtra("name"));
				mCountryId=data.getStringExtra("id");
				mCountryName=data.getStringExtra("name");
				from_getAdress=false;
				mCityName=null;
				citiesUrl=data.getStringExtra("web_url");
				from_country = true;
				getCities();
				if(ConnectionUtils.isNetworkAvailable(this) && !isFinishing()){
					dialog.show();
					mCitiesTask.execute(data.getStringExtra("web_url"));
				}else{
					Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
				}
				
			}
			
			// The picked city supplies the coordinates directly. Since from_getAdress is forced
			// false, the check below only requires both names to be non-null before clearing the
			// old street.
			if(requestCode==CITY_REQUEST_CODE && resultCode==RESULT_OK){
				mCityTextView.setText(data.getStringExtra("name"));
				mCityId=data.getStringExtra("id");
				mCityName=data.getStringExtra("name");
				lat=data.getDoubleExtra("latitude", 0);
				lon=data.getDoubleExtra("longitude", 0);
				from_getAdress=false;
				if(from_getAdress == false && mCountryName!=null && mCityName!=null){
					address_edittxt.setText("");
				}
				mCityTextView.setText(mCityName);
				
				mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
			}
			
			// The submission screen returning OK closes this form as well.
			if(requestCode== CLOSE && resultCode==RESULT_OK){
				finish();
			}
		};
		

	
	public void onAddCategoryClick(View view) {
		Intent i = new Intent(this, AddBusinessCategories.class);
		startActivityForResult(i, ADD_CATEGORY);	
	} 		
	
	public void onAddSubCategoryClick(View view) {
		Intent i = new Intent(this, SubCategories.class);
		// Sends the current category_id, which is null if no category has been chosen.
		i.putExtra("id", category_id);
		startActivityForResult(i, ADD_SUB_CATEGORY);
	} 
	
	public void onBackClick(View v) {
		finish();
	}
	
	/**
	 * Checks run in order: name, then address, then city. With mCityId still null nothing happens
	 * and no message is shown; a missing subcategory only produces a toast.
	 */
	public void onCreateClick(View view){
		if(place_name.getText().toString().equalsIgnoreCase("")){
			place_name.setError(getResources().getString(R.string.requared));
			place_name.setFocusable(true);
			place_name.requestFocus();
		}else if(address_edittxt.getText().toString().equalsIgnoreCase("")){
			address_edittxt.setError(getResources().getString(R.string.requared));
			address_edittxt.setFocusable(true);
			address_edittxt.requestFocus();
		}else if(mCityId!=null){
			if(subcategory_id ==null){
				Toast.makeText(this, R.string.choose_category, Toast.LENGTH_LONG).show();
			}else{
				createPlace();
			}
						
		}
	}
	
	/**
	 * Street, postcode and phone are sent exactly as typed, and the city is sent as mCityId. The
	 * coordinates travel as separate double extras, and the result returns under CLOSE.
	 */
	private void createPlace() {
		createFields= new HashMap<String, String>();
		createFields.put("place[name]", place_name.getText().toString());
		createFields.put("place[address][street]", address_edittxt.getText().toString());
		createFields.put("place[address][city_id]", mCityId);
		createFields.put("place[address][postcode]", place_postcode.getText().toString());
		createFields.put("sub_categories[0][id]", subcategory_id);
		createFields.put("place[phone_number]", place_phone_number.getText().toString());
		
	Intent i = new Intent(this, SuccessfullSubmissionActivity.class);
	i.putExtra("lat", lat);
	i.putExtra("lon",lon);
	i.putExtra("extra_data",createFields);
	startActivityForResult(i, CLOSE);
	}

	/**
	 * The my-location layer is drawn but its button is hidden. Map taps are routed to onMapClick.
	 */
	private void setUpMapIfNeeded() {
		if (mMap != null) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			UiSettings settings = mMap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			settings.setScrollGesturesEnabled(true);
			mMap.setMyLocationEnabled(true);
			settings.setMyLocationButtonEnabled(false);
			mMap.setOnMapClickListener(this);
		}
	}

	/**
	 * Re-centres on lat/lon at zoom 15 when a position is known, then stops the Play services
	 * updates.
	 */
	private void setUpMap(Location location) {
		if (lat!=0 && lon!=0) {
			mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
		}		
		mLocationClient.removeLocationUpdates(this);
	}

	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			// Built once with the application context. The activity serves as both connection and
			// failure listener, and onResume and onPause connect and disconnect it.
			mLocationClient = new LocationClient(getApplicationContext(), this, this); // connect
																						// and
																						// disconnect
			
		}
	}
	
	/**
	 * Both the location callback and the countries callback post message 0 here, so reverse
	 * geocoding starts from the main thread whichever of the two finishes last.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getAddress();
			default:
				break;
			}
		}
	};
	
	/**
	 * Callers post the message only when mCurrLoc and mCountries are both set, which this method
	 * relies on. It copies the fix into lat/lon and drops the plain pin before the address is
	 * known.
	 */
	public void getAddress(){
		point = new LatLng(mCurrLoc.getLatitude(), mCurrLoc.getLongitude());
		lat=mCurrLoc.getLatitude();
		lon=mCurrLoc.getLongitude();
		setMarker();
		getAddress = new GetAddressTask(point,this) {

			// onPostExecute displays the results of the AsyncTask.
			@Override
			protected void onPostExecute(ArrayList<String> add) {
				getAddress = null;
				// Result indexes: 0 and 1 form the displayed address, 2 is the country's long
				// name, 3 its short code matched against iso2, and 4 the city name.
				if(add!=null){
				from_getAdress = true;
				address_edittxt.setText(add.get(0)+", " +add.get(1));
				address_edittxt.setSelection(address_edittxt.getText().length());
				long_name = add.get(2);
				short_name = add.get(3);
				mCityName = add.get(4);
				mCountryName=long_name;
				
				mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(point, 15));
				for(int i=0;i<mCountries.size();i++){
					if(short_name.equals(mCountries.get(i).iso2)){
						mCountryTextView.setText(mCountries.get(i).name);
						citiesUrl=mCountries.get(i).citiesUrl;
						getCities();
						if(ConnectionUtils.isNetworkAvailable(AddBusiness.this)){
							mCitiesTask.execute(mCountries.get(i).citiesUrl);
						}else{
							Toast.makeText(AddBusiness.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
				}else{
					// With no address for the fix, the same hard-coded fallback location as in
					// getCountries is used.
					short_name="TT";
					mCityName="Port Of Spain";
					lat = 10.6648563594267640;
			    	lon=-61.5222942084073400;
	
				mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 12));
				for(int i=0;i<mCountries.size();i++){
					if(short_name.equals(mCountries.get(i).iso2)){
						mCountryTextView.setText(mCountries.get(i).name);
						mCountryName=mCountries.get(i).name;
						citiesUrl=mCountries.get(i).citiesUrl;
						getCities();
						mCitiesTask.execute(mCountries.get(i).citiesUrl);
						break;
					}
				}
				}

			}
		};
		getAddress.execute();
	}
	
	/**
	 * This one method serves both location listener interfaces. Only the first fix is stored;
	 * later fixes only reach setUpMap, and only while the client is connected.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if(mCurrLoc==null){
			mCurrLoc = location;
			lat=location.getLatitude();
			lon=location.getLongitude();
			if (mCountries != null) {
				myHandler.sendEmptyMessage(0);
			}
		}
		if (mLocationClient != null) {
			if (mLocationClient.isConnected()) {
				setUpMap(location);
			}
		}
	}

	/**
	 * Provider enable, disable and status changes are ignored; onResume registers both providers
	 * regardless.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle args) {
		
	}

	/**
	 * On a failed connection no Play services updates arrive, leaving only the framework
	 * providers.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Updates can only be requested once connected, which is why the request is made here
		// rather than in onResume.
		mLocationClient.requestLocationUpdates(
				REQUEST, this);
	}

	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onMapClick(LatLng point) {

		// The tapped point is not used; the picker opens at the current lat/lon and answers under
		// ADDRESS_REQUEST_CODE.
		Intent i = new Intent(this, MapBusinessActivity.class);
		i.putExtra("lat", lat);
		i.putExtra("lon", lon);
		startActivityForResult(i, ADDRESS_REQUEST_CODE);

	}

	/**
	 * The category image is downloaded asynchronously, drawn into the inflated marker layout and
	 * turned into a bitmap icon. lat/lon are read when the download finishes, so a position change
	 * in the meantime moves the marker too.
	 */
	private void createMarker(){
		mMap.clear();
		final MarkerOptions markerOp = new MarkerOptions();
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE); 
		
		final View viewNormalMarker = inflater.inflate(R.layout.map_single_marker, null);
		final ImageView imageViewNormal= (ImageView) viewNormalMarker.findViewById(R.id.imageClusterIcon);
		
		DownloadImageTask downloadImageTask = new DownloadImageTask() {
			@Override
			protected void onPostExecute(Bitmap image) {
				imageViewNormal.setImageBitmap(image);
				markerOp.position(new LatLng(lat, lon));
				BitmapDescriptor icon = BitmapDescriptorFactory
						.fromBitmap(createDrawableFromView(AddBusiness.this, viewNormalMarker));
				markerOp.icon(icon);
				markerOp.visible(true);
				mMap.addMarker(markerOp);
				mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
			};
		};
		downloadImageTask.execute(category_image);	
	}
	
	private void setMarker(){
		// Clearing first keeps a single pin on the map.
		mMap.clear();
		LatLng selectedPoint = new LatLng(lat, lon);
		mMap.addMarker(new MarkerOptions()
	    .position(selectedPoint)
	    .icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_map_pin)));
	}
	
	/**
	 * The context must be an Activity, because of the cast used to read the display metrics.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    ((Activity) context).getWindowManager()
	            .getDefaultDisplay()
	            .getMetrics(displayMetrics);
	    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The raw pixel counts are passed as measure specs. For screen-sized values the mode bits
		// are zero, which means UNSPECIFIED, so the view takes its wrap-content size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.buildDrawingCache();
	    // The bitmap is sized to the measured view, not the screen, so only the marker layout
	    // itself is drawn.
	    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(bitmap);
	    view.draw(canvas);

	    return bitmap;
	}

	private void getLocation() {
		// The query joins the typed text, the current city and the current country with commas.
		String getLocationParams=address_edittxt.getText().toString()+", "+mCityName+", "+mCountryName;
		getLocation = new GetLocationFromAddress(getLocationParams) {

			protected void onPostExecute(ArrayList<String> result) {
				getLocation = null;
				if(result!=null){
					// Result indexes: 0 and 1 are the coordinates, 2 to 4 are the long name, short
					// code and city, and 5 and 6 are the street parts.
					lat=Double.valueOf(result.get(0));
					lon=Double.valueOf(result.get(1));
					long_name = result.get(2);
					short_name = result.get(3);
					mCityName = result.get(4);
					
					// For example, parts "Main St" and "" show "Main St"; "Main St" and "12" show
					// "Main St, 12"; any other combination clears the field.
					if(result.get(6)!=null && result.get(6).equalsIgnoreCase("") && !result.get(5).equalsIgnoreCase("")){
						address_edittxt.setText(result.get(5));
					}else if(result.get(6)!=null && result.get(5)!=null&& !result.get(5).equalsIgnoreCase("") && !result.get(6).equalsIgnoreCase("")){
						address_edittxt.setText(result.get(5)+", "+result.get(6));
					}else{
						address_edittxt.setText("");
					}
					
					for(int i=0;i<mCountries.size();i++){
						if(short_name.equals(mCountries.get(i).iso2)){
							mCountryTextView.setText(mCountries.get(i).name);
						// Cities are reloaded only when the geocoded country or city differs from
						// the current one. For the same country and city, only citiesUrl is
						// updated.
						if(mCountries.get(i).name.equals(mCountryName) && mCityTextView.getText().toString().equals(mCityName)){
							citiesUrl=mCountries.get(i).citiesUrl;
						}else{
						    mCountryName=mCountries.get(i).name;
						    mCountryId=mCountries.get(i).id;
							citiesUrl=mCountries.get(i).citiesUrl;
							getCities();
							if(ConnectionUtils.isNetworkAvailable(AddBusiness.this) && !isFinishing()){
								dialog.show();
								mCitiesTask.execute(mCountries.get(i).citiesUrl);
							}else{
								Toast.makeText(AddBusiness.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
							}
						}
							break;
						}
					}
					// The camera moves to the geocoded point now; a cities load started above may
					// re-centre it later on the city's stored coordinates.
					mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
			
					if(category_image!=null){
						createMarker();
					}else{
						setMarker();
					}
					
					
				}else{
					address_edittxt.setText("");
					Toast.makeText(AddBusiness.this, "There is no such address!", Toast.LENGTH_LONG).show();
				}
				// The flag is for the cities load that this lookup starts; without one it ends here.
				if(mCitiesTask==null){
					from_getLocation=false;
				}
			};
		};
		getLocation.execute();
		// The flag is cleared right after starting the task, before any result, so a cities load
		// started from the result sees from_getAdress false.
		from_getAdress=false;
	}
	
	// Get list of cities		
		private void getCities(){
       // Only builds the task. Callers must execute mCitiesTask themselves, and the callback sets
       // the field to null so that other checks can tell the load has finished.
       mCitiesTask = new GetCitiesTask() {
			
			// onPostExecute displays the results of the AsyncTask.
			@Override
			protected void onPostExecute(ArrayList<City> result) {
				mCitiesTask = null;
				if (result.size() > 0) {
					mCities = result;

					// With a known city name, an exact name match sets mCityId. If no city
					// matches, mCityId keeps its previous value.
					if(mCityName!=null){
						for(int i=0;i<mCities.size();i++){
							if(mCityName.equals(mCities.get(i).name)){
								mCityId=(mCities.get(i).id);
								if(from_getLocation || from_getAdress==false){
								lat=(mCities.get(i).locations.get("lat"));
								lon=(mCities.get(i).locations.get("lng"));
								}
								break;
							}}
						mCityTextView.setText(mCityName);	
						
					}else{
						// Without a city name, the first city in the list is selected and the old
						// street is cleared.
						mCityName=mCities.get(0).name;
						mCityId=(mCities.get(0).id);
						if(from_getLocation || from_country){
						lat=(mCities.get(0).locations.get("lat"));
						lon=(mCities.get(0).locations.get("lng"));
						}
						mCityTextView.setText(mCityName);
						address_edittxt.setText("");	
					}
						if(from_getAdress == false && from_getLocation==false && mCountryName!=null && mCityName!=null){
					  }
					
					// The camera centres on lat/lon, whether they were kept or were just replaced
					// by the city's coordinates.
					mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
					
				} else {
					Toast.makeText(AddBusiness.this,
							getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT)
							.show();
					mCities = new ArrayList<City>();
				}
				// The dialog closes only when the countries load has also finished.
				if (mCitiesTask == null && mCountriesTask == null && dialog != null
						&& dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}
				// Both flags are cleared so they apply to a single cities load.
				from_getLocation=false;
				from_country=false;
			}
			
			@Override
			protected void onCancelled() {
				mCitiesTask = null;
				if (dialog != null && dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}
			}
		};
	}

		
		
}
