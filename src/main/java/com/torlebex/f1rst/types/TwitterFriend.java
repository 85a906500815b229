/*
 * Plain holder for one Twitter friend's numeric id, screen name, name and image.
 */
package com.torlebex.f1rst.types;

public class TwitterFriend {
	public long id;
	public String screenName;
	public String name;
	public String image;
}
