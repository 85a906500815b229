/*
 * Turns a check-in list response into CheckInPlaces objects, one for each element of its "data"
 * array. Each nested "place" object is flattened into string maps for avatar, category, address
 * and statistics. Fields are filled in order, and the parse stops at the first missing or mistyped
 * required key.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInPlaces implements APIConnectionConstants{

	public String id;
	public Long created_at;
	public String place_id;
	public String place_name;
	/**
	 * Replaced during parsing by the "defaut_avatar" value; getBoolean throws when that key is
	 * absent, which ends the parse.
	 */
	public boolean defaultAvatar=false;
	public HashMap<String, String> avatar;
	public HashMap<String, String> category;
	public String comment;
	public HashMap<String, String> address;
	public HashMap<String, String> statistics;
	public String placeURL;
	public int checkins;
	public Double distance;
	

	/**
	 * Never returns null. If "data" is missing it returns an empty list; if an element fails it
	 * returns the places completed before it. Example: if the third element lacks "address", the
	 * list holds two places and the error is only printed.
	 */
	public static ArrayList<CheckInPlaces> parseFromJSON(JSONObject json) {
		ArrayList<CheckInPlaces> places = new ArrayList<CheckInPlaces>();
		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			for (int i=0; i<jsonData.length(); i++) {
				CheckInPlaces place = new CheckInPlaces();
				JSONObject jsonItem = jsonData.getJSONObject(i);
				place.id = jsonItem.getString("id");
				place.created_at = jsonItem.getLong("created_at");
				JSONObject jsonPlace = jsonItem.getJSONObject("place");
				place.place_id = jsonPlace.getString("id");
				// optString does not throw when the name is absent, unlike the getString calls
				// around it.
				place.place_name = jsonPlace.optString("name");
				place.defaultAvatar = jsonPlace.getBoolean("defaut_avatar");
				
				JSONObject jsonPlaceAvatar = jsonPlace.getJSONObject("avatar");
				place.avatar = new HashMap<String, String>();
				place.avatar.put("profile", jsonPlaceAvatar.getString("profile"));
				// The "dark-62" avatar entry is the category icon's "dark" value, not taken from
				// the place avatar, so "category" must be readable here as well as below.
				JSONObject jsonCategoryIcon = jsonPlace.getJSONObject("category").getJSONObject("icon");
				place.avatar.put("dark-62", jsonCategoryIcon.getString("dark"));
				
				JSONObject jsonPlaceCateg = jsonPlace.getJSONObject("category");
				place.category = new HashMap<String, String>();
				place.category.put("id", jsonPlaceCateg.getString("id"));
				place.category.put("name", jsonPlaceCateg.getString("name"));
				
				JSONObject jsonPlaceAddr = jsonPlace.getJSONObject("address");
				place.address = new HashMap<String, String>();
				place.address.put("street", jsonPlaceAddr.getString("street"));
				// Latitude and longitude are kept as strings in the address map rather than as
				// numbers.
				place.address.put("lat", jsonPlaceAddr.getJSONObject("location").getString("lat"));
				place.address.put("lon", jsonPlaceAddr.getJSONObject("location").getString("lon"));
				
				JSONObject jsonPlaceStat = jsonPlace.getJSONObject("statistics");
				place.statistics = new HashMap<String, String>();
				place.statistics.put("reviews_average_rating", jsonPlaceStat.getString("reviews_average_rating"));
				place.statistics.put("followers", jsonPlaceStat.getString("followers"));
				place.statistics.put("comments", jsonPlaceStat.getString("comments"));
				// checkins is read as an int into its own field instead of going into the
				// statistics map.
				place.checkins = jsonPlaceStat.getInt("checkins");
				
				places.add(place);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return places;
	}
}
