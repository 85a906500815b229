/*
 * Lets a signed-in user check in at a place passed in the starting intent, with optional text, a
 * photo, a privacy choice and Facebook sharing. onCreate reads the auth token and user ids from
 * the "user_prefs" preferences and the place from the intent, and onResume sets up the map marker
 * and the location client. The check-in button either posts at once through checkin or, when the
 * Facebook app is installed, starts a Facebook login whose result reaches onActivityResult and the
 * LoginListener callbacks. Those callbacks may first link the account through connectToFB before
 * calling checkin. Photo picks come back under request code 10 and are kept in mPhotoFile, which
 * CheckinTask uploads, and the task's result decides whether the activity shows badges, a photo
 * notice or closes.
 */
package com.torlebex.f1rst.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.login.FacebookLogin;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.tasks.CheckinTask;
import com.torlebex.f1rst.tasks.DownloadImageTask;
import com.torlebex.f1rst.tasks.FacebookConnectTask;
import com.torlebex.f1rst.tasks.GetShareSettings;
import com.torlebex.f1rst.types.BadgesBadge;
import com.torlebex.f1rst.types.UserShareSettings;
import com.torlebex.f1rst.utils.CongratulationScreens;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.FacebookUtil;
import com.torlebex.f1rst.utils.StringUtils;
import com.torlebex.f1rst.utils.WazeAndGoogleMapsUtils;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Activity used for checking in user to a business place
 * 
 */
public class CheckinAtPlaceActivity extends BaseActivity implements
		UserConstants, APIConnectionConstants, GoogleMap.OnMapClickListener,
		LocationListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, View.OnClickListener, TextView.OnEditorActionListener,
		LoginListener {

	/**
	 * File name under external storage where a camera capture is written; checkin deletes it after
	 * a successful check-in.
	 */
	private final static String CHECKIN_PHOTO_FILE = "checkin_photo.png";
	
	private LocationClient mLocationClient; 
	private GoogleMap mMap;
	private ImageView mUserImage;
	private String mPlaceName;
	private Double mPlaceLat;
	private Double mPlaceLng;
	private String mPlaceID;
	private String mPlaceUrl;
	
	/**
	 * The token and ids below come from preferences in onCreate and onRestart; mFacebookToken is
	 * set only by loginSuccess.
	 */
	private String mAuthToken = null;
	private String mFacebookID = null;
	private String mFacebookToken = null;
	private String mUserID = null;
	
	private String mCheckinText = "";
	private EditText mCheckinEdit;
	private ToggleButton fbToggleButton, checkin_privacy_toggle;
	private TextView visible_to;
	private File mPhotoFile;
	/**
	 * Sent to the server as "true" or "false"; it is the inverse of the privacy toggle, so a
	 * checked toggle (visible to all) sends "false".
	 */
	private boolean privacy = true;
	/**
	 * Each running task is kept so onDestroy can cancel it; each task's onPostExecute clears its
	 * own field.
	 */
	private CheckinTask checkinTask = null;
	private GetShareSettings mGetSettings = null;
	private FacebookConnectTask mFacebookTask = null;
	/**
	 * Milliseconds the success dialog stays up before the activity closes when there is no photo
	 * and no badge.
	 */
	private static final int DELAY = 2000;

	private F1rstProgressDialog dialog;
	
	private FBLoginManager mManager;
	private FacebookLogin mFB;
	
	/**
	 * Assigned by the inject adapter's injectMembers, so it cannot be private.
	 */
	@Inject MixpanelHandlerInterface mixpanelHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_at_place);

		dialog = new F1rstProgressDialog(this);
		
		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		mAuthToken = prefs.getString("auth_token", null);
		mUserImage = (ImageView) findViewById(R.id.thumbImage);
		
		// Without a token the login screen is started but this activity stays open; onRestart
		// closes it if the user comes back still signed out.
		if (mAuthToken == null) {
			Intent intent = new Intent(this, LoginCheckinActivity.class);
			startActivity(intent);
		}else{
			ImageFetcher imageFetcher = Utils.getImageFetcher(this);
			imageFetcher.loadImage(prefs.getString("profile_photo_url", ""), mUserImage);
			mFacebookID = prefs.getString("facebook_id", null);
			mUserID = prefs.getString("id", null);
		}		

		Intent callingIntent = getIntent();
		mPlaceID = callingIntent.getStringExtra("id");
		mPlaceName = callingIntent.getStringExtra("name");
		// A missing coordinate defaults to 0.0, which createMarker would place at latitude 0,
		// longitude 0.
		mPlaceLat = callingIntent.getDoubleExtra("latitude", 0.0);
		mPlaceLng = callingIntent.getDoubleExtra("longitude", 0.0);
		mPlaceUrl = callingIntent.getStringExtra("image");

		checkin_privacy_toggle = (ToggleButton) findViewById(R.id.checkin_privacy_toggle);
		fbToggleButton = (ToggleButton) findViewById(R.id.checkin_share_toggle);
		mCheckinEdit = (EditText) findViewById(R.id.checkinEditText);
		mCheckinEdit.setOnEditorActionListener(this);
		visible_to = (TextView) findViewById(R.id.visible_to_txt);
		
		ImageView mMenuImage = (ImageView) findViewById(R.id.menu_btn);
		mMenuImage.setImageResource(R.drawable.arrow_left_icon);
		mMenuImage.setOnClickListener(this);

		findViewById(R.id.separator).setVisibility(View.GONE);
		findViewById(R.id.filterBtn).setVisibility(View.GONE);
		
		TextView mNavigationCaption = (TextView) findViewById(R.id.navigationCaption);
		mNavigationCaption.setText(mPlaceName);
		mNavigationCaption.setClickable(true);
		mNavigationCaption.setOnClickListener(this);
		
		// Runs after the Facebook id is read; with no id it does nothing and the share toggle
		// keeps its layout state.
		setFacebookToggle();
	}

	/**
	 * Click handler for image camera button
	 * 
	 * @param view
	 */
	public void onPhotoImageClick(View view) {
		Intent pickIntent = new Intent();
		pickIntent.setType("image/*");
		pickIntent.setAction(Intent.ACTION_GET_CONTENT);

		Intent takePhotoIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		Intent chooserIntent = Intent.createChooser(pickIntent,
				getResources().getString(R.string.photo_picker_checkins));
		// Gallery pick is the chooser's main choice and the camera is added as an extra entry, so
		// either result arrives under request code 10.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				new Intent[] { takePhotoIntent });

		startActivityForResult(chooserIntent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is the photo chooser; every other request code is treated as the Facebook login
		// result.
		if (requestCode == 10) {
			if (data == null) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.cant_load_photo),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A gallery pick returns a content URI whose DATA column gives the file path on disk.
			if (data.getData() != null) {
				Uri uri = data.getData();
				Cursor cursor;
				try {
					cursor = getContentResolver()
							.query(uri,
									new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
									null, null, null);
					cursor.moveToFirst();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(R.string.cant_load_photo),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (cursor == null)
					return;
				try {
					String imageFilePath = cursor.getString(0);
					mPhotoFile = new File(imageFilePath);
					cursor.close();
					// checkImageSize may clear mPhotoFile again, so an oversized pick ends in a
					// check-in without a photo.
					checkImageSize();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.cant_load_photo),
							Toast.LENGTH_SHORT).show();
					return;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.cant_load_photo),
									Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (resultCode == RESULT_OK) {
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				mPhotoFile = new File(extStorageDirectory, CHECKIN_PHOTO_FILE);
				try {
					Bitmap picture = (Bitmap) data.getExtras().get("data");
					OutputStream outStream = new FileOutputStream(mPhotoFile);
					picture.compress(Bitmap.CompressFormat.PNG, 0, outStream);
					outStream.flush();
					outStream.close();
					checkImageSize();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(R.string.cant_load_photo),
							Toast.LENGTH_SHORT).show();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(R.string.cant_load_photo),
							Toast.LENGTH_SHORT).show();
					return;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(R.string.cant_load_photo),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		else{
			// A cancelled or failed Facebook login turns sharing off and still checks in, so the
			// user's check-in is not lost.
			if(data != null && resultCode == RESULT_OK){
				mManager.loginSuccess(data);
			} else {
				fbToggleButton.setChecked(false);
				checkin();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		mAuthToken = prefs.getString("auth_token", null);
		
		// Covers the return from LoginCheckinActivity: still no token means the user did not sign
		// in, so the activity closes.
		if (mAuthToken == null) {
			finish();
		}
		else {
			ImageFetcher imageFetcher = Utils.getImageFetcher(this);
			imageFetcher.loadImage(prefs.getString("profile_photo_url", ""), mUserImage);
			mFacebookID = prefs.getString("facebook_id", null);
			mUserID = prefs.getString("id", null);
		
			setFacebookToggle();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Map and client are created once and kept; the client connects on every resume and
		// onPause disconnects it, so onMapClick checks isConnected.
		setUpMapIfNeeded();
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops work still running for an activity that is being destroyed.
		if(checkinTask != null){
			checkinTask.cancel(true);
		}
		
		if (mGetSettings != null) {
			mGetSettings.cancel(true);
		}
		
		if (mFacebookTask != null) {
			mFacebookTask.cancel(true);
		}
	}

	/**
	 * Click handler for private/public checkin button toggle - switches between
	 * visible only to you and visible for all users
	 * 
	 * @param view
	 */ 
	public void onPrivacyToggleClick(View view) {
		if (checkin_privacy_toggle.isChecked()) {
			visible_to.setText(getResources().getString(R.string.visible_to_all));
		} else {
			visible_to.setText(getResources().getString(R.string.visible_to_me));
		}
	}

	/**
	 * Sets the on/off state of facebook toggle
	 */
	private void setFacebookToggle() {
		// A stored id of the literal text "null" counts as no Facebook link, the same as a missing
		// value.
		if (mFacebookID != null && !mFacebookID.equals("null")) {
			dialog.show();

			mGetSettings = new GetShareSettings() {
				@Override
				protected void onPostExecute(UserShareSettings settings) {
					mGetSettings = null;
					dialog.dismiss();

					if (settings != null) {
						// The server setting can only switch the share toggle on; a false value
						// leaves it as it is.
						boolean fbShare = settings.shareSettings.get("fb_checkin");

						if (fbShare) {
							fbToggleButton.setChecked(true);
						}
					}

				}
			};

			String params = "https://api.venue-service.example/v1/users/" + mUserID
					+ "/settings/sharing?auth_token=" + mAuthToken;

			mGetSettings.execute(params);
		}
	}

	/**
	 * Click handler for checkin button
	 */
	public void onCheckinButtonClick(View view) {
		mCheckinText = mCheckinEdit.getText().toString();
		// With the Facebook app installed, checkin runs later from the login callbacks or
		// onActivityResult; otherwise it runs now with whatever the share toggle shows.
		if(FacebookUtil.isFBAppInstalled(this)){
			shareCheckin();
		}
		else {
			checkin();
		}
	}
	
	/**
	 * Checkin user to business place
	 */
	private void checkin() {
		
		// Read again because checkin can be reached from the Facebook callbacks as well as from
		// the button.
		mCheckinText = mCheckinEdit.getText().toString();
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The result dialog is built before the task starts so onPostExecute can fill its text
		// view and show it.
		final View dialogView = li.inflate(R.layout.view_checkin_dialog, null);
		
		final TextView checkinTextView = (TextView)dialogView.findViewById(R.id.checkinText);
		
		builder.setCustomTitle(dialogView);
		final AlertDialog alertDialog = builder.create();
		
		checkinTask = new CheckinTask(mPhotoFile) {
			@Override
			protected void onPostExecute(ArrayList<BadgesBadge> rewards) {
				checkinTask = null;
				dialog.dismiss();
				final String checkinMsg;

				// A null list means the check-in failed; any list, empty or not, means success,
				// with one entry per badge earned.
				if (rewards != null) {
					mixpanelHandler.trackBusinessEvents("Check in", mPlaceName, null);
					checkinMsg = getResources().getString(R.string.checkin_successful) + " " + mPlaceName + " !";
					File f = new File(Environment.getExternalStorageDirectory(), CHECKIN_PHOTO_FILE);
					if (f != null) {
						f.delete();
					}
				} else {
					checkinMsg = getResources().getString(R.string.checkin_failed);
					Toast.makeText(CheckinAtPlaceActivity.this, R.string.checkin_failed,
							Toast.LENGTH_SHORT).show();
				}
				// The dialog is shown only while the activity is not closing, so nothing is
				// attached to a window being torn down.
				if(!isFinishing()){
					alertDialog.show();
				    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				    if(alertDialog.isShowing()){
				    	checkinTextView.setText(checkinMsg);
				    }
				}
				
				// Success paths: no photo and no badges closes after DELAY; no photo with badges
				// shows badge screens; a photo shows imageUploadedDialog, which then closes or
				// shows badges. On failure the activity stays open.
				if (rewards != null) {
					if (mPhotoFile == null) {
						if (rewards.size() == 0) {
							new Handler().postDelayed(new Runnable() {					
								@Override
								public void run() {
									alertDialog.dismiss();
									finish();
								}
							}, DELAY);
							
						} else {
							showBadgeCongrats(rewards);
						}
					} else {
						if (rewards != null && mPhotoFile != null) {
							imageUploadedDialog(rewards);
						}
					}
				}
			};
		};

		// The progress dialog may already be up from loginSuccess, so it is shown only if not
		// showing.
		if (!dialog.isShowing() && !isFinishing()) {
			dialog.show();
		}

		if (checkin_privacy_toggle.isChecked()) {
			privacy = false;
		} else {
			privacy = true;
		}

		// For example, with a Facebook token and the share toggle on, the query gets auth_token,
		// facebook_access_token and broadcast=facebook; with neither, only auth_token.
		Uri.Builder uriBuilder = Uri.parse(
				"https://venue-service.example/api/places/" + mPlaceID + "/checkins").buildUpon();

		uriBuilder.appendQueryParameter("auth_token", mAuthToken);

		// Add facebook token to params if needed
		if (mFacebookToken != null) {
			uriBuilder.appendQueryParameter("facebook_access_token",
					mFacebookToken);
		}

		// Share checkin on Facebook
		if (fbToggleButton.isChecked()) {
			uriBuilder
					.appendQueryParameter("broadcast", "facebook");
		}

		String url = uriBuilder.build().toString();

		String hour = String.valueOf(StringUtils
				.currentHour());

		// Task parameters in order: URL, current hour, check-in text, privacy as a string.
		checkinTask.execute(url, hour, mCheckinText, String.valueOf(privacy));
	}
	
	private void checkImageSize(){
		if (mPhotoFile != null) {
			// Both divisions truncate, so the limit is whole megabytes: 5,242,880 bytes gives 5
			// and is rejected, while 5,242,879 bytes gives 4 and is kept.
			if ((mPhotoFile.length() / 1024L) / 1024L >= 5) {
				Toast.makeText(this,
						getResources().getString(R.string.big_image),
						Toast.LENGTH_SHORT).show();
				mPhotoFile = null;
			}
		}
	}
	
	private void shareCheckin() {
		// The returned manager is kept because onActivityResult hands the login result to it.
		mFB = new FacebookLogin(this, R.layout.activity_checkin_at_place);
		mManager = mFB.facebookLogin();
	}
	
	/**
	 * Not cancelable, so the OK button is the only way on: with no badges it closes the activity,
	 * otherwise it shows the badge screens.
	 */
	private void imageUploadedDialog(final ArrayList<BadgesBadge> rewards) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View filterTitleView = li.inflate(R.layout.view_filter_title, null);
		TextView title = (TextView)filterTitleView.findViewById(R.id.filterText);
		title.setText(R.string.image_update_message);
		builder.setCustomTitle(filterTitleView);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (rewards.size() == 0) {
							finish();
						} else {
							showBadgeCongrats(rewards);
						}
					}
				});
		builder.create().show();
	}
	
	private void showBadgeCongrats(ArrayList<BadgesBadge> rewards) {
		for(int i = 0; i < rewards.size(); i++){
			// Each badge gets its own screen numbered from one: with three badges the screens are
			// 1 of 3, 2 of 3 and 3 of 3.
			CongratulationScreens congrats = new CongratulationScreens(this, null, i+1, rewards.size());
			congrats.getBadgeCongrats(rewards.get(i)).show();
		}
	}

	/**
	 * Click handler for google map
	 */
	@Override
	public void onMapClick(LatLng point) {
		// The last known location is read only while the client is connected; otherwise the click
		// does nothing.
		if (mLocationClient.isConnected()) {
			Location location = mLocationClient.getLastLocation();
			
			HashMap<String, String> placeLoc = new HashMap<String, String>();
			// The place's own coordinates are passed as strings under "lat" and "lon" as the route
			// destination.
			placeLoc.put("lat", String.valueOf(mPlaceLat));
			placeLoc.put("lon", String.valueOf(mPlaceLng));

			WazeAndGoogleMapsUtils utils = new WazeAndGoogleMapsUtils(this,location, placeLoc);
			utils.openGoogleMaps();
		} 
	}

	/**
	 * Setups google map
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			 // If the map is not ready, mMap stays null and the next onResume tries again.
			 mMap = ((SupportMapFragment) getSupportFragmentManager()
			 .findFragmentById(R.id.map)).getMap();
			 if (mMap != null) {
			 mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			 
			 UiSettings settings = mMap.getUiSettings();
			 settings.setMyLocationButtonEnabled(false);
			 settings.setZoomControlsEnabled(false);
			 
			 mMap.setOnMapClickListener(this);
			 
			 createMarker();
			 }
		}
	}
	
	private void createMarker() {
		final MarkerOptions markerOp = new MarkerOptions();
		// The boxed coordinates are unboxed into finals so the download callback can use them.
		final double lat = mPlaceLat;
		final double lng = mPlaceLng;
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewNormalMarker = li.inflate(R.layout.map_single_marker, null);
		final ImageView imageViewNormal = (ImageView) viewNormalMarker.findViewById(R.id.imageClusterIcon);
		
		// The marker is added only after the place image arrives: the image goes into the inflated
		// layout, which is then drawn to a bitmap for the marker icon.
		DownloadImageTask downloadImageTask = new DownloadImageTask() {
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Bitmap image) {
				imageViewNormal.setImageBitmap(image);
				
	    		markerOp.position(new LatLng(lat, lng));
	    		
	    		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(
						CheckinAtPlaceActivity.this, viewNormalMarker));
	    		markerOp.icon(icon);
	    		markerOp.visible(true);
	    			    		
	    		mMap.addMarker(markerOp);
	    		// Centers the camera on the place at zoom level 15.
	    		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
	    				new LatLng(lat, lng), 15));
			}
		};
	
		downloadImageTask.execute(mPlaceUrl);
	}
	
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Raw pixel counts passed as measure specs have zero mode bits, that is UNSPECIFIED, so
		// the view takes its own wrapped size, and the bitmap below is sized from that
		// measurement.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			// The activity serves as both the connection and the failure callback; both callbacks
			// are empty, since the client is only used for getLastLocation.
			mLocationClient = new LocationClient(getApplicationContext(), this,
					this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onDisconnected() {

	}
	
	/**
	 * Connect user to Facebook
	 */
	private void connectToFB() {
		mFacebookTask = new FacebookConnectTask() {
			@Override
			public void onPostExecute(String facebookID) {
				mFacebookTask = null;
				
				// On a returned id the link is saved as facebook_id in preferences before checking
				// in, so later runs treat the account as linked; on null, no check-in starts from
				// here.
				if (facebookID != null) {
					SharedPreferences.Editor editor = getSharedPreferences("user_prefs", MODE_PRIVATE).edit();
					editor.putString("facebook_id", facebookID);
					editor.commit();
					
					checkin();
				}
			}
		};
		
		Uri.Builder builder = Uri.parse("https://api.venue-service.example/v1/users/me/connect/facebook")
					.buildUpon();

			builder.appendQueryParameter("auth_token", mAuthToken);
			// Sends the app's auth token together with the Facebook token from loginSuccess so the
			// server can link the two accounts.
			builder.appendQueryParameter("facebook_access_token", mFacebookToken);

			String url = builder.build().toString();
			mFacebookTask.execute(url);
			
	}

	@Override
	public void onClick(View v) {
		// Both the back arrow and the place caption use this handler, and each closes the
		// activity.
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Enter or the IME Done action both trigger the checkin button.
		if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
			findViewById(R.id.checkinBtn).performClick();
		}
		// Returning false lets the editor still handle the action after the button click.
		return false;
	}

	@Override
	public void loginSuccess(Facebook facebook) {
		// With an existing Facebook link the check-in goes at once with this token; otherwise the
		// account is linked first and connectToFB's callback calls checkin.
		mFacebookToken = facebook.getAccessToken();
    		
    	if (mFacebookID != null && !mFacebookID.equals("null")) {
    		checkin();
    	} else {
    		if (!dialog.isShowing()) {
    			dialog.show();
    		}
    			
    		connectToFB();
    	}
	}

	@Override
	public void logoutSuccess() {
		
	}

	@Override
	public void loginFail() {
		// A failed login turns sharing off and still checks in, the same as a cancelled login in
		// onActivityResult.
		fbToggleButton.setChecked(false);
		checkin();
	}
}
