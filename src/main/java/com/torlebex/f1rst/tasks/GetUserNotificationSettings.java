/*
 * Loads the user's notification settings off the UI thread. It issues a GET to the supplied URL,
 * reads and parses the JSON envelope, and accepts only status.code 200. It then builds the
 * settings object with UserNotificationSettings.parseFromJSON. Any caught exception or rejected
 * status gives null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.types.UserNotificationSettings;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNotificationSettings extends AsyncTask<String, Void, UserNotificationSettings>{
	/**
	 * Assigned on the worker thread and returned at once; the task instance keeps the last parsed
	 * value.
	 */
	private UserNotificationSettings notifications;
	
	@Override
	protected UserNotificationSettings doInBackground(String... url) {
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		
		// An invalid URI throws IllegalArgumentException here, before the try, so it is not turned
		// into null.
		HttpGet request = new HttpGet(url[0]);

		try {
			HttpResponse response = httpClient.execute(request);
			String jSon = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jSon);
			
			int responceCode = (int) json.getJSONObject("status").getLong("code");
        	if (responceCode != 200) {
        		return null;
        	} 
        	
        	// Receives the full envelope, not only its payload, after the status check has passed.
        	notifications = UserNotificationSettings.parseFromJSON(json);
			return notifications;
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
