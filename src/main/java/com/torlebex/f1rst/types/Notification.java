/*
 * Builds Notification objects from a paginated notifications response. Each item in "data" becomes
 * one Notification holding its id, key, time, title, message and target_type. Each one also gets
 * copies of the page-level "seen" and "new" counts and the next-page value from "meta". Message
 * variables and actors are read when present, and target_type picks which one payload is filled: a
 * place, user, activity URL, reward badge with badges still to unlock, checkin or review. A
 * JSONException stops parsing and returns the items completed so far, or null if it came before
 * the list was created.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification implements APIConnectionConstants, Serializable{

	private static final long serialVersionUID = -8411635671923830900L;
	public String id;
	public String title;
	public Long created_at;
	public String message;
	public String key;
	/**
	 * Both counts come from meta, so every notification of one page carries the same values.
	 */
	public int newNotifications;
	public int seen;
	/**
	 * Set from meta.pagination.next, identical across the page.
	 */
	public String next;
	public String prev;
	public String target_type;
	public HashMap<String, String> checkin;
	public HashMap<String, String> user;
	public HashMap<String, String> place;
	public HashMap<String, String> activity;
	public HashMap<String, String> review;
	public BadgesBadge reward;
	public String activity_url;
	public HashMap<String, String> message_vars;
	public ArrayList<Feed> listFeeds;
	public ArrayList<HashMap<String, String>> actors;
	
	public static ArrayList<Notification> parseFromJSON(JSONObject json){
		// Stays null unless both "meta" and "data" are read, so a null result means the response
		// could not be parsed at that level.
		ArrayList<Notification> mNotifications = null;
		

		try {
			JSONObject meta = json.getJSONObject("meta");
			JSONArray jsonData = json.getJSONArray("data");
			if(jsonData != null){
				mNotifications = new ArrayList<Notification>();
				for (int i = 0; i < jsonData.length(); i++) {
					Notification notification = new Notification();
					JSONObject item = jsonData.getJSONObject(i);
					notification.id = item.getString("id");
					notification.key = item.getString("key");
					notification.created_at = item.getLong("created_at");
					notification.title = item.getString("title");
					notification.message = item.getString("message");
					// Meta is read inside the loop, so an empty data array yields an empty list
					// without touching "seen", "new" or "pagination".
					notification.seen = meta.getInt("seen");
					notification.newNotifications = meta.getInt("new");
					notification.next = meta.getJSONObject("pagination").getString("next");
					notification.target_type = item.getString("target_type");
					
					// message_vars is mapped only when it is an object. optString gives an empty
					// string for a missing key, so actors, place_name, target and origin are all
					// present in the map, possibly empty.
					if(!item.isNull("message_vars")){
						JSONObject message_vars = item.optJSONObject("message_vars");
						if(message_vars != null){
							notification.message_vars = new HashMap<String, String>();
							if(message_vars.optString("actors") != null){
								notification.message_vars.put("actors", message_vars.optString("actors"));
							}
							notification.message_vars.put("place_name", message_vars.optString("place_name"));
							notification.message_vars.put("target", message_vars.optString("target"));
							notification.message_vars.put("origin", message_vars.optString("origin"));
						}
					}
					
					// An empty actors array leaves actors null. Each actor must have id,
					// display_name and avatar.profile, or parsing of the whole response ends;
					// friends is optional and becomes an empty string.
					if(!item.isNull("actors")){
						JSONArray actors = item.getJSONArray("actors");
						if(actors != null && actors.length() > 0){
							notification.actors = new ArrayList<HashMap<String,String>>();
							for (int j = 0; j < actors.length(); j++) {
								JSONObject actorItem = actors.getJSONObject(j);
								HashMap<String, String> actor = new HashMap<String, String>();
								actor.put("id", actorItem.getString("id"));
								actor.put("friends", actorItem.optString("friends").toString());
								actor.put("display_name", actorItem.getString("display_name"));
								JSONObject image = actorItem.getJSONObject("avatar");
								actor.put("profile", image.getString("profile"));
								notification.actors.add(actor);
							}
						}
					}
					
					
					// target_type is required and matched case-sensitively; a value matching no
					// branch, such as "place", leaves every payload field null.
					if(notification.target_type.equals("Place")){
						if(!item.isNull("place")){
							JSONObject place = item.optJSONObject("place");
							if(place != null){
								notification.place = new HashMap<String, String>();
								notification.place.put("id", place.getString("id"));
								notification.place.put("name", place.getString("name"));
								JSONObject avatar = place.getJSONObject("avatar");
								// getJSONObject throws a JSONException when "avatar" is absent,
								// which ends parsing.
								notification.place.put("profile", avatar.getString("profile"));
							}
						}
					}else if(notification.target_type.equals("User")){
						if(!item.isNull("user")){
							JSONObject user = item.getJSONObject("user");
							notification.user = new HashMap<String, String>();
							// Each user target needs id, display_name and an avatar with a
							// profile.
							notification.user.put("id", user.getString("id"));
							notification.user.put("display_name", user.getString("display_name"));
							JSONObject image = user.getJSONObject("avatar");
							notification.user.put("profile", image.getString("profile"));
						}
					}else if(notification.target_type.equals("Activity")){
						if(!item.isNull("activity")){
							JSONObject activity = item.getJSONObject("activity");
							if(activity != null){
								// The activity object must contain a "url" key.
								notification.activity_url = activity.getString("url");
							}
						}
					}else if(notification.target_type.equals("Reward")){
						if(!item.isNull("reward")){
							JSONObject reward = item.getJSONObject("reward");
							// id, level, name, description, points and the grey, color and ios_big
							// icons are all required; the optional parts follow.
							notification.reward = new BadgesBadge();
							notification.reward.id = reward.getString("id");
							notification.reward.level = reward.getInt("level");
							notification.reward.name = reward.getString("name");
							notification.reward.description = reward.getString("description");
							notification.reward.points = reward.getInt("points");
							
							JSONObject icon = reward.getJSONObject("icon");
							notification.reward.icons = new HashMap<String, String>();
							notification.reward.icons.put("grey", icon.getString("grey"));
							notification.reward.icons.put("color", icon.getString("color"));
							notification.reward.icons.put("ios_big", icon.getString("ios_big"));

							// userHas is left untouched when user_has_reward is null or missing.
							if(!reward.isNull("user_has_reward")){
								notification.reward.userHas = reward.getBoolean("user_has_reward"); 
							}
							
							if(!reward.isNull("rewarding")){
								JSONObject jsonRewarding = reward.getJSONObject("rewarding");
								notification.reward.userUnlocked = new HashMap<String, String>();
								// rewarding must carry id and created_at.
								notification.reward.userUnlocked.put("id", jsonRewarding.getString("id"));
								notification.reward.userUnlocked.put("created_at", jsonRewarding.getString("created_at"));
																
								// The unlock place name is copied only when the place object has a
								// name key.
								if(!jsonRewarding.isNull("place")){
									JSONObject place = jsonRewarding.getJSONObject("place");
									if(place.has("name")){
										notification.reward.userUnlocked.put("name", place.getString("name"));
									}
								}

							}
							
							// Read only when the value is an array; another type, such as an
							// object, leaves badgesToUnlock unset. The isNull test runs first, so
							// an absent key never reaches get.
							if(!reward.isNull("rewards_to_unlock") && (reward.get("rewards_to_unlock") instanceof JSONArray)){
								JSONArray jsonNextRewards = reward.getJSONArray("rewards_to_unlock");

								ArrayList<BadgesBadge> listNextRewards = new ArrayList<BadgesBadge>();
								
								for(int j = 0; j < jsonNextRewards.length(); j++){
									JSONObject jsonNextBadge = jsonNextRewards.getJSONObject(j);
									BadgesBadge nextBadge = new BadgesBadge();
									
									nextBadge.id = jsonNextBadge.getString("id");
									nextBadge.level = jsonNextBadge.getInt("level");
									nextBadge.name = jsonNextBadge.getString("name");
									
									nextBadge.points = jsonNextBadge.getInt("points");
									// Badges to unlock need more fields than the reward itself:
									// reduced_points, url, tips and message, and their description
									// comes from long_description.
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
								
								notification.reward.badgesToUnlock = listNextRewards;
							}
						}
					}else if(notification.target_type.equals("Checkin")){
						if(!item.isNull("checkin")){
							JSONObject checkin = item.getJSONObject("checkin");
							// Only id and comment are copied.
							notification.checkin = new HashMap<String, String>();
							notification.checkin.put("id", checkin.getString("id"));
							notification.checkin.put("comment", checkin.getString("comment"));
							notification.checkin.put("comment", checkin.getString("comment"));
						}
					}else if(notification.target_type.equals("Review")){
						if(!item.isNull("review")){
							JSONObject review = item.getJSONObject("review");
							notification.review = new HashMap<String, String>();
							notification.review.put("content", review.getString("content"));
							notification.review.put("rating", review.getString("rating"));
							notification.review.put("created_at", review.getString("created_at"));
							
							// The place comes from item.target.place, not from the review object.
							// A missing target throws, while a target without a place object skips
							// place_id and place_image.
							JSONObject review_place = item.getJSONObject("target").optJSONObject("place");
							if(review_place != null){
								JSONObject image = review_place.getJSONObject("avatar");
								notification.review.put("place_id", review_place.optString("id"));
								// getJSONObject throws a JSONException when the place has no
								// avatar, which ends parsing.
								notification.review.put("place_image", image.optString("profile"));
							}

						}
					}
					// Added only after its payload parsed, so a notification that throws midway
					// never enters the returned list.
					mNotifications.add(notification);
				}	
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mNotifications;
	}

}
