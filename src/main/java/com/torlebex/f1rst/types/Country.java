/*
 * Parses a country list response into Country records with an id, a name, a cities URL and a
 * two-letter iso code, one for each "data" element.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Country implements APIConnectionConstants, Serializable {
	
	private static final long serialVersionUID = 1989154109220646759L;
	public String id;
	public String name;
	public String citiesUrl;
	public String iso2;

	/**
	 * All four keys must be present as strings. On a JSONException the countries read so far are
	 * returned, possibly none, and the result is never null.
	 */
	public static ArrayList<Country> parseFromJSON(JSONObject json) {
		ArrayList<Country> countries = new ArrayList<Country>();
		
		try {
			JSONArray jsonData = json.getJSONArray("data");
			for (int i=0; i<jsonData.length(); i++) {
				Country country = new Country();
				JSONObject jsonCountry = jsonData.getJSONObject(i);
				country.id = jsonCountry.getString("id");
				country.name = jsonCountry.getString("name");
				country.citiesUrl = jsonCountry.getString("cities_url");
				country.iso2 = jsonCountry.getString("iso2");
				countries.add(country);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return countries;
	}
}
