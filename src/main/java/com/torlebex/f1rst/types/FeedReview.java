/*
 * Feed entry for a review, tagged "review" and labelled "Review". The constructor leaves the
 * review text and place map null.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedReview extends Feed {
	private static final long serialVersionUID = 658480796807461327L;
	public String reviewContent;
	public HashMap<String, String> place;
	
	public FeedReview(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "review";
		formattedType = "Review";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
