/*
 * Reads the user's email notification switches from the "data" object of an API response into one
 * map keyed by their JSON names. All ten keys are read with getBoolean, so each must be present
 * and boolean, or parsing stops there.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationSettings implements APIConnectionConstants{

	public HashMap<String, Boolean> notificationsSettings;
	
	public static UserNotificationSettings parseFromJSON(JSONObject json)
	{
		UserNotificationSettings notifications = new UserNotificationSettings();
		
		try {
			JSONObject data = json.getJSONObject("data");// get data object from JsonObject
			// The map is created before any key is read, so a missing key leaves it holding only
			// the switches read so far. Only a missing "data" object leaves notificationsSettings
			// null, and the object itself is returned in every case.
			notifications.notificationsSettings = new HashMap<String, Boolean>();
			notifications.notificationsSettings.put("email_activity_reply", data.getBoolean("email_activity_reply"));
			notifications.notificationsSettings.put("email_became_mayor", data.getBoolean("email_became_mayor"));
			notifications.notificationsSettings.put("email_friend_checkin", data.getBoolean("email_friend_checkin"));
			notifications.notificationsSettings.put("email_friend_joins", data.getBoolean("email_friend_joins"));
			notifications.notificationsSettings.put("email_friend_mentions_me", data.getBoolean("email_friend_mentions_me"));
			notifications.notificationsSettings.put("email_friend_request", data.getBoolean("email_friend_request"));
			notifications.notificationsSettings.put("email_friend_shares_place", data.getBoolean("email_friend_shares_place"));
			notifications.notificationsSettings.put("email_friend_writes_review", data.getBoolean("email_friend_writes_review"));
			notifications.notificationsSettings.put("email_ousted_mayor", data.getBoolean("email_ousted_mayor"));
			notifications.notificationsSettings.put("email_unlock_badge", data.getBoolean("email_unlock_badge"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notifications;
	}
			
};
