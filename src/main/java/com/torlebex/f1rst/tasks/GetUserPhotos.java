/*
 * Retrieves a user's photos in the background. The caller supplies the complete GET URL. The JSON
 * reply must carry status.code 200, and then UserPhoto.parseFromJSON converts the envelope into
 * the photo list returned to the caller. Errors and non-200 codes both end in null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.types.UserPhoto;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserPhotos extends AsyncTask<String, Void, ArrayList<UserPhoto>> {
	private ArrayList<UserPhoto> photos;

	@Override
	protected ArrayList<UserPhoto> doInBackground(String... url) {
		// Holds the request URL taken from the first argument; nothing is appended to it.
		String access_token = url[0];

		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		
		HttpGet request = new HttpGet(access_token);
		
		try {
			HttpResponse response = httpClient.execute(request);
			String jSon = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jSon);
			
			int responceCode = (int) json.getJSONObject("status").getLong("code");
        	// Compares the code inside the JSON body, so a reply with HTTP status 200 but
        	// status.code 401 still returns null.
        	if (responceCode != 200) {
        		return null;
        	} 
        	photos = UserPhoto.parseFromJSON(json);
        	
        	return photos;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Fallback after a caught exception, so a parsed list is returned only from inside the
		// try.
		return null;
	}
}
