/*
 * Feed entry for a check-in, tagged "checkin". The constructor sets only the shared Feed fields
 * and leaves the comment, statistics, place and checkinId null. Its class and tag are all that
 * tell it apart from FeedCheckinNoPhoto.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedCheckin extends Feed {
	private static final long serialVersionUID = 6384786164732507865L;
	public String checkinComment;
	public HashMap<String, Double> statistics;
	public HashMap<String, String> place;
	public String checkinId;
	
	public FeedCheckin(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "checkin";
		formattedType = "Check-in";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
