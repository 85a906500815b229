/*
 * Fetches one user's profile off the UI thread by appending the first argument to a users URL and
 * parsing the JSON reply; it yields a User only when the reply's status code is 200, and null
 * otherwise or on any network or JSON error.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.types.User;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileTask extends AsyncTask<String, Void, User>{
	private User user;
	
	@Override
	protected User doInBackground(String... username) {

		
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		
		// Only the first argument is used, and it is appended unencoded.
		String url = "https://api.placesapp.example/v1/users/" + username[0];
		HttpGet request = new HttpGet(url);

		
		try {
			HttpResponse response = httpClient.execute(request);
			String jSon = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jSon);
			
			// This is the status code inside the JSON body, not the HTTP status line; a missing
			// status object throws JSONException, so the task returns null.
			int responceCode = (int) json.getJSONObject("status").getLong("code");
        	if (responceCode != 200) {
        		return null;
        	} 
        	
        	user = User.parseFromJSON(json);
			return user;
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
