/*
 * Feed entry for a photo upload, tagged "upload" and labelled "Upload Photo". It has the same
 * fields as FeedAvatarUpload, and the constructor leaves the place map and photo URL null.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedUploadPhoto extends Feed {
	private static final long serialVersionUID = 4683740843941681391L;
	public HashMap<String, String> place;
	public String photoUrl;
	
	public FeedUploadPhoto(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "upload";
		formattedType = "Upload Photo";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
