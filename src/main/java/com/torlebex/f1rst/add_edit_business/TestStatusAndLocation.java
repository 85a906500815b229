/*
 * Edits an existing place's details on an Android screen: name, postcode, description, street,
 * country, city, category and map position. onCreate reads the serialized place, fills the fields
 * through populateFields and starts a countries download, whose callback finds the cities URL for
 * the place's country. Pickers for country, city, category, subcategory and map address return
 * through onActivityResult by request code, and country or address changes reload cities through
 * getCities. The flags from_getAdress, from_getLocation and from_country, shared between these
 * callbacks, decide whether a city's coordinates replace lat/lon and whether the street is
 * cleared. Back navigation returns the edited values as form-style extras.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.torlebex.f1rst.tasks.AddBusinessTask;
import com.torlebex.f1rst.tasks.DownloadImageTask;
import com.torlebex.f1rst.tasks.GetAddressTask;
import com.torlebex.f1rst.tasks.GetCitiesTask;
import com.torlebex.f1rst.tasks.GetCountriesTask;
import com.torlebex.f1rst.tasks.GetLocationFromAddress;
import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.types.Country;
import com.torlebex.f1rst.types.Place;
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
 * Listens for map clicks, fused and platform location updates, and Play services connection
 * events; the location and provider callbacks have empty bodies here.
 */
public class TestStatusAndLocation extends BaseActivity implements APIConnectionConstants,
        GoogleMap.OnMapClickListener, LocationListener, android.location.LocationListener,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Request codes for the child pickers; onActivityResult checks each code in its own if block,
     * so the values 1, 2, 4, 5, 10 and 123 must stay distinct.
     */
    private static final int COUNTRY_REQUEST_CODE = 10;
    private static final int CITY_REQUEST_CODE = 5;
    private RelativeLayout add_category, chosen_category, add_subcategory;
    private RelativeLayout chosen_subcategory;
    private GoogleMap mMap;
    private static final int ADDRESS_REQUEST_CODE = 1;
    private LatLng point, selectedPoint;
    private EditText address_edittxt;
    private String auth_token;
    private GetAddressTask getAddress;
    private String address, long_name, short_name;
    /**
     * getCities reads these flags once its download ends. from_getAdress starts true and
     * from_getLocation false; the two together decide whether the matched city's coordinates
     * overwrite lat/lon and whether the street field is emptied.
     */
    private boolean from_getAdress = true, from_getLocation = false, from_country = false;
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000) // 5 seconds
            .setFastestInterval(16) // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    /**
     * Created once in setUpLocationClientIfNeeded, connected on every resume and disconnected on
     * every pause.
     */
    private LocationClient mLocationClient;
    private Location mCurrLoc;
    private Location mLocation;
    private LocationManager manager;
    private String createParams;
    private TextView mCityTextView;
    private TextView mCountryTextView;
    private GetCitiesTask mCitiesTask;
    private GetCountriesTask mCountriesTask;
    private String mCountryId;
    private String mCityId;
    private String mCountryName;
    private String mCityName;
    /**
     * Stays null until the countries download returns, so the country picker does nothing before
     * then; an empty download leaves an empty list.
     */
    private ArrayList<Country> mCountries;
    private ArrayList<City> mCities;
    private F1rstProgressDialog dialog;
    private EditText place_name, place_postcode, place_phone_number, place_description;
    private ImageFetcher mImageFetcher;
    private String category_name, category_image, category_id;
    private static final int ADD_CATEGORY = 2;
    private static final int ADD_SUB_CATEGORY = 4;
    private String subcategory_id;
    HashMap<String, String> createFields;
    /**
     * A value of 0 is treated as "no position": marker and camera code checks that both are
     * nonzero before using them.
     */
    private double lat = 0, lon = 0;
    /**
     * Null until a country is resolved; the city picker click is ignored while it is null.
     */
    private String citiesUrl;
    private static final int CLOSE = 123;
    private GetLocationFromAddress getLocation;
    private Place place;
    private LinearLayout map_layout;
    private ScrollView myScroll;
    private ImageView delete_category, delete_subcategory;
    private AddBusinessTask addBusinessTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen by platform level and set before setContentView, so the inflated
        // layout picks it up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            setTheme(android.R.style.Theme_Light_NoTitleBar);
        } else {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }
        setContentView(R.layout.activity_status_and_location);
        ((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.status_location));
        if (getIntent().hasExtra("place")) {
            place = (Place) getIntent().getSerializableExtra("place");
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A missing token reads as an empty string rather than null.
        SharedPreferences prefs = getSharedPreferences("user_prefs",
                Context.MODE_PRIVATE);
        auth_token = prefs.getString("auth_token", "");

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mCountryTextView = (TextView) findViewById(R.id.country_text_view);
        mCityTextView = (TextView) findViewById(R.id.city_text_view);
        address_edittxt = (EditText) findViewById(R.id.address_edittext);
        place_name = (EditText) findViewById(R.id.place_name);
        place_postcode = (EditText) findViewById(R.id.place_postcode);
        place_phone_number = (EditText) findViewById(R.id.place_phone_number);
        place_description = (EditText) findViewById(R.id.place_description);
        add_category = (RelativeLayout) findViewById(R.id.add_category);
        chosen_category = (RelativeLayout) findViewById(R.id.chosen_category);
        add_subcategory = (RelativeLayout) findViewById(R.id.add_subcategory);
        chosen_subcategory = (RelativeLayout) findViewById(R.id.chosen_subcategory);
        map_layout = (LinearLayout) findViewById(R.id.map_layout);
        myScroll = (ScrollView) findViewById(R.id.scroll);
        mImageFetcher = Utils.getImageFetcher(this);
        dialog = new F1rstProgressDialog(this);

        // The helper returns null when there is no dialog to show, hence the check.
        AlertDialog gpsDialog = LocationServicesUtils.getLocationServicesDialog(this);
        if (gpsDialog != null) {
            gpsDialog.show();
        }

        getCountries();

        mCountryTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker gets the whole country list as an extra; its answer arrives under
                // COUNTRY_REQUEST_CODE.
                if (mCountries != null) {
                    Intent i = new Intent(TestStatusAndLocation.this, ChooseCountryOrCityActivity.class);
                    i.putExtra("countries", mCountries);
                    startActivityForResult(i, COUNTRY_REQUEST_CODE);
                }
            }
        });

        mCityTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the country picker, the city picker gets only the cities URL and loads
                // the list itself.
                if (citiesUrl != null) {
                    Intent i = new Intent(TestStatusAndLocation.this, ChooseCountryOrCityActivity.class);
                    i.putExtra("cities", citiesUrl);
                    startActivityForResult(i, CITY_REQUEST_CODE);
                }
            }
        });

        // Every touch on the map area is consumed (true is returned), and the scroll view's click
        // listener is removed.
        map_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myScroll.setOnClickListener(null);
                return true;
            }
        });

        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));
        mMap = mapFragment.getMap();
        // A tap anywhere on the map opens the address picker through onMapClick.
        mMap.setOnMapClickListener(this);

        // Runs after mMap is assigned, because populateFields calls createMarker, which clears and
        // draws on the map.
        populateFields();

        address_edittxt
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Enter, Done or Next geocodes the typed street. from_getLocation is set
                        // so that, if the lookup reloads cities, getCities takes the city's
                        // coordinates and keeps the street text. Returning false lets the keyboard
                        // still perform its own action.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                                || (actionId == EditorInfo.IME_ACTION_DONE)
                                || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                            from_getAdress = true;
                            from_getLocation = true;
                            getLocation();

                        }
                        return false;
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map settings are applied on every resume, then the Play services client connects;
        // onConnected starts fused updates once the connection exists.
        setUpMapIfNeeded();
        setUpLocationClientIfNeeded();
        mLocationClient.connect();
        // Network and GPS updates are asked for with zero minimum time and distance; both arrive
        // at onLocationChanged, which ignores them. onPause removes them.
        manager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, // network provider
                0, // minimum time between two locations
                0, // minimum distance between two locations after which you
                // should receive location
                this); // location listener
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, // gps
                // provider
                0, // minimum time between two locations
                0, // minimum distance between two locations after which you
                // should receive location
                this); // location listener
    }

    /**
     * The Play services client is disconnected and the platform provider updates registered in
     * onResume are removed here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
        manager.removeUpdates(this);
    }

    /**
     * Populates fields by values of the passed place.
     */
    private void populateFields() {
        // Reads the place's city, address, placeLocation and category maps. lon and lat are
        // unboxed from Double, so those map entries must be Double objects. The category's
        // "dark-62" image becomes the marker icon through createMarker.
        mCountryName = (String) place.city.get("country_name");
        mCountryTextView.setText(mCountryName);
        mCityId = (String) place.city.get("id");
        mCityName = (String) place.city.get("name");
        mCityTextView.setText(mCityName);

        address_edittxt.setText((String) place.address.get("street"));
        lon = (Double) place.placeLocation.get("lon");
        lat = (Double) place.placeLocation.get("lat");

        category_image = place.category.get("dark-62");
        createMarker();

        place_name.setText(place.name);

        // A stored text "null" is shown as an empty field instead of the word null; the same rule
        // applies to the description below.
        if (place.address.get("postcode").equals("null")) {
            place_postcode.setText("");
        } else {
            place_postcode.setText(place.address.get("postcode"));
        }

        if (place.description.equals("null")) {
            place_description.setText("");
        } else {
            place_description.setText(place.description);
        }

    }

    /**
     * Creates and runs a task that loads countries.
     */
    private void getCountries() {
        // The task is only built here and started at the end of this method, once the network
        // check passes.
        mCountriesTask = new GetCountriesTask() {

            @Override
            protected void onPostExecute(
                    final ArrayList<Country> countries) {
                // The reference is cleared before the check further down, so that check always
                // passes and the progress dialog is dismissed whenever this callback runs.
                mCountriesTask = null;
                if (countries.size() > 0) {
                    mCountries = countries;
                    // Finds the country whose id matches the place's country_id and keeps its
                    // cities URL, which enables the city picker. If nothing matches, citiesUrl
                    // keeps its previous value.
                    for(int i = 0; i < mCountries.size(); i ++){
                        if(mCountries.get(i).id.toString().equals(((String) place.city.get("country_id")).toString())) {
                            citiesUrl = mCountries.get(i).citiesUrl;
                            break;
                        }
                    }
                } else {
                    Toast.makeText(
                            TestStatusAndLocation.this,
                            getResources().getString(
                                    R.string.error_occurred),
                            Toast.LENGTH_SHORT).show();
                    // An empty result still becomes an empty list, so the country picker opens
                    // with no entries rather than staying disabled.
                    mCountries = new ArrayList<Country>();
                }
                if (mCountriesTask == null) {
                    dialog.dismiss();
                }
            }

            @Override
            protected void onCancelled() {
                mCountriesTask = null;
            }
        };
        // Without a network the dialog is not shown and mCountries stays null, so the country
        // picker stays inactive.
        if (ConnectionUtils.isNetworkAvailable(this)) {
            dialog.show();
            mCountriesTask.execute();
        } else {
            Toast.makeText(this, R.string.no_connection,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The address picker returns a street, country names, a city and coordinates. The country
        // is matched on short_name against each country's iso2, and a match reloads its cities.
        // getCities must run before execute, because it creates mCitiesTask. from_getAdress is set
        // true so that getCities keeps the picked street.
        if ((requestCode == ADDRESS_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            address = data.getStringExtra("address");
            long_name = data.getStringExtra("long_name");
            short_name = data.getStringExtra("short_name");
            mCityName = data.getStringExtra("city");
            lat = data.getDoubleExtra("lat", 0);
            lon = data.getDoubleExtra("lon", 0);
            address_edittxt.setText(address);
            from_getAdress = true;
            for (int y = 0; y < mCountries.size(); y++) {
                if (short_name.equals(mCountries.get(y).iso2)) {
                    mCountryTextView.setText(mCountries.get(y).name);
                    mCountryName = mCountries.get(y).name;
                    citiesUrl = mCountries.get(y).citiesUrl;
                    getCities();
                    if (ConnectionUtils.isNetworkAvailable(this)) {
                        dialog.show();
                        mCitiesTask.execute(mCountries.get(y).citiesUrl);
                    } else {
                        Toast.makeText(this, R.string.no_connection,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            // The marker uses the downloaded category icon when a category image is known;
            // otherwise the plain orange pin is drawn.
            if (category_image != null) {
                createMarker();
            } else {
                setMarker();
            }
        }
        // A chosen category shows its name and image, hides the add row and reveals the
        // subcategory add row. The marker is redrawn with the new icon only when both coordinates
        // are nonzero; otherwise setMarker draws the pin at the current lat/lon.
        if ((requestCode == ADD_CATEGORY) && (resultCode == RESULT_OK)) {
            category_name = data.getStringExtra("name");
            category_image = data.getStringExtra("image");
            category_id = data.getStringExtra("id");
            chosen_category.setVisibility(View.VISIBLE);
            add_category.setVisibility(View.GONE);
            ((TextView) chosen_category.findViewById(R.id.category_name))
                    .setText(category_name);
            mImageFetcher.loadImage(category_image,
                    ((ImageView) chosen_category
                            .findViewById(R.id.category_image)));
            add_subcategory.setVisibility(View.VISIBLE);
            if (lat != 0 && lon != 0) {
                createMarker();
            } else {
                setMarker();
            }
        }
        // Shows the picked subcategory name in place of the add row and keeps its id.
        if ((requestCode == ADD_SUB_CATEGORY) && (resultCode == RESULT_OK)) {
            subcategory_id = data.getStringExtra("id");
            chosen_subcategory.setVisibility(View.VISIBLE);
            add_subcategory.setVisibility(View.GONE);
            ((TextView) chosen_subcategory.findViewById(R.id.subcategory_name))
                    .setText(data.getStringExtra("name"));
        }
        // A new country clears the city name, so getCities falls back to the first city in the
        // list. With from_country set, that city's coordinates become lat/lon, and with
        // from_getAdress false the street is emptied once both names are known.
        if (requestCode == COUNTRY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mCountryTextView.setText(data.getStringExtra("name"));
            mCountryId = data.getStringExtra("id");
            mCountryName = data.getStringExtra("name");
            from_getAdress = false;
            mCityName = null;
            citiesUrl = data.getStringExtra("web_url");
            from_country = true;
            getCities();
            if (ConnectionUtils.isNetworkAvailable(this)) {
                dialog.show();
                mCitiesTask.execute(data.getStringExtra("web_url"));
            } else {
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // The city picker returns its own coordinates, so no cities reload is needed and the
        // camera moves straight to them at zoom 15.
        if (requestCode == CITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mCityTextView.setText(data.getStringExtra("name"));
            mCityId = data.getStringExtra("id");
            mCityName = data.getStringExtra("name");
            lat = data.getDoubleExtra("latitude", 0);
            lon = data.getDoubleExtra("longitude", 0);
            // Set false first, so the street is cleared whenever both names are known.
            from_getAdress = false;
            // The if branch is intentionally empty; only the else branch acts.
            if (from_getAdress || mCountryName == null
                    || mCityName == null) {

            } else {
                address_edittxt.setText("");
            }
            mCityTextView.setText(mCityName);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon),
                    15));
        }

        // A child activity started with CLOSE that returns OK also closes this screen.
        if (requestCode == CLOSE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * The chosen category comes back under ADD_CATEGORY.
     */
    public void onAddCategoryClick(View view) {
        Intent i = new Intent(this, AddBusinessCategories.class);
        startActivityForResult(i, ADD_CATEGORY);

    }

    public void onAddSubCategoryClick(View view) {
        // The selected category id is passed so that the subcategory picker can list its children.
        Intent i = new Intent(this, SubCategories.class);
        i.putExtra("id", category_id);
        startActivityForResult(i, ADD_SUB_CATEGORY);

    }

    /**
     * Returns the edited values under bracketed form-field keys such as place[address][street],
     * with lat/lon as doubles under the manual_lat/manual_lon keys, then closes.
     */
    public void onBackClick(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("place[name]", place_name.getText().toString());
        returnIntent.putExtra("place[address][city_id]", mCityId);
        returnIntent.putExtra("place[address][postcode]", place_postcode.getText().toString());
        returnIntent.putExtra("place[description]", place_description.getText().toString());
        returnIntent.putExtra("place[address][street]", address_edittxt.getText().toString());
        returnIntent.putExtra("place[address][manual_lat]", lat);
        returnIntent.putExtra("place[address][manual_lon]", lon);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Builds the same result as onBackClick, so the system back key also reports the edits as
        // OK.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("place[name]", place_name.getText().toString());
        returnIntent.putExtra("place[address][city_id]", mCityId);
        returnIntent.putExtra("place[address][postcode]", place_postcode.getText().toString());
        returnIntent.putExtra("place[description]", place_description.getText().toString());
        returnIntent.putExtra("place[address][street]", address_edittxt.getText().toString());
        returnIntent.putExtra("place[address][manual_lat]", lat);
        returnIntent.putExtra("place[address][manual_lon]", lon);

        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * Runs on every resume: it sets the normal map type, turns zoom controls off and scrolling on,
     * and shows the my-location layer without its button.
     */
    private void setUpMapIfNeeded() {
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            UiSettings settings = mMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setScrollGesturesEnabled(true);
            mMap.setMyLocationEnabled(true);
            settings.setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Moves the camera to the stored position when both coordinates are nonzero, then stops the
     * fused updates that onConnected requested.
     */
    private void setUpMap(Location location) {

        if (lat != 0 && lon != 0) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon),
                    15));
        }
        mLocationClient.removeLocationUpdates(this);

    }

    private void setUpLocationClientIfNeeded() {
        // The application context is used, so the client is not tied to this activity instance;
        // this activity serves as both callback listeners.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext(), this, // ConnectionCallbacks
                    this); // OnConnectionFailedListener
        }
    }

    /**
     * Receives both fused and platform updates because both listener interfaces share this
     * signature; the received locations are not stored.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Fused updates begin only after the client is connected, at the REQUEST intervals and
        // accuracy.
        mLocationClient.requestLocationUpdates(REQUEST, this); // LocationListener

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * The tapped point is ignored. The picker opens centred on the current lat/lon and answers
     * under ADDRESS_REQUEST_CODE.
     */
    @Override
    public void onMapClick(LatLng point) {
        Intent i = new Intent(this, MapBusinessActivity.class);
        i.putExtra("lat", lat);
        i.putExtra("lon", lon);
        startActivityForResult(i, ADDRESS_REQUEST_CODE);
    }

    /**
     * Replaces all map content with a marker built from the category image. The image is
     * downloaded first, and the position is read only when the download finishes, so a lat/lon
     * change in between moves the marker to the newer point.
     */
    private void createMarker() {
        mMap.clear();
        final MarkerOptions markerOp = new MarkerOptions();
        LayoutInflater layoutInflaterNormal = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewNormalMarker = layoutInflaterNormal.inflate(
                R.layout.map_single_marker, null);
        final ImageView imageViewNormal = (ImageView) viewNormalMarker
                .findViewById(R.id.imageClusterIcon);
        DownloadImageTask downloadImageTask = new DownloadImageTask() {

            @Override
            protected void onPostExecute(Bitmap image) {
                imageViewNormal.setImageBitmap(image);
                // The inflated marker layout, now holding the icon, is rendered to a bitmap and
                // used as the marker image; the camera then zooms to 15 on it.
                markerOp.position(new LatLng(lat, lon));
                BitmapDescriptor icon = BitmapDescriptorFactory
                        .fromBitmap(createDrawableFromView(TestStatusAndLocation.this,
                                viewNormalMarker));
                markerOp.icon(icon);
                markerOp.visible(true);
                mMap.addMarker(markerOp);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon),
                        15));
            }
        };
        downloadImageTask.execute(category_image);
    }

    /**
     * Clears the map and draws the orange pin at the current lat/lon, without moving the camera.
     */
    private void setMarker() {
        mMap.clear();
        LatLng selectedPoint = new LatLng(lat, lon);
        mMap.addMarker(new MarkerOptions()
                .position(selectedPoint)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.orange_map_pin)));
    }

    /**
     * Renders a view that is not attached to a window into a bitmap. The context must be an
     * Activity because of the cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts are passed as measure specs. For a display width such as 1080 the top
        // mode bits are 0, which means UNSPECIFIED, so the view measures to its own wanted size,
        // and the bitmap is made at that measured size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Geocodes the text "street, city, country", for example "5 Main St, Lyon, France". The result
     * list holds lat and lon at indexes 0 and 1, the long and short country names at 2 and 3, and
     * the city at 4.
     */
    private void getLocation() {
        getLocation = new GetLocationFromAddress(address_edittxt.getText()
                .toString() + ", " + mCityName + ", " + mCountryName) {

            protected void onPostExecute(ArrayList<String> result) {
                getLocation = null;
                // A null result changes no fields; only the flag reset at the end can still
                // happen.
                if (!(result == null)) {
                    // The coordinates come back as strings and are parsed with Double.valueOf.
                    lat = Double.valueOf(result.get(0));
                    lon = Double.valueOf(result.get(1));
                    long_name = result.get(2);
                    short_name = result.get(3);
                    mCityName = result.get(4);
                    // The country is matched on its iso2 code against the geocoded short name.
                    for (int y = 0; y < mCountries.size(); y++) {
                        if (short_name.equals(mCountries.get(y).iso2)) {
                            mCountryTextView.setText(mCountries.get(y).name);
                            // When the country and city are unchanged only the cities URL is
                            // updated; a new country or city triggers a cities reload so the city
                            // id is resolved.
                            if (mCountryName.equals(mCountries.get(y).name)
                                    && mCityTextView.getText().toString().equals(mCityName)) {
                                citiesUrl = mCountries.get(y).citiesUrl;
                            } else {

                                mCountryName = mCountries.get(y).name;
                                mCountryId = mCountries.get(y).id;
                                citiesUrl = mCountries.get(y).citiesUrl;
                                getCities();
                                if (ConnectionUtils.isNetworkAvailable(TestStatusAndLocation.this)) {
                                    dialog.show();
                                    mCitiesTask.execute(mCountries.get(y).citiesUrl);
                                } else {
                                    Toast.makeText(TestStatusAndLocation.this,
                                            R.string.no_connection, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                            break;
                        }
                    }
                    // The camera moves to the geocoded point and the marker is redrawn, with the
                    // category icon if one is known.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon),
                            15));
                    if (category_image != null) {
                        createMarker();
                    } else {
                        setMarker();
                    }
                }
                // The flag is for the cities load that this lookup starts; without one it ends here.
                if (mCitiesTask == null) {
                    from_getLocation = false;
                }
            }
        };
        getLocation.execute();
        // execute returns at once, so this reset happens before the callback runs and before any
        // cities reload it starts.
        from_getAdress = false;

    }

    /**
     * Only builds the task; each caller checks the network, shows the dialog and calls execute
     * with the cities URL.
     */
    private void getCities() {
        mCitiesTask = new GetCitiesTask() {

            @Override
            protected void onPostExecute(
                    final ArrayList<City> cities) {
                mCitiesTask = null;
                if (cities.size() > 0) {
                    mCities = cities;
                    // With a known city name, the city is found by exact name and its id kept. Its
                    // lat/lng replace the position only during an address lookup or when the
                    // street did not come from the address picker. If no name matches, the id and
                    // position stay unchanged.
                    if (mCityName != null) {
                        for (int j = 0; j < mCities.size(); j++) {
                            if (mCityName.equals(mCities.get(j).name)) {
                                mCityId = mCities.get(j).id;
                                if (from_getLocation || !from_getAdress) {
                                    lat = mCities.get(j).locations.get("lat");
                                    lon = mCities.get(j).locations.get("lng");
                                }
                                break;
                            }
                        }
                        mCityTextView.setText(mCityName);
                    } else {
                        // With no city name, the first city is taken. Its coordinates are used
                        // only after a lookup or a country change; for example, picking a country
                        // sets from_country, so the first city's lat/lng become the position and
                        // the camera zooms there.
                        mCityName = mCities.get(0).name;
                        mCityId = mCities.get(0).id;
                        if (from_getLocation) {
                            lat = mCities.get(0).locations.get("lat");
                            lon = mCities.get(0).locations.get("lng");
                        } else if (from_country) {
                            lat = mCities.get(0).locations.get("lat");
                            lon = mCities.get(0).locations.get("lng");
                        }
                        mCityTextView.setText(mCityName);
                    }
                    // The street is cleared only when the change came from the country/city
                    // pickers, so a typed or picked street address is kept.
                    if (from_getAdress || from_getLocation || mCountryName == null
                            || mCityName == null) {
                    } else {
                        address_edittxt.setText("");
                    }
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon),
                            15));
                } else {
                    Toast.makeText(
                            TestStatusAndLocation.this,
                            getResources().getString(
                                    R.string.error_occurred),
                            Toast.LENGTH_SHORT).show();
                    mCities = new ArrayList<>();
                }
                // The dialog closes only when both the countries and cities downloads have
                // finished.
                if (mCitiesTask == null
                        && mCountriesTask == null) {
                    dialog.dismiss();
                }
                // Flags are reset after every finished cities load, so they affect only the load
                // that was just started.
                from_getLocation = false;
                from_country = false;
            }

            @Override
            protected void onCancelled() {
                mCitiesTask = null;
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
    }
}
