/*
 * Parses a leaderboard response into a list whose index 0 is reserved for the current API user and
 * whose later entries are the ranked users from "data", in array order. Index 0 holds null when
 * "extra_data" is null or missing, or when any current-user field fails to parse. If reading
 * "data" or any ranked entry fails, the method returns null instead of a list.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leaderboard implements APIConnectionConstants {
	
	public int rank;
	public int points;
	/**
	 * Keys are id, display_name, country_id, country_name and thumb; only the current user also
	 * gets activity, taken from avatar.activity.
	 */
	public HashMap<String, String> user;
	/**
	 * Keys checkins, rewards and reviews, all required in the JSON.
	 */
	public HashMap<String, Integer> statistics;
	
	
	public static ArrayList<Leaderboard> parseFromJSON(JSONObject json){
		
		ArrayList<Leaderboard> listLeaderboard = new ArrayList<Leaderboard>();
		
		// get logged user info
		try {
			if(json.isNull("extra_data")){
				// The placeholder keeps ranked users starting at index 1 when no current user is
				// sent.
				listLeaderboard.add(0, null);
			}else{
				JSONObject jsonUser = json.getJSONObject("extra_data").getJSONObject("current_api_user");
				Leaderboard currentUser = new Leaderboard();
				currentUser.rank = jsonUser.getInt("rank");
				// Null or absent points become 0 for the current user only; ranked entries must
				// carry numeric points.
				if(jsonUser.isNull("points")){
					currentUser.points = 0;
				}else{
					currentUser.points = jsonUser.getInt("points");
				}
				currentUser.user = new HashMap<String,String>();
				currentUser.user.put("id", jsonUser.getString("id"));
				currentUser.user.put("display_name", jsonUser.getString("display_name"));
				currentUser.user.put("country_id", jsonUser.getString("country_id"));
				currentUser.user.put("country_name", jsonUser.getString("country_name"));
				currentUser.user.put("thumb", jsonUser.getJSONObject("avatar").getString("profile"));
				currentUser.user.put("activity", jsonUser.getJSONObject("avatar").getString("activity"));
				JSONObject jsonStatistics = jsonUser.getJSONObject("statistics");
				currentUser.statistics = new HashMap<String, Integer>();
				currentUser.statistics.put("checkins", jsonStatistics.getInt("checkins"));
				currentUser.statistics.put("rewards", jsonStatistics.getInt("rewards"));
				currentUser.statistics.put("reviews", jsonStatistics.getInt("reviews"));			
				
				
				listLeaderboard.add(0, currentUser);
			}
			
		} catch (JSONException e) {
			// add(0, currentUser) is the last step of the try, so a failure never leaves two
			// entries at index 0.
			listLeaderboard.add(0, null);
		}
		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			
			// get leaderboard users info
			for(int i = 0; i < jsonData.length(); i++){
				Leaderboard leaderboard = new Leaderboard();
				
				JSONObject jsonL = jsonData.getJSONObject(i);
				leaderboard.points = jsonL.getInt("points");
				leaderboard.rank = jsonL.getInt("rank");
				
				leaderboard.user = new HashMap<String,String>();
				leaderboard.user.put("id", jsonL.getString("id"));				
				leaderboard.user.put("display_name", jsonL.getString("display_name"));
				leaderboard.user.put("country_id", jsonL.getString("country_id"));
				leaderboard.user.put("country_name", jsonL.getString("country_name"));
				leaderboard.user.put("thumb", jsonL.getJSONObject("avatar").getString("profile"));
				
				JSONObject jsonStatistics = jsonL.getJSONObject("statistics");
				
				leaderboard.statistics = new HashMap<String, Integer>();
				leaderboard.statistics.put("checkins", jsonStatistics.getInt("checkins"));
				leaderboard.statistics.put("rewards", jsonStatistics.getInt("rewards"));
				leaderboard.statistics.put("reviews", jsonStatistics.getInt("reviews"));
				
				listLeaderboard.add(leaderboard);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// This also drops the already parsed current user, so callers must handle a null
			// result.
			listLeaderboard = null;
		}
		return listLeaderboard;
	}
	
	@Override
	public String toString(){
		String l = "";
		
		l += "rank " + this.rank;
		l += "points = " + this.points;
		l += "display_name " + this.user.get("display_name");
		
		return l;
	}
}
