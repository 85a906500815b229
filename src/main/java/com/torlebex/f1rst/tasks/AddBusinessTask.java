/*
 * Posts a new place to the URL given as the first execute argument and returns the id the server
 * assigns, or null on failure. doInBackground copies only the recognised keys from the
 * constructor's field map into a URL-encoded UTF-8 form. It adds the coordinates when both are
 * present and always agrees to the terms. A 200 or 201 status in the JSON reply yields data.id;
 * any other code, or any network, read or parse error, yields null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBusinessTask extends AsyncTask<String, Void, String> implements APIConnectionConstants {

	/**
	 * Form values keyed by their exact form parameter names, such as place[name]; keys that
	 * doInBackground does not check are ignored.
	 */
	private HashMap<String, String> fields;
	/**
	 * Manual coordinates, sent only when both latitude and longitude are non-null.
	 */
	private Double manual_lat; 
	private Double manual_lon;

	public AddBusinessTask(HashMap<String, String> fields, Double lat, Double lon) {
		this.fields = fields;
		this.manual_lat = lat;
		this.manual_lon = lon;
	}
	
	@Override
	protected String doInBackground(String... params) {
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		String url = params[0];
		String place_id = null;
		HttpPost httpPost;
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		
		try {
			httpPost = new HttpPost (url);
			nameValuePairs.clear();
			// Each recognised key that is present must map to a non-null value, since toString is
			// called on it; absent keys are left out of the form.
			if(fields.containsKey("place[name]")) {
				nameValuePairs.add(new BasicNameValuePair("place[name]", fields.get("place[name]").toString()));
			}
			if(fields.containsKey("place[address][city_id]")) {
				nameValuePairs.add(new BasicNameValuePair("place[address][city_id]", fields.get("place[address][city_id]").toString()));
			}
			if(fields.containsKey("sub_categories[0][id]")) {
				nameValuePairs.add(new BasicNameValuePair("sub_categories[0][id]", fields.get("sub_categories[0][id]").toString()));
			}
			if(fields.containsKey("place[address][street]")) {
				nameValuePairs.add(new BasicNameValuePair("place[address][street]", fields.get("place[address][street]").toString()));
			}
			if(fields.containsKey("place[address][postcode]")) {
				nameValuePairs.add(new BasicNameValuePair("place[address][postcode]", fields.get("place[address][postcode]").toString()));
			}
			// A lone latitude or longitude is not sent, so the server sees either both coordinates
			// or neither.
			if(manual_lat != null && manual_lon != null) {
				nameValuePairs.add(new BasicNameValuePair("place[address][manual_lat]",String.valueOf(manual_lat)));
				nameValuePairs.add(new BasicNameValuePair("place[address][manual_lon]",String.valueOf(manual_lon)));
			} 
			if(fields.containsKey("place[phone_number]")) {
				nameValuePairs.add(new BasicNameValuePair("place[phone_number]",fields.get("place[phone_number]").toString()));
			} 
			// Sent on every request, whatever the fields map holds.
			nameValuePairs.add(new BasicNameValuePair("place[agree_terms]","1"));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response;

			try {
				// A failed request returns null at once, so the response is never read.
				response = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			try {
				String jsonResponse = EntityUtils.toString(response.getEntity());

				JSONObject json = new JSONObject(jsonResponse);
				int code = (int) json.getJSONObject("status").getLong("code");

				// Both 200 and 201 count as success; a status code of 422, for example, leaves
				// place_id null.
				if (code != 200 && code != 201) {
					place_id = null;
				} else {
					// The id is read as a string whether the server returns it as a JSON string
					// or as a number.
					place_id = json.getJSONObject("data").getString("id");
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				place_id = null;
			} catch (IOException e) {
				e.printStackTrace();
				place_id = null;
			} catch (JSONException e) {
				e.printStackTrace();
				place_id = null;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
			place_id = null;
		} catch (UnsupportedEncodingException e1) {
			// An encoding failure leaves place_id at its initial null, so the result is still
			// null.
			e1.printStackTrace();
		}
		return place_id;
	}

}
