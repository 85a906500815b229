/*
 * Feed entry for an earned reward, tagged "reward" and labelled "Reward". It adds a reward id,
 * name, description, image and badge, none of which the constructor sets.
 */
package com.torlebex.f1rst.types;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedReward extends Feed {
	private static final long serialVersionUID = -7283691303801894725L;
	public String rewardId;
	public String name;
	public String description;
	public String image;
	public BadgesBadge badge;
	
	public FeedReward(String id, long feedTime, String webUrl, HashMap<String, String> owner, ArrayList<HashMap<String,String>> listComments) {
		this.id = id;
		this.webUrl = webUrl;
		feedType = "reward";
		formattedType = "Reward";
		this.feedTime = feedTime;
		this.owner = owner;
		this.listComments = listComments;
	}
}
