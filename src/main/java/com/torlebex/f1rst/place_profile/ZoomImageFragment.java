/*
 * Shows one full-size photo page of a swipeable gallery, built from either a place photo or a user
 * photo. newInstance packs the photo object and its caption data into the argument Bundle and
 * stores an image loader in a static field that every instance shares. onCreateView later reads
 * everything back through the getters and starts the loads. Place photos get an overlay with the
 * uploader's avatar, name and a "date @ place" line, while user photos hide that overlay. Pending
 * loads into the main image are cancelled when the view and the fragment are destroyed.
 */
package com.torlebex.f1rst.place_profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.ImageWorker;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.PlacePhotos;
import com.torlebex.f1rst.types.UserPhoto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZoomImageFragment extends Fragment implements APIConnectionConstants {

	private static final String TAG = ZoomImageFragment.class.getName();

	public static final String ARG_PAGE = "page";

	private ImageView imageView;

	private static final String TITLE = "title";

	private static final String CREATED_AT_PLACE = "created_at_place";

	private static final String IMAGE_RES = "image_res";

	private static final String USER_NAME = "user_name";

	private static final String PLACE_NAME = "place_name";

	/**
	 * Static, so one loader serves all pages; each newInstance call replaces it with the loader
	 * for the latest activity.
	 */
	private static ImageFetcher mImageFetcher;

	/**
	 * Only one of pp and userPhotos is expected. If both are given, the userPhotos block runs
	 * second and overwrites created_at and place_name. With both null the Bundle stays empty and
	 * onCreateView loads no image.
	 */
	public static ZoomImageFragment newInstance(int position, PlacePhotos pp, Long created_at, UserPhoto userPhotos, FragmentActivity mActivity, String pName) {

		mImageFetcher = Utils.getImageFetcher(mActivity);
		Bundle args = new Bundle();

		if (pp != null) {
			args.putInt(ARG_PAGE, position);
			args.putLong("created_at", created_at);
			args.putString(IMAGE_RES, pp.user_image);
			args.putString(USER_NAME, pp.user_name);
			args.putString(PLACE_NAME, pName);
			args.putSerializable("placephotos", pp);
		}

		if (userPhotos != null) {
			args.putInt(ARG_PAGE, position);
			args.putLong("created_at", userPhotos.created_at);
			args.putString(PLACE_NAME, userPhotos.place_name);
			args.putSerializable("userphotos", userPhotos);
		}

		ZoomImageFragment fragment = new ZoomImageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		ImageFetcher.cancelWork(imageView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup zoomView = (ViewGroup) inflater.inflate(R.layout.zoom_image_item, container, false);

		imageView = (ImageView) zoomView.findViewById(R.id.zoom_image);

		// A fragment restored by the system is rebuilt through the no-argument constructor, not
		// newInstance, so the static loader may not be set yet.
		if (mImageFetcher == null) {
			mImageFetcher = Utils.getImageFetcher(getActivity());
		}

		if (getPlacePhoto() != null) {

			mImageFetcher.loadImage(getPlacePhoto().images.get("gallery"), imageView);

			// The overlay needs a non-empty user name and a place name, and the literal text
			// "null" counts as missing for both. ZoomImagesActivity substitutes that literal when
			// it gets no name. Otherwise the overlay is hidden rather than left half filled.
			if (getUserName() != null && !getUserName().equalsIgnoreCase("null") && getUserName().length() > 0 && getPlaceName() != null && !getPlaceName().equalsIgnoreCase("null")) {
				((RelativeLayout) zoomView.findViewById(R.id.user_data)).setVisibility(View.VISIBLE);
				TextView user_name = (TextView) zoomView.findViewById(R.id.user_name);
				user_name.setText(getUserName());
				TextView place_name = (TextView) zoomView.findViewById(R.id.user_date_and_place);

				// created_at is stored in seconds
				Date date = new Date(getCreated_at() * 1000);
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				String formattedDate = sdf.format(date);

				place_name.setText(formattedDate + " @ " + getPlaceName());

				ImageView user_image = (ImageView) zoomView.findViewById(R.id.user_image);
				mImageFetcher.loadImage(getImageRes(), user_image);
			} else {
				((RelativeLayout) zoomView.findViewById(R.id.user_data)).setVisibility(View.INVISIBLE);
			}

		}

		// User photos use the same "gallery" key lookup but always hide the uploader overlay.
		if (getUserPhoto() != null) {
			mImageFetcher.loadImage(getUserPhoto().images.get("gallery"), imageView);
			((RelativeLayout) zoomView.findViewById(R.id.user_data)).setVisibility(View.INVISIBLE);
		}
		return zoomView;
	}

	public String getTitle() {
		return getArguments().getString(TITLE);
	}

	public Long getCreated_at() {
		return getArguments().getLong("created_at");
	}

	public String getImageRes() {
		return getArguments().getString(IMAGE_RES);
	}

	public String getUserName() {
		return getArguments().getString(USER_NAME);
	}

	public String getPlaceName() {
		return getArguments().getString(PLACE_NAME);
	}

	public PlacePhotos getPlacePhoto() {
		return (PlacePhotos) getArguments().getSerializable("placephotos");
	}

	public UserPhoto getUserPhoto() {
		return (UserPhoto) getArguments().getSerializable("userphotos");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Only the main image load is cancelled here; the avatar load is left to finish.
		ImageWorker.cancelWork(imageView);
	}
}
