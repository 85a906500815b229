/*
 * Feed entry for a new friendship, tagged "friend" and labelled "Friendship". It adds a recipient
 * map, which the constructor leaves null.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedFriend extends Feed {
	private static final long serialVersionUID = -7974231256459633140L;
	public HashMap<String, String> recipient;
	
	public FeedFriend(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "friend";
		formattedType = "Friendship";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
