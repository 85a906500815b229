/*
 * Reads a place's photos from a response's "data" array into PlacePhotos objects holding three
 * image URLs, the creation time and, when available, the uploader's name and avatar. A
 * JSONException ends parsing and returns the photos read so far, never null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacePhotos implements APIConnectionConstants, Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Keys url, thumb and gallery, all required in each item.
	 */
	public HashMap<String, String> images;
	public Long created_at;
	public String user_name;
	public String user_image;
	
	public static ArrayList<PlacePhotos> parseFromJSON(JSONObject json){
		ArrayList<PlacePhotos> photos = new ArrayList<PlacePhotos>();
		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			
			for (int i = 0; i < jsonData.length(); i++){
				PlacePhotos photo = new PlacePhotos();
				JSONObject jsonItem = jsonData.getJSONObject(i);
				photo.created_at = jsonItem.getLong("created_at");
				photo.images = new HashMap<String, String>();
				photo.images.put("url", jsonItem.getString("url"));
				photo.images.put("thumb", jsonItem.getString("thumb"));
				photo.images.put("gallery", jsonItem.getString("gallery"));
				// The uploader is read only when user is an object that has an avatar key;
				// otherwise user_name and user_image stay null.
				if(!jsonItem.isNull("user") && jsonItem.has("user")){
					JSONObject user = jsonItem.optJSONObject("user");
					if(user != null && user.has("avatar")){
						photo.user_name = user.optString("display_name");
						JSONObject avatar = user.optJSONObject("avatar");
						// avatar is null if "avatar" exists but is not an object; then no
						// image is read.
						if(avatar != null && !avatar.isNull("profile")){
							photo.user_image = avatar.optString("profile");
						}
					}
				}
				photos.add(photo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photos;
	}
}
