/*
 * Check-in feed entry tagged "checkin2" instead of "checkin". It has the same fields and the same
 * "Check-in" label as FeedCheckin, so only feedType or the class tells them apart. The constructor
 * leaves the check-in fields null.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedCheckinNoPhoto extends Feed {
	private static final long serialVersionUID = 3516906408689303790L;
	public String checkinComment;
	public HashMap<String, Double> statistics;
	public HashMap<String, String> place;
	public String checkinId;
	
	public FeedCheckinNoPhoto(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "checkin2";
		formattedType = "Check-in";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
