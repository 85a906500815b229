/*
 * Parses an explore response into ExplorePlaces objects. Each "data" element's identity, avatar,
 * category, address, city, coordinates, statistics and optional friend visits are copied into flat
 * maps. The pagination total from "meta" goes only on the first place. Unlike the check-in, city
 * and country parsers, a failure anywhere discards the whole result and returns null, so callers
 * must test for null.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplorePlaces implements APIConnectionConstants, Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	/**
	 * Only the first parsed place gets this value, from meta.pagination.total_count; every later
	 * place keeps 0.
	 */
	public int total_count;
	public HashMap<String, String> category;
	public boolean current_user_follows = false;
	/**
	 * The initial true is always replaced during parsing by the "defaut_avatar" value.
	 */
	public boolean default_avatar = true;
	public HashMap<String, String> address;
	public HashMap<String, String> avatar;
	public HashMap<String, String> city;
	public HashMap<String, Double> placeLocation;
	public HashMap<String, Double> statistics;
	public String web_url;
	public String phone_number;
	/**
	 * Null unless "friends_been_here" is an array. Each map holds id, display_name, thumb, profile
	 * and, when present, city_name.
	 */
	public ArrayList<HashMap<String, String>> visitors;
	public Double distance;

	/**
	 * Returns null when "data" is missing or any required key fails, even if earlier elements
	 * parsed. An empty "data" array gives an empty list.
	 */
	public static ArrayList<ExplorePlaces> parseFromJSON(JSONObject json) {
		ArrayList<ExplorePlaces> places = null;

		try {
			JSONArray jsonData = json.getJSONArray("data");
			places = new ArrayList<ExplorePlaces>();
			for (int i = 0; i < jsonData.length(); i++) {
				ExplorePlaces place = new ExplorePlaces();
				JSONObject jsonPlace = jsonData.getJSONObject(i);
				place.id = jsonPlace.getString("id");
				place.name = jsonPlace.optString("name");
				place.web_url = jsonPlace.getString("web_url");
				// isNull is true both for a missing key and for JSON null, so phone_number stays
				// null in either case.
				if (!jsonPlace.isNull("primary_number")) {
					place.phone_number = jsonPlace.getString("primary_number");
				}
				place.default_avatar = jsonPlace.getBoolean("defaut_avatar");
				// The total is read from the top-level json, not from the element, and only while
				// handling index 0; without "meta" it stays 0.
				if (i == 0 && json.has("meta")) {
					JSONObject jsonMeta = json.getJSONObject("meta");
					JSONObject jsonPagination = jsonMeta
							.getJSONObject("pagination");
					place.total_count = jsonPagination.getInt("total_count");
				}
				JSONObject jsonPlaceAvatar = jsonPlace.getJSONObject("avatar");
				place.avatar = new HashMap<String, String>();
				place.avatar.put("url", jsonPlaceAvatar.getString("url"));
				place.avatar.put("thumb", jsonPlaceAvatar.getString("thumb"));
				place.avatar.put("activity",
						jsonPlaceAvatar.getString("activity"));
				place.avatar.put("profile",
						jsonPlaceAvatar.getString("profile"));

				JSONObject jsonCategoryIcon = jsonPlace
						.getJSONObject("category").getJSONObject("icon");
				// As in CheckInPlaces, the avatar's "dark-62" entry is the category icon's dark
				// image. The category map also gets that value under its own "dark-62" key, plus
				// the "65x65" icon.
				place.avatar.put("dark-62", jsonCategoryIcon.getString("dark"));

				JSONObject jsonPlaceCateg = jsonPlace.getJSONObject("category");
				place.category = new HashMap<String, String>();
				place.category.put("id", jsonPlaceCateg.getString("id"));
				place.category.put("name", jsonPlaceCateg.getString("name"));
				place.category.put("icon",
						jsonPlaceCateg.getJSONObject("icon").getString("65x65"));
				JSONObject jsonCategoryIconDark = jsonPlaceCateg
						.getJSONObject("icon");
				place.category.put("dark-62",
						jsonCategoryIconDark.getString("dark"));

				JSONObject jsonPlaceAddr = jsonPlace.getJSONObject("address");
				place.address = new HashMap<String, String>();
				place.address.put("street", jsonPlaceAddr.getString("street"));
				JSONObject jsonCity = jsonPlaceAddr.getJSONObject("city");
				place.city = new HashMap<String, String>();
				place.city.put("name", jsonCity.getString("name"));
				place.city.put("id", jsonCity.getString("id"));
				place.city.put("country_id", jsonCity.getString("country_id"));
				place.city.put("country_name",
						jsonCity.getString("country_name"));
				// Coordinates are parsed as doubles into a separate map, unlike CheckInPlaces,
				// which keeps them as strings.
				place.placeLocation = new HashMap<String, Double>();
				place.placeLocation.put("lat", jsonPlaceAddr
						.getJSONObject("location").getDouble("lat"));
				place.placeLocation.put("lon", jsonPlaceAddr
						.getJSONObject("location").getDouble("lon"));

				JSONObject jsonPlaceStat = jsonPlace
						.getJSONObject("statistics");
				place.statistics = new HashMap<String, Double>();
				place.statistics.put("reviews_average_rating",
						jsonPlaceStat.getDouble("reviews_average_rating"));
				place.statistics.put("followers",
						jsonPlaceStat.getDouble("followers"));
				// The "comments" entry is read from the "reviews" key, so it holds the same number
				// as the "reviews" entry set below.
				place.statistics.put("comments",
						jsonPlaceStat.getDouble("reviews"));
				place.statistics.put("checkins",
						jsonPlaceStat.getDouble("checkins"));
				place.statistics
						.put("photos", jsonPlaceStat.getDouble("photos"));
				place.statistics
						.put("reviews", jsonPlaceStat.getDouble("reviews"));
				// If the key is missing or null, the default false is kept.
				if (!jsonPlace.isNull("current_user_follows")) {
					place.current_user_follows = jsonPlace
							.getBoolean("current_user_follows");
				}

				// The instanceof test skips visitors when the field holds a non-array value such
				// as an object; visitors then stays null.
				if (!jsonPlace.isNull("friends_been_here")
						&& jsonPlace.get("friends_been_here") instanceof JSONArray) {
					JSONArray jsonFriends = jsonPlace
							.getJSONArray("friends_been_here");
					place.visitors = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> friend;
					for (int j = 0; j < jsonFriends.length(); j++) {
						friend = new HashMap<String, String>();
						JSONObject jsonFriend = jsonFriends.getJSONObject(j);
						friend.put("id", jsonFriend.getString("id"));
						friend.put("display_name",
								jsonFriend.getString("display_name"));
						friend.put("thumb", jsonFriend.getJSONObject("avatar")
								.getString("thumb"));
						friend.put("profile", jsonFriend.getJSONObject("avatar")
								.getString("profile"));
						// When the source has no city_name, the key is left out of the friend's
						// map rather than stored as null.
						if (!jsonFriend.isNull("city_name")) {
							friend.put("city_name",
									jsonFriend.getString("city_name"));
						}
						place.visitors.add(friend);
					}
				}

				places.add(place);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			places = null;
		}

		return places;
	}
}
