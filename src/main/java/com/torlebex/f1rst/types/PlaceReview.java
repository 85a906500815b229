/*
 * Reads reviews of one place from a response's "data" array into PlaceReview objects with rating,
 * text, time and the reviewing user's id, name, avatar and city. Parsing stops at the first
 * JSONException and returns the reviews read so far; the list itself is never null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceReview implements APIConnectionConstants {
	public static final String TAG = "Explore places";
	public String placeURL;
	public HashMap<String, String> avatar;
	public HashMap<String, String> category;
	public float rating;
	public String comment;
	public Long created_at;
	public String user_id;
	public HashMap<String, String> statistics;
	public HashMap<String, String> address;
	public Double distance;
	public String user_name;
		
	
	public static ArrayList<PlaceReview> parseFromJSON(JSONObject json){
		ArrayList<PlaceReview> reviews = new ArrayList<PlaceReview>();

		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			
			for (int i = 0; i < jsonData.length(); i++){
				PlaceReview review = new PlaceReview();
				JSONObject jsonItem = jsonData.getJSONObject(i);
				// The rating is read as a string: "null" in any case becomes 0, and an absent
				// rating also leaves 0. For example "4.5" parses to 4.5f. A non-numeric string
				// throws NumberFormatException out of this method.
				if(jsonItem.has("rating")) {
					if(jsonItem.getString("rating").equalsIgnoreCase("null")){
						review.rating = 0;
					}else{
						review.rating = Float.parseFloat(jsonItem.getString("rating"));
					}
				}
				// content is optional; without it comment stays null.
				if(jsonItem.has("content")){
					review.comment = jsonItem.getString("content");
				}
				
				review.created_at = jsonItem.getLong("created_at");
				JSONObject jsonUser = jsonItem.getJSONObject("user");
				review.user_id = jsonUser.getString("id");
				review.user_name = jsonUser.optString("display_name");
				// The user avatar must have both url and profile.
				JSONObject jsonUserAvatar = jsonUser.getJSONObject("avatar");
				review.avatar = new HashMap<String, String>();
				review.avatar.put("url", jsonUserAvatar.getString("url"));
				review.avatar.put("profile", jsonUserAvatar.getString("profile"));
				// address is created only when the user has a city_name, so it may stay null.
				if(jsonUser.has("city_name")){
					review.address = new HashMap<String, String>();
					review.address.put("city_name", jsonUser.getString("city_name"));
				}
				
				
				reviews.add(review);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reviews;
	}

	@Override
	public String toString(){
		String s = "review: ";
		return s;
	}
}
