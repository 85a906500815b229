/*
 * Turns a badge response into a list of badges. Each badge holds its texts, points, three icon
 * strings, an optional record of when the user unlocked it, and an optional list of further badges
 * to unlock, which are parsed one level deep. Unlike the other parsers here, a JSON error does not
 * return null: the badges parsed before the failure are returned.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgesBadge implements APIConnectionConstants, Serializable{
	
	
	private static final long serialVersionUID = -5374637613149118265L;
	public String id;
	public String name;
	public String description;
	public String tips;
	public String message;
	public String url;
	public int level;
	public int points;
	public int reducedPoints;
	public HashMap<String, String> icons;
	public HashMap<String, String> userUnlocked;
	public ArrayList<BadgesBadge> badgesToUnlock;
	/**
	 * Stays false unless "user_has_reward" is present and not null.
	 */
	public boolean userHas = false;
	
	
	public static ArrayList<BadgesBadge> parseFromJSON(JSONObject json){
		
		ArrayList<BadgesBadge> badges = new ArrayList<BadgesBadge>();
		try {
			JSONArray jsonData = json.getJSONArray("data");
			
			for(int i=0; i<jsonData.length();i++ ){
				
				BadgesBadge badge = new BadgesBadge(); 
				
				JSONObject jsonItem = jsonData.getJSONObject(i);
				badge.id = jsonItem.getString("id");
				badge.level = jsonItem.getInt("level");
				badge.name = jsonItem.getString("name");
				badge.points = jsonItem.getInt("points");
				badge.reducedPoints = jsonItem.getInt("reduced_points");
				badge.url = jsonItem.getString("url");
				
				badge.tips = jsonItem.getString("tips");
				badge.description = jsonItem.getString("long_description");
				badge.message = jsonItem.getString("message");
				
				// isNull is true both for a missing key and for a JSON null, so either case keeps
				// the false default.
				if(!jsonItem.isNull("user_has_reward")){
					badge.userHas = jsonItem.getBoolean("user_has_reward");
				}
				
				JSONObject jsonIcon = jsonItem.getJSONObject("icon");
				badge.icons = new HashMap<String, String>();
				badge.icons.put("grey", jsonIcon.getString("grey"));
				badge.icons.put("color", jsonIcon.getString("color"));
				badge.icons.put("ios_big", jsonIcon.getString("ios_big"));
				
					// userUnlocked stays null when there is no "rewarding" object. When there is
					// one, the map holds id and created_at, plus the place name when the place has
					// one.
					if(!jsonItem.isNull("rewarding")){
					JSONObject jsonRewarding = jsonItem.getJSONObject("rewarding");
					badge.userUnlocked = new HashMap<String, String>();
					badge.userUnlocked.put("id", jsonRewarding.getString("id"));
					badge.userUnlocked.put("created_at", jsonRewarding.getString("created_at"));
					
					if(!jsonRewarding.isNull("place")){
						JSONObject place = jsonRewarding.getJSONObject("place");
						
						if(place != null && place.has("name")){
							badge.userUnlocked.put("name", place.getString("name"));
						}
					}
				}
			
				if(!jsonItem.isNull("rewards_to_unlock")){
					// Any non-array value, such as a string or an object, leaves badgesToUnlock
					// null instead of throwing.
					if(jsonItem.get("rewards_to_unlock") instanceof JSONArray) { //skip values that are not an array
						JSONArray jsonNextRewards = jsonItem.getJSONArray("rewards_to_unlock");
						ArrayList<BadgesBadge> listNextRewards = new ArrayList<BadgesBadge>(); 
						for(int j=0; j < jsonNextRewards.length(); j++){
							
							JSONObject jsonNextBadge = jsonNextRewards.getJSONObject(j);
							// Next badges get the same fields as the top-level badge but no
							// rewarding or nested rewards, so their userUnlocked and
							// badgesToUnlock stay null.
							BadgesBadge nextBadge = new BadgesBadge();
							nextBadge.id = jsonNextBadge.getString("id");
							nextBadge.level = jsonNextBadge.getInt("level");
							nextBadge.name = jsonNextBadge.getString("name");
							nextBadge.points = jsonNextBadge.getInt("points");
							nextBadge.reducedPoints = jsonNextBadge.getInt("reduced_points");
							nextBadge.url = jsonNextBadge.getString("url");
							nextBadge.tips = jsonNextBadge.getString("tips");
							nextBadge.description = jsonNextBadge.getString("long_description");
							nextBadge.message = jsonNextBadge.getString("message");
							
							if(!jsonNextBadge.isNull("user_has_reward")){
								nextBadge.userHas = jsonNextBadge.getBoolean("user_has_reward");
							}


							JSONObject jsonIconNextB = jsonNextBadge.getJSONObject("icon");
							nextBadge.icons = new HashMap<String, String>();
							nextBadge.icons.put("grey", jsonIconNextB.getString("grey"));
							nextBadge.icons.put("color", jsonIconNextB.getString("color"));
							nextBadge.icons.put("ios_big", jsonIconNextB.getString("ios_big"));	
							listNextRewards.add(nextBadge);

						}
						badge.badgesToUnlock = listNextRewards;
					}
				}
				
				// The badge is added only after all its fields parse, so a badge that fails
				// part-way is dropped.
				badges.add(badge);
				
			}
		
		} catch (JSONException e) {
			// The list is not reset here. For example, a failure in the third badge returns the
			// first two.
			e.printStackTrace();
		}
		return badges;
	}

}
