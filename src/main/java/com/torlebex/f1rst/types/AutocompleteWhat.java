/*
 * Turns a "what" autocomplete response into one object holding the search term and lists of
 * matching places, categories, users and items. The term comes from "meta". The places, categories
 * and users come from "data", each through its own helper that fills a fresh list. Items are
 * mapped by Gson directly onto AutocompleteItem. Any JSON error makes parseFromJSON return null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.dto.AutocompleteItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteWhat  implements APIConnectionConstants{
	
	public String term;
	public ArrayList<ExplorePlaces> totalPlaces;
	public ArrayList<Category> totalCategories;
	public ArrayList<User> totalUsers;
	public ArrayList<AutocompleteItem> totalItems;
	
	/**
	 * Every list starts empty, so a response with empty arrays still gives callers non-null lists.
	 */
	public AutocompleteWhat(){
		this.totalPlaces = new ArrayList<ExplorePlaces>();
		this.totalCategories = new ArrayList<Category>();
		this.totalUsers = new ArrayList<User>();
		this.totalItems = new ArrayList<AutocompleteItem>();
	}
	
	public static AutocompleteWhat parseFromJSON(JSONObject json){
		
		AutocompleteWhat autocomplete = new AutocompleteWhat();
		
		try {
			autocomplete.term = json.getJSONObject("meta").getString("term");
			
			JSONObject jsonData = json.getJSONObject("data");
			
			JSONArray jsonPlaces = jsonData.getJSONArray("places");
			// The "places", "categories" and "user" arrays must exist even when empty. A missing
			// one makes getJSONArray throw, and the whole result becomes null.
			if(jsonPlaces.length()>0){
				parsePlaces(autocomplete, jsonPlaces);
			}
			
			JSONArray jsonCategories = jsonData.getJSONArray("categories");
			if(jsonCategories.length() > 0){
				parseCategories(autocomplete, jsonCategories);
			}
			
			JSONArray jsonUsers = jsonData.getJSONArray("user");
			if(jsonUsers.length() >0){
				parseUsers(autocomplete, jsonUsers);
			}
			
			// Runs with no length check, because an empty "items" array simply leaves totalItems
			// empty.
			parseItems(jsonData, autocomplete);
		
		} catch (JSONException e) {
			e.printStackTrace();
			autocomplete = null;
		}
		
		return autocomplete;
		
	}

	private static void parseItems(JSONObject jsonData,	AutocompleteWhat autocomplete) throws JSONException {
		JSONArray itemsArray = 	jsonData.getJSONArray("items");	        
	    // With this naming policy, a Java field such as displayName is matched to the JSON key
	    // display_name.
	    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
		for(int i = 0; i < itemsArray.length(); i++)
	    {
	        JSONObject jsonItem = itemsArray.getJSONObject(i);
			// Each item is turned back into a JSON string so that Gson can map it onto the
			// object's fields.
			AutocompleteItem item = gson.fromJson(jsonItem.toString(), AutocompleteItem.class);
	        autocomplete.totalItems.add(item);
	    }
	}

	private static void parsePlaces(AutocompleteWhat autocomplete,
			JSONArray jsonPlaces) throws JSONException {
		// Replaces the list set up by the constructor with a new empty list before appending.
		autocomplete.totalPlaces= new ArrayList<ExplorePlaces>();
		for(int i=0; i<jsonPlaces.length(); i++ ){
			ExplorePlaces place = new ExplorePlaces();
			JSONObject jsonPlace = jsonPlaces.getJSONObject(i);
			place.id = jsonPlace.getString("id");
			place.name = jsonPlace.getString("name");
			// The flag is read from the key exactly as spelled. Every key read in this loop is
			// required.
			place.default_avatar = jsonPlace.getBoolean("defaut_avatar");
			place.address = new HashMap<String, String>();
			place.address.put("street", jsonPlace.getJSONObject("address").getString("street"));
			place.placeLocation = new HashMap<String, Double>();
			place.placeLocation.put("lat", jsonPlace.getJSONObject("address").getJSONObject("location").getDouble("lat"));
			place.placeLocation.put("lon", jsonPlace.getJSONObject("address").getJSONObject("location").getDouble("lon"));
			place.avatar = new HashMap<String, String>();
			place.avatar.put("profile", jsonPlace.getJSONObject("avatar").getString("profile"));
			// Stores the category's dark icon in the avatar map under "dark-62", not in the
			// category map.
			place.avatar.put("dark-62", jsonPlace.getJSONObject("category").getJSONObject("icon").getString("dark"));
			place.category = new HashMap<String, String>();
			place.category.put("name", jsonPlace.getJSONObject("category").getString("name"));
			place.statistics = new HashMap<String, Double>();
			// The check-in count is kept as a double inside a map.
			place.statistics.put("checkins", jsonPlace.getJSONObject("statistics").getDouble("checkins"));

			autocomplete.totalPlaces.add(place);
		}
	}

	private static void parseCategories(AutocompleteWhat autocomplete,
			JSONArray jsonCategories) throws JSONException {
		autocomplete.totalCategories = new ArrayList<Category>();
		for(int i=0; i<jsonCategories.length(); i++){
			Category category = new Category();	
			JSONObject jsonCategory = jsonCategories.getJSONObject(i);
			category.id = jsonCategory.getString("id");
			category.name = jsonCategory.getString("name");
			// Only dark_62 is filled here, so the other icon fields of each Category stay null.
			category.dark_62 = jsonCategory.getJSONObject("icon").getString("dark");
			autocomplete.totalCategories.add(category);
		}
		
	}

	private static void parseUsers(AutocompleteWhat autocomplete,
			JSONArray jsonUsers) throws JSONException {
		autocomplete.totalUsers = new ArrayList<User>();
		for(int i=0; i<jsonUsers.length(); i++){
			
			User user = new User();
			JSONObject jsonUser = jsonUsers.getJSONObject(i);
			user.userId = jsonUser.getString("id");
			user.display_name = jsonUser.getString("display_name");
			// city_name is required. A user record without it fails the whole parse.
			user.city_name = jsonUser.getString("city_name");
			user.avatar = new HashMap<String, String>();
			user.avatar.put("profile", jsonUser.getJSONObject("avatar").getString("profile"));
			autocomplete.totalUsers.add(user);
		}
		
	}

}
