/*
 * Feed entry for an avatar upload, tagged "avatar" and labelled "Avatar Upload". The constructor
 * sets only the shared Feed fields and leaves the place map and photo URL null.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedAvatarUpload extends Feed {
	private static final long serialVersionUID = 4683740843941681391L;
	public HashMap<String, String> place;
	public String photoUrl;
	
	public FeedAvatarUpload(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "avatar";
		formattedType = "Avatar Upload";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
