/*
 * Fetches a user's check-in places in the background. The first argument is used directly as the
 * GET URL. The reply's JSON envelope must report status.code 200, and then
 * CheckInPlaces.parseFromJSON builds the list from the whole object. Null signals any failure,
 * including network errors and malformed JSON.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.CheckInPlaces;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCheckInsTask extends AsyncTask<String, Void, ArrayList<CheckInPlaces>> implements APIConnectionConstants{
	private ArrayList<CheckInPlaces> places;
	
	@Override
	protected ArrayList<CheckInPlaces> doInBackground(String... url) {
		// Despite the variable's name, this string is the entire request URL handed to HttpGet
		// below.
		String access_token = url[0];

		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		
		HttpGet request = new HttpGet(access_token);
		
		try {
			// Runs on the AsyncTask worker thread, so the blocking network call does not stall the
			// UI thread.
			HttpResponse response = httpClient.execute(request);
			String jSon = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jSon);
			
			int responceCode = (int) json.getJSONObject("status").getLong("code");
        	if (responceCode != 200) {
        		return null;
        	} 
        	// The whole envelope is passed on, and the parser decides how to read the place
        	// entries from it.
        	places = CheckInPlaces.parseFromJSON(json);
        	
        	return places;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
