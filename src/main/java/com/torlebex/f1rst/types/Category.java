/*
 * Turns a category response's "data" array into Category records with their id, name and seven
 * icon strings from the "icon" object. Each record also holds a selection flag that parsing never
 * sets. A JSON error returns an empty list, never null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements APIConnectionConstants, Serializable{
	
	private static final long serialVersionUID = 8006036195168454319L;
	public String id;
	public String name;
	public String icon_65;
	public String icon_85;
	public String dark_62;
	public String icon_normal;
	public String icon_small;
	public String icon_marker;
	public String transparent;
	/**
	 * Defaults to false and is not read from JSON. Only setSelected changes it.
	 */
	private boolean isSelected;
	
	public Category(){
		
	}
	
	public static ArrayList<Category> parseFromJSON(JSONObject json){
		
		ArrayList<Category> list = new ArrayList<Category>();
		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			
			for(int i=0; i<jsonData.length(); i++){
				Category cat = new Category();
				JSONObject jsonCategory = jsonData.getJSONObject(i);
				cat.id = jsonCategory.getString("id");
				cat.name = jsonCategory.getString("name");
				// All seven icon keys are required. A missing one fails the parse of every
				// category.
				cat.icon_65 = jsonCategory.getJSONObject("icon").getString("65x65");
				cat.icon_85 = jsonCategory.getJSONObject("icon").getString("85x85");
				cat.dark_62 = jsonCategory.getJSONObject("icon").getString("dark");
				cat.transparent = jsonCategory.getJSONObject("icon").getString("transparent");
				cat.icon_marker = jsonCategory.getJSONObject("icon").getString("marker");
				cat.icon_normal = jsonCategory.getJSONObject("icon").getString("normal");
				cat.icon_small = jsonCategory.getJSONObject("icon").getString("small");
				
				list.add(cat);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Discards the categories parsed before the failure, so callers get either the full
			// list or an empty one.
			list = new ArrayList<Category>();
		}
		
		return list;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
