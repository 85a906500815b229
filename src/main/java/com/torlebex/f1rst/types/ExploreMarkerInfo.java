/*
 * Pairs a map marker with the list of ExplorePlaces it represents.
 */
package com.torlebex.f1rst.types;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class ExploreMarkerInfo {
	public ArrayList<ExplorePlaces> cluster;
	public Marker marker;
}
