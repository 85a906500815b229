/*
 * Parses a city list response into City records and compares cities by id alone. Each city's
 * "location" array is stored in a map by coordinate name.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City implements APIConnectionConstants, Serializable {
	
	
	private static final long serialVersionUID = -3217823767006604911L;
	public String id;
	public String name;
	public String timeZone;
	public HashMap<String, Double> locations;
	public String countryName;
	public String countryID;
	/**
	 * Only id is compared and all other fields are ignored; the receiver's id must be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof City)
			return  this.id.equals(((City)o).id);
		else
			return false;
	}
	
	
	/**
	 * Never returns null: if "data" is missing or an element fails, it returns the cities parsed
	 * before that point, possibly none. This parser does not fill countryName or countryID.
	 */
	public static ArrayList<City> parseFromJSON(JSONObject json) {
		ArrayList<City> cities = new ArrayList<City>();
		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			for (int i=0; i<jsonData.length(); i++) {
				City city = new City();
				JSONObject jsonCity = jsonData.getJSONObject(i);
				city.id = jsonCity.getString("id");
				city.name = jsonCity.getString("name");
				city.timeZone = jsonCity.getString("time_zone");
				JSONArray jsonLocation = jsonCity.getJSONArray("location");
				city.locations = new HashMap<String, Double>();
				// The array holds longitude first and latitude second, so index 1 goes to "lat"
				// and index 0 to "lng". For example, [-9.14, 38.72] gives lat 38.72 and lng -9.14.
				city.locations.put("lat", jsonLocation.getDouble(1)); 
				city.locations.put("lng", jsonLocation.getDouble(0));
			
			
				cities.add(city);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cities;
	}
}
