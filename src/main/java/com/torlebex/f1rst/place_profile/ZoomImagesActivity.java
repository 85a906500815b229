/*
 * Opens a full-screen pager of place photos, starting at the tapped position. The photo list,
 * start index and place name arrive as intent extras and go to ZoomAdapter together with this
 * activity.
 */
package com.torlebex.f1rst.place_profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.types.PlacePhotos;

import java.util.ArrayList;

public class ZoomImagesActivity extends BaseActivity implements APIConnectionConstants {

	private ViewPager mZoomView;

	private ArrayList<PlacePhotos> photos;
	private int currerntposition;
	private String place_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the framework rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_zoom_images);

		if (getIntent().hasExtra("photos")) {
			photos = (ArrayList<PlacePhotos>) getIntent().getSerializableExtra("photos");
			currerntposition = getIntent().getIntExtra("position", 0);
		}
		if (getIntent().hasExtra("name")) {
			place_name = getIntent().getStringExtra("name");
		} else {
			// The literal "null" matches the text that ZoomImageFragment.onCreateView treats as no
			// place name.
			place_name = "null";
		}

		mZoomView = (ViewPager) findViewById(R.id.zoomView);
		mZoomView.setAdapter(new ZoomAdapter(getSupportFragmentManager(), photos, this, place_name));
		mZoomView.setCurrentItem(currerntposition);

	}
}
