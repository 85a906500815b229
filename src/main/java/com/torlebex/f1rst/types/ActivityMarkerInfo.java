package com.torlebex.f1rst.types;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * Pairs a map marker with the check-ins grouped under it.
 */
public class ActivityMarkerInfo {
	
	public ArrayList<ActivityCheckins> cluster;
	public Marker marker;

}
