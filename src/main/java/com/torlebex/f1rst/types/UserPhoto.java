/*
 * Parses a "data" array of photo entries into UserPhoto objects, one per element in array order.
 * Each holds image URLs, a creation time and the place the photo belongs to. A JSONException on
 * any item stops the loop but keeps the photos already added, so the returned list may be shorter
 * than the array.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This Class have a static method which parses information from JSON to ArrayList of UserPhoto objects.
 */
public class UserPhoto implements APIConnectionConstants, Serializable{
	
	private static final long serialVersionUID = 1L;
	public HashMap<String, String> images;
	public String place_id;
	public String place_name;
	public Long created_at;
	
	public static ArrayList<UserPhoto> parseFromJSON(JSONObject json){
		ArrayList<UserPhoto> photos = new ArrayList<UserPhoto>();
		try {
			JSONArray jsonData = json.getJSONArray("data");// get data array from JsonObject
			if(jsonData!=null){
				for (int i = 0; i < jsonData.length(); i++) {
						JSONObject jsonItem = jsonData.getJSONObject(i);
						UserPhoto photo = new UserPhoto();
						photo.images = new HashMap<String, String>();
						photo.images.put("profile", jsonItem.getString("gallery"));
						photo.images.put("gallery", jsonItem.getString("gallery"));
						photo.created_at = jsonItem.getLong("created_at");
						JSONObject place = jsonItem.getJSONObject("place");
						if(place!=null){
							// optString gives an empty string rather than null when the place
							// lacks an id or a name.
							photo.place_id = place.optString("id");
							photo.place_name = place.optString("name");
						}
						
						photos.add(photo);
				}
			}else{
				photos = null;
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photos;
	}
}
