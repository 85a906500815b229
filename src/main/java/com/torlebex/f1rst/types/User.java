/*
 * Builds a User from an API response whose fields sit under a "data" object, through the static
 * parseFromJSON, and exposes them through public fields and getters. Plain strings are copied
 * straight across. Nested objects (avatar, statistics, last check-in, profile_improve, interests)
 * are flattened into HashMaps keyed by fixed names. Parsing runs top to bottom inside one try
 * block, so the first missing required key stops it and the partly filled User is returned with
 * the remaining fields at their defaults. The getters only read fields, and nothing in the class
 * updates the object after parsing.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds primary user information Object. All the data returns by
 * some API method is stored in this object. New User object is created via
 * static method User.parseFromJSON(jsonUser)
 */

public class User implements APIConnectionConstants{
	public String first_name;
	public String last_name;
	public String display_name;
	public String user_name;
	public String city_name;
	public String city_id;
	public String country_name;
	public String country_id;
	public String email;
	public String image;
	public String birth;
	public String gender;
	public String userId;
	public String authentication_token;
	public HashMap<String, String> location;
	public HashMap<String, String> avatar;
	public HashMap<String, String> profile_improve;
	public HashMap<String, String> last_checkin;
	/**
	 * Creation time of the last check-in, read from its "created_at" value; stays 0 when the
	 * response has no last check-in.
	 */
	public long lastCheckinTime;
	public HashMap<String, Integer> statistics;
	public ArrayList<HashMap<String, String>> user_categories;
	public int completeness;
	/**
	 * Boxed Booleans filled with optBoolean, so an absent key gives false rather than null, as
	 * long as parsing reaches them.
	 */
	public Boolean friends,friend_request_sent,friend_request_recieved;
	

	/**
	 * Never returns null: on a JSONException the stack trace is printed and the User built so far
	 * is returned. For example, a response lacking "email" yields a User whose name fields are set
	 * but whose country_id, city_id, flags and maps are still unset.
	 */
	public static User parseFromJSON(JSONObject json)
	{
		User user = new User();
		try {
			JSONObject data = json.getJSONObject("data");// get data object from JsonObject
			
			user.userId = data.getString("id");
			
			// A missing token is stored as the four-character string "null", not Java null, so a
			// caller that compares the token with null will still see a value.
			if(data.has("authentication_token"))
				user.authentication_token = data.getString("authentication_token");
			else
				user.authentication_token = "null";
			user.first_name = data.getString("first_name");
			user.last_name = data.getString("last_name");
			user.user_name = data.getString("username");
			user.display_name = data.getString("display_name");
			user.city_name = data.getString("city_name");
			user.gender = data.getString("gender");
			user.birth = data.getString("birth");
			user.country_name = data.getString("country_name");
			user.email = data.getString("email");
			user.country_id = data.getString("country_id");
			user.city_id = data.getString("city_id");
			user.friends = data.optBoolean("friends");
			user.friend_request_sent = data.optBoolean("friend_request_sent");
			user.friend_request_recieved = data.optBoolean("friend_request_received");
			// getInt is strict: a missing or non-numeric completeness throws and skips every
			// section below it.
			user.completeness = data.getInt("completeness");
			
			JSONObject avatar = data.getJSONObject("avatar");
			user.avatar = new HashMap<String, String>();
			user.avatar.put("profile", avatar.getString("profile"));
			user.avatar.put("activity", avatar.getString("activity"));
			
			JSONObject stat = data.getJSONObject("statistics");
			// Only these four counters are copied; any other keys in statistics are ignored.
			user.statistics = new HashMap<String, Integer>();
			user.statistics.put("checkins", stat.getInt("checkins"));
			user.statistics.put("reviews", stat.getInt("reviews"));
			user.statistics.put("rewards", stat.getInt("rewards"));
			user.statistics.put("followings", stat.getInt("followings"));
			
			// last_checkin is optional: both an absent key and an explicit JSON null skip this
			// block, leaving last_checkin null and lastCheckinTime 0.
			if(data.has("last_checkin") && !(data.isNull("last_checkin"))) {
				JSONObject last_checkin = data.getJSONObject("last_checkin");
				if (last_checkin != null) {
					user.last_checkin = new HashMap<String, String>();
					user.last_checkin.put("id", last_checkin.getString("id"));
					
					JSONObject last_checkin_place = last_checkin.getJSONObject("place");
					user.last_checkin.put("name", last_checkin_place.getString("name"));
					user.lastCheckinTime = last_checkin.getLong("created_at");
				}
			}
				// isNull is true for an absent key as well as for JSON null, and optJSONObject
				// gives null for a non-object value, so profile_improve stays null in all three
				// cases.
				if (!(data.isNull("profile_improve"))) {
					JSONObject improve = data.optJSONObject("profile_improve");
					if (improve != null) {
						user.profile_improve = new HashMap<String, String>();
						// Each hint is copied only when its key is present, and optString turns
						// any value into text, so a numeric 3 is stored as "3".
						if (improve.has("avatar"))
							user.profile_improve.put("avatar",	improve.optString("avatar"));
						if (improve.has("first_name"))
							user.profile_improve.put("first_name", improve.optString("first_name"));
						if (improve.has("last_name"))
							user.profile_improve.put("last_name", improve.optString("last_name"));
						if (improve.has("username"))
							user.profile_improve.put("username", improve.optString("username"));
						if (improve.has("email"))
							user.profile_improve.put("email", improve.optString("email"));
						if (improve.has("gender"))
							user.profile_improve.put("gender", improve.optString("gender"));
						if (improve.has("checkins"))
							user.profile_improve.put("checkins", improve.optString("checkins"));
						if (improve.has("followees"))
							user.profile_improve.put("followees", improve.optString("followees"));
						if (improve.has("friends"))
							user.profile_improve.put("friends", improve.optString("friends"));
						if (improve.has("reviews"))
							user.profile_improve.put("reviews", improve.optString("reviews"));
						if (improve.has("rewards"))
							user.profile_improve.put("rewards", improve.optString("rewards"));
						if (improve.has("social_connect"))
							user.profile_improve.put("social_connect", improve.optString("social_connect"));
					}
				}
			// interests is optional: without it user_categories stays null, while an empty array
			// gives an empty list.
			if(data.has("interests"))
			{
				JSONArray user_interests = data.getJSONArray("interests");
				user.user_categories = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < user_interests.length(); i++) {
					JSONObject item = user_interests.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", item.getString("id"));
					map.put("name", item.getString("name"));
					JSONObject image = item.getJSONObject("icon");
					// Only the icon's "dark" value is kept, stored under the key "dark-62". Each
					// item needs id, name and icon, or the loop stops there and keeps the earlier
					// items.
					map.put("dark-62", image.getString("dark"));
					user.user_categories.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public String getFirst_name() {
		return first_name;
	}
	
	public String getLast_name() {
		return last_name;
	}
	
	public String getDisplay_name() {
		return display_name;
	}
	
	public String getImage() {
		return image;
	}
	
	public String getEmail() {
		return email;
	}

	public String getBirth() {
		return birth;
	}

	public String getGender() {
		return gender;
	}

	public String getCountry_id() {
		return country_id;
	}

	public String getCity_id() {
		return city_id;
	}
	
	public String getCity_name() {
		return city_name;
	}
	
	public HashMap<String, String> getAvatar() {
		return avatar;
	}
	
	public HashMap<String, String> getLocation() {
		return location;
	}
	
	public String getAuthentication_token() {
		return authentication_token;
	}

	public HashMap<String, Integer> getStatistics() {
		return statistics;
	}

	public int getCompleteness() {
		return completeness;
	}
	
}
