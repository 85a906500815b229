/*
 * Turns a city autocomplete response into the search term from "meta" plus a list of City records
 * from the "cities" array in "data". Any JSON error makes parseFromJSON return null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteWhere implements APIConnectionConstants{

	public String term;
	public ArrayList<City> cities;
	
	public AutocompleteWhere(){
		this.cities = new ArrayList<City>();
	}
	
	public static AutocompleteWhere parseFromJSON(JSONObject json){
		AutocompleteWhere auto = new AutocompleteWhere();
		
		try {
			auto.term = json.getJSONObject("meta").getString("term");
			
			JSONObject jsonData = json.getJSONObject("data");
			
			JSONArray jsonCities = jsonData.getJSONArray("cities");
			
			if(jsonCities.length() > 0){
				// An empty array skips this step and keeps the empty list from the constructor.
				auto.cities = new ArrayList<City>();
				parseCities(auto, jsonCities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			auto = null;
		}
		
		return auto;
	}

	/**
	 * Appends to auto.cities, so that list must already exist. Every city needs id, name,
	 * country_id and country_name.
	 */
	private static void parseCities(AutocompleteWhere auto,	JSONArray jsonCities) throws JSONException {
		
		for(int i=0; i< jsonCities.length(); i++){
			City city = new City();
			JSONObject jsonCity = jsonCities.getJSONObject(i);
			city.id = jsonCity.getString("id");
			city.name = jsonCity.getString("name");
			city.countryID = jsonCity.getString("country_id");
			city.countryName = jsonCity.getString("country_name");
			auto.cities.add(city);
			
			
		}
		
	}
	
	
}
