/*
 * Reads five sharing switches from the "data" object of an API response into shareSettings, keyed
 * by their JSON names. Each uses getBoolean, so the first missing or non-boolean key stops parsing
 * and the map keeps only the switches read before it. A missing "data" object leaves the map null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShareSettings implements APIConnectionConstants{

	public HashMap<String, Boolean> shareSettings;
	
	public static UserShareSettings parseFromJSON(JSONObject json)
	{
		UserShareSettings share = new UserShareSettings();
		
		try {
			JSONObject data = json.getJSONObject("data");// get data object from JsonObject
			share.shareSettings = new HashMap<String, Boolean>();
			
			share.shareSettings.put("fb_checkin", data.getBoolean("fb_checkin"));
			share.shareSettings.put("fb_earn_mayor", data.getBoolean("fb_earn_mayor"));
			share.shareSettings.put("fb_new_badge", data.getBoolean("fb_new_badge"));
			share.shareSettings.put("fb_new_photo", data.getBoolean("fb_new_photo"));
			share.shareSettings.put("fb_new_review", data.getBoolean("fb_new_review"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return share;
	}
			
};
