/*
 * Groups nearby map items into clusters and turns each group into Google Maps markers.
 * exploreClusters and activityClusters take places or check-ins and a zoom level, and use
 * pixelDistance on a Mercator projection to return lists of items that sit close together on
 * screen. Each create*Marker method takes one such list, inflates a normal and a pressed layout,
 * and downloads one image. When the download finishes, it adds a visible normal marker and a
 * hidden pressed marker at the same spot, and records both in the caller's list.
 */
package com.torlebex.f1rst.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.tasks.DownloadImageTask;
import com.torlebex.f1rst.types.ActivityCheckins;
import com.torlebex.f1rst.types.ActivityMarkerInfo;
import com.torlebex.f1rst.types.ExploreMarkerInfo;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Util class for generating cluster markers
 *
 */
public class ClusterUtils implements APIConnectionConstants {

	/**
	 * Used only to reach the layout inflater service when building marker views.
	 */
	private Context mContext;
	/**
	 * Screen size in pixels; createDrawableFromView lays marker views out at this size before
	 * drawing them.
	 */
	private DisplayMetrics mMetrics;
	/**
	 * Largest on-screen gap, in pixels at the given zoom, for two items to share a cluster;
	 * exploreClusters halves it to 15 when sortDistance is true.
	 */
	private static final int DISTANCE_BETWEEN_PLACES = 30;

	public ClusterUtils(Context context, DisplayMetrics metrics) {
		mContext = context;
		mMetrics = metrics;
	}

	/**
	 * Mercator projection helpers used to measure pixel distances on the map.
	 */

	private static final int OFFSET = 268435456; // 2^28
	private static final double RADIUS = 85445659.4471; // 268435456/pi
	private static final double pi = Math.PI;

	/**
	 * Maps longitude to a pixel x on a world 2^29 pixels wide: -180 gives 0, 0 gives OFFSET
	 * (268435456) and 180 gives about 536870912.
	 */
	private static double lonToX(double lon) {
		return Math.round(OFFSET + RADIUS * lon * pi / 180);
	}

	/**
	 * Mercator y on the same world: the equator maps to OFFSET, and y falls as latitude goes north
	 * because the log term grows with it.
	 */
	private static double latToY(double lat) {
		return Math.round(OFFSET - RADIUS * Math.log((1 + Math.sin(lat * pi / 180)) / (1 - Math.sin(lat * pi / 180))) / 2);
	}

	/**
	 * Distance in screen pixels between two coordinates at a map zoom level; both points are
	 * projected at the full 2^29-pixel scale and the result is then scaled down.
	 */
	public static int pixelDistance(double lat1, double lon1, double lat2, double lon2, int zoom) {
		double x1 = lonToX(lon1);
		double y1 = latToY(lat1);
		double x2 = lonToX(lon2);
		double y2 = latToY(lat2);
		// The cast to int happens before the shift, and each zoom step below 21 halves the result:
		// 6400 projected pixels stay 6400 at zoom 21 and become 6400 >> 6 = 100 at zoom 15.
		return (int) (Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2))) >> (21 - zoom);
	}

	/**
	 * Creates clusters of near markers for Explore map
	 */
	public ArrayList<ArrayList<ExplorePlaces>> exploreClusters(ArrayList<ExplorePlaces> places, int zoom, boolean sortDistance) {
		ArrayList<ArrayList<ExplorePlaces>> clusters = new ArrayList<ArrayList<ExplorePlaces>>();
		// The copy only tracks how many items remain; it gets the same removals as places, so its
		// size drives the outer loop. places itself is consumed and is empty on return, and an
		// empty input yields an empty result.
		ArrayList<ExplorePlaces> originalListCopy = new ArrayList<ExplorePlaces>(places);
		// Greedy grouping: after the first pass i is reset to -1, so each pass seeds a new cluster
		// with whatever item is now first in places.
		for (int i = 0; i < originalListCopy.size(); i++) {
			int pixels = DISTANCE_BETWEEN_PLACES;
			if (sortDistance) {
				pixels /= 2;
			}
			ArrayList<ExplorePlaces> cluster = new ArrayList<ExplorePlaces>();
			cluster.add(places.get(i));
			// Later items are compared only with the seed at i, not with other members, so an item
			// in range of a member but out of range of the seed starts a later cluster.
			for (int j = i + 1; j < places.size(); j++) {

				if (pixelDistance(places.get(i).placeLocation.get("lat"), places.get(i).placeLocation.get("lon"), 
						places.get(j).placeLocation.get("lat"), places.get(j).placeLocation.get("lon"), zoom) < pixels) {
					cluster.add(places.get(j));
					// Removing j shifts later items left; setting j to i makes the next iteration
					// rescan from i + 1, so no item is skipped after a removal.
					places.remove(j);
					originalListCopy.remove(j);
					j = i;
				}
			}
			// The cluster holds at least its seed, so this branch runs on every pass: the seed
			// leaves both lists and the next pass starts again at index 0.
			if (cluster.size() > 0) {
				clusters.add(cluster);
				originalListCopy.remove(i);
				places.remove(i);
				// restart from the first remaining place
				i = -1;
			}
		}
		return clusters;
	}

	/**
	 * Renders a detached inflated view into a marker icon bitmap. The view is laid out at the
	 * screen size from mMetrics and then drawn into a new ARGB_8888 bitmap of its measured size,
	 * which keeps the layout's transparent areas transparent.
	 */
	private Bitmap createDrawableFromView(View view) {
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(mMetrics.widthPixels, mMetrics.heightPixels);
		view.layout(0, 0, mMetrics.widthPixels, mMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Creates Cluster marker for Explore screens
	 * 
	 * @param cluster
	 */
	public void createExploreClusterMarker(final GoogleMap mMap, final ArrayList<ExplorePlaces> cluster, final ArrayList<ExploreMarkerInfo> mMarkerList) {

		// The cluster is shown with the first place that has its own avatar; the first place
		// stands in only when every place uses the default avatar. An empty cluster makes
		// cluster.get(0) throw IndexOutOfBoundsException.
		ExplorePlaces place = null;
		for (ExplorePlaces p : cluster) {
			if (!p.default_avatar) {
				place = p;
				break;
			}
		}

		if (place == null) {
			place = cluster.get(0);
		}

		// One MarkerOptions serves both markers: the position is set once, and icon and visibility
		// are overwritten between the two addMarker calls.
		final MarkerOptions markerOp = new MarkerOptions();
		final double lat = place.placeLocation.get("lat");
		final double lng = place.placeLocation.get("lon");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View viewNormalMarker = inflater.inflate(R.layout.map_cluster_marker, null);

		final ImageView imageViewNormal = (ImageView) viewNormalMarker.findViewById(R.id.imageClusterIcon);

		TextView placesCount = (TextView) viewNormalMarker.findViewById(R.id.placesCount);
		placesCount.setText("" + cluster.size());

		// The pressed layout is built and filled the same way, count included; its marker is added
		// hidden next to the visible one.
		final View viewPressedMarker = inflater.inflate(R.layout.map_cluster_marker_pressed, null);

		final ImageView imageViewPressed = (ImageView) viewPressedMarker.findViewById(R.id.imageClusterIcon);

		TextView pressedPlacesCount = (TextView) viewPressedMarker.findViewById(R.id.placesCount);
		pressedPlacesCount.setText("" + cluster.size());

		// Nothing reaches the map until the image download finishes; everything below runs in
		// onPostExecute with the downloaded image.
		DownloadImageTask downloadImageTask = new DownloadImageTask() {

			@Override
			protected void onPostExecute(Bitmap image) {

				imageViewNormal.setImageBitmap(image);

				markerOp.position(new LatLng(lat, lng));
				BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewNormalMarker));
				markerOp.icon(icon);
				markerOp.visible(true);

				// Each marker gets its own info entry pointing at the same cluster list, and the
				// normal entry is added before its pressed twin.
				Marker markerNormal = mMap.addMarker(markerOp);
				ExploreMarkerInfo markerInfo = new ExploreMarkerInfo();
				markerInfo.marker = markerNormal;
				markerInfo.cluster = cluster;
				mMarkerList.add(markerInfo);

				imageViewPressed.setImageBitmap(image);

				BitmapDescriptor pressedIcon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewPressedMarker));
				markerOp.icon(pressedIcon);
				markerOp.visible(false);

				Marker markerPressed = mMap.addMarker(markerOp);
				ExploreMarkerInfo pressedMarkerInfo = new ExploreMarkerInfo();
				pressedMarkerInfo.marker = markerPressed;
				pressedMarkerInfo.cluster = cluster;
				mMarkerList.add(pressedMarkerInfo);
			}
		};
		// The chosen place's default_avatar flag picks the image key: "dark-62" for a default
		// avatar, "thumb" otherwise.
		if (place.default_avatar) {
			downloadImageTask.execute(place.avatar.get("dark-62"));
		} else {
			downloadImageTask.execute(place.avatar.get("thumb"));
		}

	}

	/**
	 * Creates Single marker for Explore screens
	 * 
	 * @param places
	 */
	public void createExploreSingleMarker(final GoogleMap mMap, final ArrayList<ExplorePlaces> places, final ArrayList<ExploreMarkerInfo> mMarkerList) {

		// Only the first place supplies position and image; both info entries still reference the
		// whole list passed in.
		ExplorePlaces place = places.get(0);

		final MarkerOptions markerOp = new MarkerOptions();
		final double lat = place.placeLocation.get("lat");
		final double lng = place.placeLocation.get("lon");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View viewNormalMarker = inflater.inflate(R.layout.map_single_marker, null);

		final ImageView imageViewNormal = (ImageView) viewNormalMarker.findViewById(R.id.imageClusterIcon);

		final View viewPressedMarker = inflater.inflate(R.layout.map_single_marker_pressed, null);

		final ImageView imageViewPressed = (ImageView) viewPressedMarker.findViewById(R.id.imageClusterIcon);

		DownloadImageTask downloadImageTask = new DownloadImageTask() {

			@Override
			protected void onPostExecute(Bitmap image) {

				imageViewNormal.setImageBitmap(image);

				markerOp.position(new LatLng(lat, lng));
				BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewNormalMarker));
				markerOp.icon(icon);
				markerOp.visible(true);

				Marker markerNormal = mMap.addMarker(markerOp);
				ExploreMarkerInfo markerInfo = new ExploreMarkerInfo();
				markerInfo.marker = markerNormal;
				markerInfo.cluster = places;
				mMarkerList.add(markerInfo);

				imageViewPressed.setImageBitmap(image);

				BitmapDescriptor pressedIcon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewPressedMarker));
				markerOp.icon(pressedIcon);
				markerOp.visible(false);

				Marker markerPressed = mMap.addMarker(markerOp);
				ExploreMarkerInfo pressedMarkerInfo = new ExploreMarkerInfo();
				pressedMarkerInfo.marker = markerPressed;
				pressedMarkerInfo.cluster = places;
				mMarkerList.add(pressedMarkerInfo);
			}
		};
		if (place.default_avatar) {
			downloadImageTask.execute(place.avatar.get("dark-62"));
		} else {
			downloadImageTask.execute(place.avatar.get("thumb"));
		}

	}

	/**
	 * Creates clusters of near markers for Activities map
	 */
	public ArrayList<ArrayList<ActivityCheckins>> activityClusters(ArrayList<ActivityCheckins> checkins, int zoom) {
		ArrayList<ArrayList<ActivityCheckins>> clusters = new ArrayList<ArrayList<ActivityCheckins>>();
		ArrayList<ActivityCheckins> originalListCopy = new ArrayList<ActivityCheckins>(checkins);
		// Uses the same seed-and-gather grouping as exploreClusters, with the fixed
		// DISTANCE_BETWEEN_PLACES threshold; checkins is likewise emptied, and an empty input
		// gives no clusters.
		for (int i = 0; i < originalListCopy.size(); i++) {
			ArrayList<ActivityCheckins> cluster = new ArrayList<ActivityCheckins>();
			cluster.add(checkins.get(i));
			for (int j = i + 1; j < checkins.size(); j++) {

				if (pixelDistance(checkins.get(i).placeLocation.get("lat"), checkins.get(i).placeLocation.get("lon"), checkins.get(j).placeLocation.get("lat"),
						checkins.get(j).placeLocation.get("lon"), zoom) < DISTANCE_BETWEEN_PLACES) {
					cluster.add(checkins.get(j));
					checkins.remove(j);
					originalListCopy.remove(j);
					j = i;
				}
			}
			if (cluster.size() > 0) {
				clusters.add(cluster);
				originalListCopy.remove(i);
				checkins.remove(i);
				// restart from the first remaining checkin
				i = -1;
			}
		}
		return clusters;
	}

	/**
	 * Creates Single marker for Activities map
	 * 
	 * @param checkins
	 */
	public void createActivitySingleMarker(final GoogleMap mMap, final ArrayList<ActivityCheckins> checkins, final ArrayList<ActivityMarkerInfo> mMarkerList) {

		// Only the first check-in is drawn, at its placeLocation.
		ActivityCheckins activityCheckins = checkins.get(0);

		final MarkerOptions markerOp = new MarkerOptions();
		final double lat = activityCheckins.placeLocation.get("lat");
		final double lng = activityCheckins.placeLocation.get("lon");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewNormalMarker = inflater.inflate(R.layout.map_single_marker, null);

		final ImageView imageViewNormal = (ImageView) viewNormalMarker.findViewById(R.id.imageClusterIcon);

		final View viewPressedMarker = inflater.inflate(R.layout.map_single_marker_pressed, null);

		final ImageView imageViewPressed = (ImageView) viewPressedMarker.findViewById(R.id.imageClusterIcon);

		DownloadImageTask downloadImageTask = new DownloadImageTask() {

			@Override
			protected void onPostExecute(Bitmap image) {

				imageViewNormal.setImageBitmap(image);

				markerOp.position(new LatLng(lat, lng));
				BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewNormalMarker));
				markerOp.icon(icon);
				markerOp.visible(true);

				Marker markerNormal = mMap.addMarker(markerOp);
				ActivityMarkerInfo markerInfo = new ActivityMarkerInfo();
				markerInfo.marker = markerNormal;
				markerInfo.cluster = checkins;
				mMarkerList.add(markerInfo);

				imageViewPressed.setImageBitmap(image);

				BitmapDescriptor pressedIcon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewPressedMarker));
				markerOp.icon(pressedIcon);
				markerOp.visible(false);

				Marker markerPressed = mMap.addMarker(markerOp);
				ActivityMarkerInfo pressedMarkerInfo = new ActivityMarkerInfo();
				pressedMarkerInfo.marker = markerPressed;
				pressedMarkerInfo.cluster = checkins;
				mMarkerList.add(pressedMarkerInfo);
			}
		};

		// A check-in with a user shows that user's profile image whatever the place's avatar;
		// otherwise defaultAvatar chooses between the place's category and profile images.
		if (activityCheckins.user != null) {
			// user nearby
			downloadImageTask.execute(activityCheckins.user.get("profile"));
		} else {
			if (activityCheckins.defaultAvatar) {
				// no avatar for the place
				downloadImageTask.execute(activityCheckins.place.get("category"));
			} else {
				// place avatar
				downloadImageTask.execute(activityCheckins.place.get("profile"));
			}
		}
	}

	/**
	 * Creates cluster marker for Activities map
	 * 
	 * @param cluster
	 */
	public void createActivityClusterMarker(final GoogleMap mMap, final ArrayList<ActivityCheckins> cluster, final ArrayList<ActivityMarkerInfo> mMarkerList) {

		// As in the explore cluster, the first check-in with its own avatar represents the
		// cluster, falling back to the first one, which throws on an empty list.
		ActivityCheckins checkin = null;
		for (ActivityCheckins ch : cluster) {
			if (!ch.defaultAvatar) {
				checkin = ch;
				break;
			}
		}

		if (checkin == null) {
			checkin = cluster.get(0);
		}

		final MarkerOptions markerOp = new MarkerOptions();
		final double lat = checkin.placeLocation.get("lat");
		final double lng = checkin.placeLocation.get("lon");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View viewNormalMarker = inflater.inflate(R.layout.map_cluster_marker, null);

		final ImageView imageViewNormal = (ImageView) viewNormalMarker.findViewById(R.id.imageClusterIcon);

		TextView placesCount = (TextView) viewNormalMarker.findViewById(R.id.placesCount);
		placesCount.setText("" + cluster.size());

		final View viewPressedMarker = inflater.inflate(R.layout.map_cluster_marker_pressed, null);

		final ImageView imageViewPressed = (ImageView) viewPressedMarker.findViewById(R.id.imageClusterIcon);

		TextView pressedPlacesCount = (TextView) viewPressedMarker.findViewById(R.id.placesCount);
		pressedPlacesCount.setText("" + cluster.size());

		DownloadImageTask downloadImageTask = new DownloadImageTask() {

			@Override
			protected void onPostExecute(Bitmap image) {

				imageViewNormal.setImageBitmap(image);

				markerOp.position(new LatLng(lat, lng));
				BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewNormalMarker));
				markerOp.icon(icon);
				markerOp.visible(true);

				Marker markerNormal = mMap.addMarker(markerOp);
				ActivityMarkerInfo markerInfo = new ActivityMarkerInfo();
				markerInfo.marker = markerNormal;
				markerInfo.cluster = cluster;
				mMarkerList.add(markerInfo);

				imageViewPressed.setImageBitmap(image);

				BitmapDescriptor pressedIcon = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(viewPressedMarker));
				markerOp.icon(pressedIcon);
				markerOp.visible(false);

				Marker markerPressed = mMap.addMarker(markerOp);
				ActivityMarkerInfo pressedMarkerInfo = new ActivityMarkerInfo();
				pressedMarkerInfo.marker = markerPressed;
				pressedMarkerInfo.cluster = cluster;
				mMarkerList.add(pressedMarkerInfo);
			}
		};
		// The category image is used when the chosen check-in has defaultAvatar set.
		if (checkin.defaultAvatar) {
			downloadImageTask.execute(checkin.place.get("category"));
		} else {
			downloadImageTask.execute(checkin.place.get("profile"));
		}

	}

}
