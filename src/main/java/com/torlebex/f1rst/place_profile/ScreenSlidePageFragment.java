/*
 * Shows one photo of a place as a page in a swipeable gallery and opens a zoom screen when that
 * photo is tapped. The create factory puts the page index, place name, this page's photo and the
 * full photo list into the fragment's arguments, and sets up the shared image loader. onCreateView
 * reads the arguments back through getPhoto and getPhotos, then loads the photo's "url" image into
 * the view.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.types.PlacePhotos;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ScreenSlidePageFragment extends Fragment implements APIConnectionConstants {
	/**
	 * Static, so every page shares one loader; it is set in create and set again in onCreateView
	 * if it is still null.
	 */
	private static ImageLoader imageLoader;
	/**
	 * The argument key for the page number this fragment represents.
	 */
	public static final String ARG_PAGE = "page";
	public static final String PLACE_NAME = "place_name";

	/**
	 * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
	 */
	private int mPageNumber;
	private PlacePhotos photo;
	private ArrayList<PlacePhotos> photos;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	public static ScreenSlidePageFragment create(int pageNumber, String place_name, PlacePhotos photo, ArrayList<PlacePhotos> photos, FragmentActivity cxt) {
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		// Built from the application context so the loader does not hold on to the activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(cxt.getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		args.putString(PLACE_NAME, place_name);
		// Kept in the arguments so the photo and list survive when the system recreates the
		// fragment.
		args.putSerializable("photo", photo);
		args.putSerializable("photos", photos);

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The system needs this empty constructor to recreate the fragment; it then restores the state
	 * from the saved arguments.
	 */
	public ScreenSlidePageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout containing the image.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.image_item_layout, container, false);

		ImageView image = (ImageView) rootView.findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the whole list plus this page's index, so the zoom screen opens on the
				// photo that was tapped.
				Intent i = new Intent(v.getContext(), ZoomImagesActivity.class);
				i.putExtra("photos", getPhotos());
				i.putExtra("name", getArguments().getString(PLACE_NAME));
				i.putExtra("position", getArguments().getInt(ARG_PAGE));
				startActivity(i);

			}
		});
		// Covers a fragment that was recreated without create being called; the loader is only set
		// up if it has not been set up before.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			if (!imageLoader.isInited()) {
				imageLoader.init(new ImageLoaderConfiguration.Builder(inflater.getContext().getApplicationContext()).build());
			}
		}
		if (image != null) {
			// Nothing is loaded unless the photo's images map has a "url" entry.
			if (getPhoto().images.get("url") != null) {
				imageLoader.displayImage(getPhoto().images.get("url"), image);
			}
		}

		return rootView;
	}

	/**
	 * Returns the page number represented by this fragment object.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}

	public PlacePhotos getPhoto() {
		return (PlacePhotos) getArguments().get("photo");
	}

	public ArrayList<PlacePhotos> getPhotos() {
		return (ArrayList<PlacePhotos>) getArguments().get("photos");
	}
}
