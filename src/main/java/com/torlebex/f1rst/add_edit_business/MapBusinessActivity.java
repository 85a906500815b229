/*
 * Shows a map where the user places one pin, then looks up the address of that point and returns
 * it with the coordinates to the caller. Starting coordinates from the intent center the map and
 * place the pin. Each map tap moves the pin and updates lat and lon. Pressing back starts an
 * address task when a point exists, and when that task completes it sets the result and finishes
 * the activity.
 */
package com.torlebex.f1rst.add_edit_business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetAddressTask;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapBusinessActivity extends BaseActivity implements APIConnectionConstants {

	private GoogleMap mMap;
	private GetAddressTask getAddress;
	private LatLng selectedPoint;
	/**
	 * Kept in step with selectedPoint so that the returned lat and lon are those of the pin.
	 */
	private double lat = 0, lon = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_business);
		TextView caption = (TextView) findViewById(R.id.navigationCaption);
		caption.setText(getResources().getString(R.string.location_map));

		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		mMap = mapFragment.getMap();

		if (getIntent().hasExtra("lat") && getIntent().hasExtra("lon")) {
			// There is coordinates
			lat = getIntent().getDoubleExtra("lat", 0);
			lon = getIntent().getDoubleExtra("lon", 0);
		}
		// A location with latitude or longitude exactly 0 counts as missing. In that case no pin
		// is drawn until the user taps the map; without a tap the back button only finishes.
		if (lat != 0 && lon != 0) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
			selectedPoint = new LatLng(lat, lon);
			setMarker();
		}
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				selectedPoint = point;
				lat = point.latitude;
				lon = point.longitude;
				setMarker();

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	public void onBackClick(View view) {
		if (selectedPoint != null) {
			getAddress(selectedPoint);
		} else {
			finish();
		}

	}

	private void setMarker() {
		// Clearing first keeps only one pin on the map.
		mMap.clear();
		mMap.addMarker(new MarkerOptions().position(selectedPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_map_pin)));

	}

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
	 * The progress dialog stays up until onPostExecute runs; the activity then finishes on both
	 * success and failure.
	 */
	public void getAddress(LatLng selectedPoint) {
		final F1rstProgressDialog dialog = new F1rstProgressDialog(this);
		dialog.show();
		getAddress = new GetAddressTask(selectedPoint, this) {
			@Override
			protected void onPostExecute(ArrayList<String> result) {
				getAddress = null;
				dialog.dismiss();
				if (result != null) {
					Intent returnIntent = new Intent();

					// Index 1 is appended after a comma only when it is not empty; for example,
					// "Main St" and "12" give "Main St, 12", while "Main St" and "" give "Main
					// St".
					if (!result.get(1).equalsIgnoreCase("")) {
						returnIntent.putExtra("address", result.get(0) + ", " + result.get(1));
					} else {
						returnIntent.putExtra("address", result.get(0));
					}
					returnIntent.putExtra("long_name", result.get(2));
					returnIntent.putExtra("short_name", result.get(3));
					returnIntent.putExtra("city", result.get(4));
					returnIntent.putExtra("lat", lat);
					returnIntent.putExtra("lon", lon);
					setResult(RESULT_OK, returnIntent);
				} else {
					// No result is set on this path, so the caller gets the default canceled
					// result.
					Toast.makeText(MapBusinessActivity.this, "Cannot retrieve location address", Toast.LENGTH_SHORT).show();;
				}
				finish();

			}
		};
		getAddress.execute();

	}

}
