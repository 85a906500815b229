/*
 * Turns a response whose "data" array lists users into a list of UserFriends, one per element in
 * array order. Each entry holds the id, an optional facebook_id, display name, city, avatar URLs
 * and friendship flags. Any JSONException discards the whole list and returns null, so callers
 * must check for null rather than expect a partial result.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This Class have static method which parse information from JSON Array to ArrayList of UserFriends objects.
 */
public class UserFriends implements Serializable, APIConnectionConstants{
	private static final long serialVersionUID = -6659215940284232105L;
	public String id;
	public String facebookId;
	public String display_name;
	public String city_name;
	/**
	 * These flags default to false and are overwritten only when the item's "friends" value is
	 * present and not null.
	 */
	public boolean flagFriends = false;
	public boolean flagRequestSent = false;
	public boolean flagRequestReceived = false;
	
	public HashMap<String, String> avatar;
	
	public static ArrayList<UserFriends> parseFromJSON(JSONObject json)
	{
		ArrayList<UserFriends> friends = new ArrayList<UserFriends>();
		
		
		try {
			JSONArray jsonData = json.getJSONArray("data");// get data array from JsonObject
			for(int i=0;i<jsonData.length();i++){
				UserFriends friend = new UserFriends();
				JSONObject jsonItem = jsonData.getJSONObject(i);
				friend.id = jsonItem.getString("id");
				
				// facebookId stays null when facebook_id is absent or JSON null.
				if(!jsonItem.isNull("facebook_id"))
					friend.facebookId = jsonItem.getString("facebook_id");
				
				friend.display_name = jsonItem.getString("display_name");
				friend.city_name = jsonItem.getString("city_name");
				
				JSONObject avatar = jsonItem.getJSONObject("avatar");
				friend.avatar = new HashMap<String, String>();
				friend.avatar.put("profile", avatar.getString("profile"));
				friend.avatar.put("thumb", avatar.getString("thumb"));
				// When "friends" is given, both request flags are required as well; a missing one
				// throws and turns the whole result into null.
				if(!jsonItem.isNull("friends")){
					friend.flagFriends = jsonItem.getBoolean("friends");
					friend.flagRequestSent = jsonItem.getBoolean("friend_request_sent");
					friend.flagRequestReceived = jsonItem.getBoolean("friend_request_received");
				}
				friends.add(friend);
			}
			
		} catch (JSONException e) {
			friends = null;
			e.printStackTrace();
		}
		return friends;
	}
}
