/*
 * Feed entry for rating a business, tagged "rate" and labelled "Rate Business". It holds the
 * rating, place info and a place photo URL, none of which the constructor sets.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedRate extends Feed {
	private static final long serialVersionUID = -4116621036885588767L;
	public HashMap<String, String> placeInfo;
	public int rating;
	
	public String placePhoto;
	
	public FeedRate(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "rate";
		formattedType = "Rate Business";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
	
	/**
	 * Stores the given map itself, not a copy, so later changes the caller makes to it show in
	 * placeInfo.
	 */
	public void setPlace(HashMap<String, String> place) {
		this.placeInfo = place;
	}
}
