/*
 * Converts a friends list response into FacebookFriend entries holding an id, a name, a shortened
 * city and an optional picture URL. Parsing succeeds or fails as a whole: any JSONException gives
 * null instead of a partial list.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriend implements Serializable, APIConnectionConstants {
	
	private static final String PICTURE = "picture";
	private static final long serialVersionUID = 2201095301480173183L;
	public String id;
	public String name;
	public String imageUrl;
	public String city;
	/**
	 * Starts true for every friend created here.
	 */
	public boolean isShareChecked = true;

	public static ArrayList<FacebookFriend> parseFromJSON(JSONObject json) {
		ArrayList<FacebookFriend> friendsList = null;
		
		try {
			JSONArray data = json.getJSONArray("data");
			friendsList = new ArrayList<FacebookFriend>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				FacebookFriend fFriend = new FacebookFriend();
				fFriend.id = item.getString("id");
				fFriend.name = item.getString("name");
				// A missing or null location gives an empty city string, so city is never null
				// after parsing.
				if (!item.isNull("location")) {
					String city = item.getJSONObject("location").getString(
							"name");
					// Keeps the text before the first comma, so "Porto, Portugal" becomes "Porto".
					// If the only comma is at index 0, limit is 0 and the name is kept whole.
					int limit = city.lastIndexOf(",");
					if (limit > 0) {
						city = city.substring(0, city.indexOf(","));
					}
					fFriend.city = city;
				} else {
					fFriend.city = "";
				}
				// imageUrl stays null unless both "picture" and its "data" object are present.
				if (!item.isNull(PICTURE)) {
					if (!item.getJSONObject(PICTURE).isNull("data")) {
						fFriend.imageUrl = item.getJSONObject(PICTURE).getJSONObject("data").getString("url");
					}
				}

				friendsList.add(fFriend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			friendsList = null;
		}

		return friendsList;
	}
}
