/*
 * Feed entry for a comment on an activity. It also has a parser that turns a comments response
 * into the plain maps that Feed.listComments holds.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedComment extends Feed implements APIConnectionConstants{
	private static final long serialVersionUID = -6803222489576407680L;
	public String activityId;
	public String commentId;
	public String activityType;
	public String comment;
	public String activityURL;
	public HashMap<String, String> recipient;
	
	/**
	 * Full feed-entry constructor; activityId, activityType, activityURL, recipient, commentId and
	 * comment stay null until assigned.
	 */
	public FeedComment(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "comment";
		formattedType = "Comment";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
	/**
	 * Short form that sets only commentId and comment. id, feedType, formattedType, owner and
	 * listComments stay null and feedTime stays 0.
	 */
	public FeedComment(String id, String comment) {
		this.commentId = id;
		this.comment = comment;
	}
	
	/**
	 * Each map has the keys id, text, user_id, first_name and last_name; the user fields come from
	 * the nested "user" object. If any element fails it returns null, not a partial list; an empty
	 * "data" array gives an empty list.
	 */
	public static ArrayList<HashMap<String, String>> parseComments(JSONObject json) {
		ArrayList<HashMap<String, String>> listComments = new ArrayList<HashMap<String, String>>();
		
		try {
			JSONArray jsonData = json.getJSONArray("data");

			JSONObject jsonComment;
			HashMap<String, String> comment;
			for(int i = 0; i < jsonData.length(); i++) {
				jsonComment = jsonData.getJSONObject(i);
				comment = new HashMap<String, String>();
				comment.put("id", jsonComment.getString("id"));
				comment.put("text", jsonComment.getString("text"));
				comment.put("user_id", jsonComment.getJSONObject("user").getString("id"));
				comment.put("first_name", jsonComment.getJSONObject("user").getString("first_name"));
				comment.put("last_name", jsonComment.getJSONObject("user").getString("last_name"));
				
				listComments.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listComments = null;
		}
		
		return listComments;
	}
}
