/*
 * Looks up location suggestions by sending a GET to the location autocomplete endpoint with the
 * first execute argument appended, and parses the JSON reply with AutocompleteWhere. Any status
 * other than 200, and any network or JSON error, returns null.
 */
package com.torlebex.f1rst.tasks;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.imagefetcher.AsyncTask;
import com.torlebex.f1rst.types.AutocompleteWhere;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteWhereTask extends AsyncTask<String, Void, AutocompleteWhere> implements APIConnectionConstants{
	
	/**
	 * Keeps the parsed result after the task finishes; it is assigned only after a 200 status.
	 */
	AutocompleteWhere auto = null;

	@Override
	protected AutocompleteWhere doInBackground(String... params) {
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		// The argument is appended as is, so the caller must pass an already encoded query suffix.
		HttpGet httpGet = new HttpGet("http://api.places-app.example/v1/autocomplete/location" +params[0]);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jsonResponse);

			int code = (int) json.getJSONObject("status").getLong("code");

			if (code != 200) {
				return null;
			}

			auto = AutocompleteWhere.parseFromJSON(json);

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

}
