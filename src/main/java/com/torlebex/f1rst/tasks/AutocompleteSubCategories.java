/*
 * Fetches sub-categories from the autocomplete endpoint and turns them into a list of id/name
 * maps. doInBackground sends a GET, checks the JSON status code and hands the whole reply to
 * parseFromJSON. Any network or JSON error, or a status other than 200, gives null.
 */
package com.torlebex.f1rst.tasks;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.imagefetcher.AsyncTask;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteSubCategories extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> implements APIConnectionConstants{
	
	/**
	 * Holds the last parsed list, which is also the value doInBackground returns.
	 */
	ArrayList<HashMap<String, String>> auto = null;

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		// The first argument is appended as is, so the caller supplies the query string, including
		// its leading separator and any encoding.
		String url = "http://places-app.example/api/categories/autocomplete_sub_categories_with_category" + params[0];
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(jsonResponse);
			int code = (int) json.getJSONObject("status").getLong("code");
			if(code != 200) {
				return null;
			}
			auto = parseFromJSON(json);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return auto;
	}
	
	private static ArrayList<HashMap<String,String>> parseFromJSON(JSONObject json) {
		ArrayList<HashMap<String,String>> sub_categories = null;
		try {
			JSONArray data = json.getJSONArray("data");
			// An empty data array gives null rather than an empty list.
			if (data.length() <= 0) {
				return null;
			}
			sub_categories = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				HashMap<String, String> sub_category = new HashMap<String, String>();
				sub_category.put("id", item.getString("id"));
				sub_category.put("name", item.getString("name"));
				sub_categories.add(sub_category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub_categories;
	}	

}
