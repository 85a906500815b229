/*
 * Builds amenity records from a JSON array. Each record has an id, a name, an optional selected
 * option taken from the first entry of "options", and the list of "available_options". Option
 * labels are shown with underscores turned into spaces and each word capitalised. Any JSON error
 * makes parseFromJSON return null instead of a partial list.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Amenity implements APIConnectionConstants, Serializable {

	/**
	 * Added for Serializable
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String name;
	private String id;
	private String selected_option;
	/**
	 * Each map has an "id" key and a "name" key, with the name already formatted for display.
	 */
	private ArrayList<HashMap<String, String>> amenity_options;

	public Amenity() {

	}

	public static ArrayList<Amenity> parseFromJSON(JSONArray json) {
		ArrayList<Amenity> amenities_list = new ArrayList<Amenity>();

		try {
			
			for (int i = 0; i < json.length(); i++) {
				Amenity amenity = new Amenity();
				JSONObject jsonAmenity = json.getJSONObject(i);
				amenity.id = jsonAmenity.getString("id");
				amenity.name = jsonAmenity.getString("amenity");
				
				// selected_option stays null when "options" is missing, null or empty. Only its
				// first entry is used.
				if(!jsonAmenity.isNull("options")){
					JSONArray options = jsonAmenity.optJSONArray("options");
					if(options.length() > 0){

						amenity.selected_option = options.getString(0);
						
						String selected = "";
						
						// Example: "free_wifi" becomes "free wifi", then the loop builds "Free
						// Wifi " and trim gives "Free Wifi". A single word such as "parking" takes
						// the else branch and becomes "Parking".
						if(amenity.selected_option.contains("_")){
							amenity.selected_option = amenity.selected_option.replace("_", " ");
						}
						if(amenity.selected_option.contains(" ")){
							String[] separated = amenity.selected_option.split(" ");
							for(int k=0; k< separated.length; k++){
								selected += Character.toUpperCase(separated[k].charAt(0)) + separated[k].substring(1) + " ";
							}
						}else{
							selected = Character.toUpperCase(amenity.selected_option.charAt(0)) + amenity.selected_option.substring(1);	
						}
						amenity.selected_option = selected.trim();
					}
				}
				
				amenity.amenity_options = new ArrayList<HashMap<String,String>>();
				
				// Unlike "options", this key is required. If it is missing, getJSONArray throws
				// and the whole method returns null.
				JSONArray options = jsonAmenity.getJSONArray("available_options");
				
				for(int j=0; j < options.length(); j++){
					
					HashMap<String, String> amnity_options = new HashMap<String, String>();
					
					amnity_options.put("id", options.getJSONObject(j).getString("id"));
					
					String name = options.getJSONObject(j).getString("name");
					
					String name_toUpperCase = "";
					
					if(name.contains("_")){
						name = name.replace("_", " ");
					}
					
					// Applies the same capitalisation as the selected option above, so the two
					// labels match when they name the same option.
					if(name.contains(" ")){
						String[] separated = name.split(" ");
						for(int k=0; k< separated.length; k++){
							name_toUpperCase += Character.toUpperCase(separated[k].charAt(0)) + separated[k].substring(1) + " ";
						}
					}else{
						name_toUpperCase = Character.toUpperCase(name.charAt(0)) + name.substring(1);	
					}
					
					amnity_options.put("name", name_toUpperCase.trim());
					
					
					amenity.amenity_options.add(amnity_options);
					
				}
				
				amenities_list.add(amenity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			amenities_list = null;
		}

		return amenities_list;
	}

	

	@Override
	public String toString() {
		return "Amenity [name=" + name + ", id=" + id + ", selected_option="
				+ selected_option + ", amenity_options=" + amenity_options
				+ "]";
	}

	public String getSelected_option() {
		return selected_option;
	}

	public void setSelected_option(String selected_option) {
		this.selected_option = selected_option;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<HashMap<String, String>> getAmenity_options() {
		return amenity_options;
	}

	public void setAmenity_options(
			ArrayList<HashMap<String, String>> amenity_options) {
		this.amenity_options = amenity_options;
	}

}
