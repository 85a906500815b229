/*
 * Appends the first execute argument to the term autocomplete endpoint, sends it as a GET and lets
 * AutocompleteWhat parse the JSON reply. The result is null unless the reply's status code is 200
 * and parsing succeeds; network and JSON errors are printed and also give null.
 */
package com.torlebex.f1rst.tasks;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.imagefetcher.AsyncTask;
import com.torlebex.f1rst.types.AutocompleteWhat;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteWhatTask extends AsyncTask<String, Void, AutocompleteWhat> implements APIConnectionConstants{	

	@Override
	protected AutocompleteWhat doInBackground(String... params) {
		AutocompleteWhat auto = null;
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		// The argument is appended without encoding, so it must already be a complete, encoded
		// query suffix.
		String url = "http://api.places-app.example/v1/autocomplete/term" + params[0];
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jsonResponse);

			int code = (int) json.getJSONObject("status").getLong("code");
			if (code == 200) {
				auto = AutocompleteWhat.parseFromJSON(json);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return auto;
	}
}
