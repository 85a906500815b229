package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail an invitation to F1RST. params: [0] the URL (SHARE_BY_EMAIL with the
 * auth token), [1] the addresses separated by commas, [2] the message. Returns true when the
 * reply's status code is 200 or 201.
 */
public class ShareByEmailTask extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

	@Override
	protected Boolean doInBackground(String... params) {
		F1RSTHttpClient httpClient = new F1RSTHttpClient();

		try {
			HttpPost request = new HttpPost(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(EMAILS, params[1]));
			nameValuePairs.add(new BasicNameValuePair(MESSAGE, params[2]));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			HttpResponse response = httpClient.execute(request);
			String jSon = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jSon);

			int responceCode = (int) json.getJSONObject("status").getLong("code");
			return responceCode == 200 || responceCode == 201;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
