/*
 * Turns an activity API response into a list of check-in records, each holding place, location and
 * user data in small string maps. When the "data" object has no check-ins, or an empty array of
 * them, parsePlaces fills the same list from its "places" array instead. A JSON error in the
 * check-in loop makes parseFromJSON return null. A JSON error inside parsePlaces is caught there
 * and leaves the list non-null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCheckins implements APIConnectionConstants{
	
	public String id;
	public HashMap<String, String> place;
	public HashMap<String, Double> placeLocation;
	public HashMap<String, String> user;
	/**
	 * Stays true for every check-in record. Only parsePlaces overwrites it, from the place's own
	 * flag.
	 */
	public boolean defaultAvatar = true;
	
	public ActivityCheckins(){
		
	}
	
	/**
	 * Requires a "data" object. Each check-in must carry id, place (id, name, address.location
	 * lat/lon) and user (id, display_name, avatar.profile), or the whole parse fails.
	 */
	public static ArrayList<ActivityCheckins> parseFromJSON(JSONObject json){
		 ArrayList<ActivityCheckins> checkins = new ArrayList<ActivityCheckins>();
		try {
			JSONObject jsonData = json.getJSONObject("data");
			
			if(!jsonData.isNull("checkins")){
				JSONArray jsonCheckins = jsonData.getJSONArray("checkins");
				
				// An empty check-in array takes the same place fallback as a null or missing one.
				if(jsonCheckins.length() > 0){
					for(int i=0; i<jsonCheckins.length(); i++){
						ActivityCheckins activityCheckin = new ActivityCheckins();
						JSONObject jsonCheckin = jsonCheckins.getJSONObject(i);
						activityCheckin.id = jsonCheckin.getString("id");
						JSONObject jsonPlace = jsonCheckin.getJSONObject("place");
						activityCheckin.place = new HashMap<String, String>();
						activityCheckin.place.put("id", jsonPlace.getString("id"));
						activityCheckin.place.put("name", jsonPlace.getString("name"));
						activityCheckin.placeLocation = new HashMap<String, Double>();
						activityCheckin.placeLocation.put("lat", jsonPlace.getJSONObject("address").getJSONObject("location").getDouble("lat"));
						activityCheckin.placeLocation.put("lon", jsonPlace.getJSONObject("address").getJSONObject("location").getDouble("lon"));
						JSONObject jsonUser = jsonCheckin.getJSONObject("user");
						activityCheckin.user = new HashMap<String, String>();
						activityCheckin.user.put("id", jsonUser.getString("id"));
						activityCheckin.user.put("display_name", jsonUser.getString("display_name"));
						activityCheckin.user.put("profile", jsonUser.getJSONObject("avatar").getString("profile"));
						checkins.add(activityCheckin);
					}
				}else{
					//Save place as checkin
					parsePlaces(jsonData, checkins);
				}
				
			}else{
				//Save place as checkin
				parsePlaces(jsonData, checkins);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Discards any records already added, so callers get null rather than a partial list.
			checkins = null;
		}
		
		return checkins;
	}


	/**
	 * Appends to the caller's list. Records built here have id and user left null, and their place
	 * map also carries "profile" and "category". A null or missing "places" key adds nothing, so
	 * the list stays empty.
	 */
	private static void parsePlaces(JSONObject jsonData, ArrayList<ActivityCheckins> checkins) {
		try {
			if(!jsonData.isNull("places")){
				JSONArray jsonPlaces = jsonData.getJSONArray("places");
				
				if(jsonPlaces.length() > 0) {
					for(int i=0; i<jsonPlaces.length(); i++){
						ActivityCheckins activityCheckin = new ActivityCheckins();
						JSONObject jsonPlace = jsonPlaces.getJSONObject(i);
						//Set values for place
						activityCheckin.place = new HashMap<String, String>();
						activityCheckin.place.put("id", jsonPlace.getString("id"));
						activityCheckin.place.put("name", jsonPlace.getString("name"));
						activityCheckin.place.put("profile", jsonPlace.getJSONObject("avatar").getString("profile"));
						activityCheckin.place.put("category", jsonPlace.getJSONObject("category").getJSONObject("icon").getString("dark"));
						// The key is read exactly as spelled. If it is absent, getBoolean throws
						// and the catch below ends the loop.
						activityCheckin.defaultAvatar = jsonPlace.getBoolean("defaut_avatar");
						activityCheckin.placeLocation = new HashMap<String, Double>();
						activityCheckin.placeLocation.put("lat", jsonPlace.getJSONObject("address").getJSONObject("location").getDouble("lat"));
						activityCheckin.placeLocation.put("lon", jsonPlace.getJSONObject("address").getJSONObject("location").getDouble("lon"));
						
						checkins.add(activityCheckin);
					}
				}
				
			}
		} catch (JSONException e) {
			// Keeps the places added before the failure and appends one record whose maps are all
			// null. The exception is not rethrown, so parseFromJSON still returns the list.
			checkins.add(new ActivityCheckins());
			e.printStackTrace();
		}
		
	}
	
	

}
