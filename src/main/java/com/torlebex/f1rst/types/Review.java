/*
 * Reads reviews that each carry a place from a response's "data" array into Review objects with
 * rating, text, time and the place's id, name, avatar and street. Unlike PlaceReview, rating and
 * content are required here. The first JSONException ends parsing and returns the reviews read so
 * far, never null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Review implements APIConnectionConstants {
	public static final String TAG = "Explore places";
	public String place_id;
	public String placeURL;
	public String place_name;
	public HashMap<String, String> avatar;
	public HashMap<String, String> category;
	public float rating;
	public String comment;
	public Long created_at;
	public HashMap<String, String> statistics;
	public HashMap<String, String> address;
	public Double distance;
		
	
	public static ArrayList<Review> parseFromJSON(JSONObject json){
		ArrayList<Review> reviews = new ArrayList<Review>();

		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			
			for (int i = 0; i < jsonData.length(); i++){
				Review review = new Review();
				JSONObject jsonItem = jsonData.getJSONObject(i);
				// The rating is read as a string: "null" in any case maps to 0, "3" parses to
				// 3.0f, and a non-numeric string throws NumberFormatException out of the method.
				if(jsonItem.getString("rating").equalsIgnoreCase("null")){
					review.rating = 0;
				}else{
					review.rating = Float.parseFloat(jsonItem.getString("rating"));
				}
				review.comment = jsonItem.getString("content");
				review.created_at = jsonItem.getLong("created_at");
				JSONObject jsonPlace = jsonItem.getJSONObject("place");
				review.place_id = jsonPlace.getString("id");
				// The place name is optional and becomes an empty string; the place id is
				// required.
				review.place_name = jsonPlace.optString("name");
				JSONObject jsonPlaceAvatar = jsonPlace.getJSONObject("avatar");	
				review.avatar = new HashMap<String, String>();
				review.avatar.put("url", jsonPlaceAvatar.getString("url"));
				review.avatar.put("profile", jsonPlaceAvatar.getString("profile"));
				// Only the street of the address is kept; the place avatar's url and profile and
				// the address object are required.
				JSONObject jsonPlaceAddr = jsonPlace.getJSONObject("address");
				review.address = new HashMap<String, String>();
				review.address.put("street", jsonPlaceAddr.getString("street"));
				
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
