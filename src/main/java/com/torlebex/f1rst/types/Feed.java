/*
 * Serializable base shared by all feed entries: id, type tag, display label, time, web URL, owner
 * map and comment maps. Each subclass constructor sets its own feedType and formattedType.
 */
package com.torlebex.f1rst.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Feed implements Serializable {

	private static final long serialVersionUID = 166106845409146939L;
	public String id;
	public String feedType;
	public String formattedType;
	public long feedTime;
	public String webUrl;
	public HashMap<String,String> owner;
	public ArrayList<HashMap<String, String>> listComments;
}
