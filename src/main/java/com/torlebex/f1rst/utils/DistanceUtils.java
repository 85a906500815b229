package com.torlebex.f1rst.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;

/**
 * Mutual usage class for distances
 *
 */
public class DistanceUtils implements UserConstants, APIConnectionConstants {

	private Context context;
	private static final String KM = "km";
	private static final String METERS = "m";
	private static final String FOOT = "ft";
	private static final String MILES = "miles";
	private static final String MILE = "mile";
	private static final int M_MILES = 1609;
	private static final int MILES_FT = 5280;
	private static final int KM_M = 1000;

	public DistanceUtils(Context c) {
		context = c;
	}

	/**
	 * @param currLoc
	 *            - user's current location
	 * @param placeLat
	 *            - place's latitude
	 * @param placeLon
	 *            - place's longitude
	 * @return distance between user and place formated string
	 */
	public String getDistance(final Location currLoc, final double placeLat, final double placeLon) {
		// The result is an empty string when the current location is null.
		String distanceText = "";
		if (currLoc != null) {
			float[] distance = new float[1];
			Location.distanceBetween(currLoc.getLatitude(), currLoc.getLongitude(), placeLat, placeLon, distance);

			float distanceInMeters = distance[0];
			// The unit preference is compared with the localised "kilometers" string. Any other
			// value gives miles.
			if (getUnit().equals(context.getString(R.string.kilometers))) {
				distanceText = calculateInKm(distanceInMeters);
			} else {
				distanceText = calculateInMiles(distanceInMeters);
			}
		}
		return distanceText;
	}

	
	
	
	/**
	 * Get the current distance unit
	 */
	private String getUnit() {
		SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		return prefs.getString("distance_units", context.getString(R.string.kilometers));
	}

	
	
	
	private String calculateInKm(float meters) {
		String returnStr = "";
		
		// Distances under 1000 m are shown in whole metres. For example, 1234.5 m becomes "1.23
		// km".
		if ((int) meters < KM_M) {
			returnStr = (int) meters + " " + METERS;
		} else {

			float km = meters / KM_M;
			
			// The display is capped at 10 000 km.
			if ((int) km < 10000) {
				returnStr = String.format("%.2f", km) + " " + KM;
			} else {
				returnStr = "10 000+" + " " + KM;
			}
		}	

		return returnStr;
	}

	
	private String calculateInMiles(float meters) {
		String returnStr = "";
		
		// Uses 1609 m per mile. For example, 800 m is about 0.497 miles, which shows as 2625 ft.
		double miles = meters / (float) M_MILES;
		
		/**
		 *  one mile
		 */
		if ((int) miles == 1) {
			// Any value from 1.0 to just under 2 is shown with two decimals. For example, 2500 m
			// (about 1.55 miles) shows as "1.55 miles".
			returnStr = String.format("%.2f", miles) + " " + MILES;

		/**
		 * less than one mile
		 */
			
		} else if ((int) miles < 1) {
			/**
			 *  return result in feet
			 */
			int ft = (int) (miles * MILES_FT);
			returnStr = ft + " " + FOOT;
			
		/**
		 * more than 1 mile
		 */			
		} else {
			if ((int) miles < 10000) {
				returnStr = String.format("%.2f", miles) + " " + MILES;
			} else {
				returnStr = "10 000+" + " " + MILES;
			}
		}
		
		return returnStr;
	}

	
}
