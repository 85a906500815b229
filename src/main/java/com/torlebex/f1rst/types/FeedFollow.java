/*
 * Feed entry for following a business, tagged "follow" and labelled "Follow Business". The
 * constructor leaves the place info, photo and numeric statistics maps null, to be assigned
 * afterwards.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedFollow extends Feed {
	private static final long serialVersionUID = -8578773650032946294L;
	public HashMap<String, String> placeInfo;
	public HashMap<String, String> placePhotos;
	public HashMap<String, Double> statistics;
	
	public FeedFollow(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "follow";
		formattedType = "Follow Business";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
