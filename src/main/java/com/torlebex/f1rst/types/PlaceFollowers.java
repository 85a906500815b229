/*
 * Reads the users who follow a place from the "data" array of a response into PlaceFollowers
 * objects with id, display name, city and avatar URLs. Parsing stops at the first JSONException
 * and returns the followers read before it; the list is never null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceFollowers implements APIConnectionConstants {

	public String user_id;
	public String user_name;
	public String city_name;
	public HashMap<String,String> avatar;
	
	public static ArrayList<PlaceFollowers> parseFromJSON(JSONObject json){
		ArrayList<PlaceFollowers> followers = new ArrayList<PlaceFollowers>();
		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			if(jsonData.length() > 0){
				for (int i = 0; i < jsonData.length(); i++){
					PlaceFollowers follower = new PlaceFollowers();
					JSONObject jsonItem = jsonData.getJSONObject(i);
					follower.user_id = jsonItem.getString("id");
					// display_name is optional and becomes an empty string; id, city_name,
					// avatar.profile and avatar.thumb are required.
					follower.user_name = jsonItem.optString("display_name");
					JSONObject jsonUserAvatar = jsonItem.getJSONObject("avatar");
					follower.avatar = new HashMap<String, String>();
					follower.avatar.put("profile", jsonUserAvatar.getString("profile"));
					follower.avatar.put("thumb", jsonUserAvatar.getString("thumb"));

					follower.city_name = jsonItem.getString("city_name");

					followers.add(follower);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return followers;
	}

	@Override
	public String toString(){
		String s = "review: ";
		return s;
	}
}
