/*
 * Reads privacy options from the "data" object of an API response and splits them by type: three
 * on/off switches go into privacySettingsBoolean and three text choices into privacySettings. A
 * missing key stops parsing, but the object is still returned.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPrivacySettings implements APIConnectionConstants{

	public HashMap<String, Boolean> privacySettingsBoolean;
	public HashMap<String, String> privacySettings;
	
	public static UserPrivacySettings parseFromJSON(JSONObject json)
	{
		UserPrivacySettings privacy = new UserPrivacySettings();
		
		try {
			JSONObject data = json.getJSONObject("data");// get data object from JsonObject
			privacy.privacySettingsBoolean = new HashMap<String, Boolean>();
			// Both maps exist before any key is read. The booleans are read first, so a missing
			// boolean key leaves the string map empty, while a missing "data" object leaves both
			// maps null.
			privacy.privacySettings = new HashMap<String, String>();
			
			privacy.privacySettingsBoolean.put("show_checkin_to_managers", data.getBoolean("show_checkin_to_managers"));
			privacy.privacySettingsBoolean.put("show_me_in_friends_checkins_social", data.getBoolean("show_me_in_friends_checkins_social"));
			privacy.privacySettingsBoolean.put("let_earn_mayorships", data.getBoolean("let_earn_mayorships"));
			
			privacy.privacySettings.put("profile_visibility", data.getString("profile_visibility"));
			privacy.privacySettings.put("friend_request", data.getString("friend_request"));
			privacy.privacySettings.put("view_activity", data.getString("view_activity"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return privacy;
	}
			
};
