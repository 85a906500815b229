/*
 * Changes the user's password with a PUT whose form carries the current password, the new one and
 * its confirmation, authenticated by a token in the query string. The result encodes the outcome:
 * null for a 200 or 201 status, the server's status message for any other code, and the literal
 * "error" when the request, reading the body or parsing the JSON fails.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserPassword extends AsyncTask<String, Void, String> implements APIConnectionConstants{

	@Override
	protected String doInBackground(String... params) {
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		// Arguments are positional: token, current password, new password, confirmation. Fewer
		// than four throws ArrayIndexOutOfBoundsException before any request is made.
		String auth_token = params[0];
		String current_pass = params[1];
		String new_pass = params[2];
		String conferm_pass = params[3];
		HttpPut httpPost;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String message = null;

		try {
			// The token is concatenated unencoded, so it must contain only URL-safe characters.
			httpPost = new HttpPut(
					"https://api.places-app.example/v1/users/password?auth_token=" + auth_token);
			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair("current_password",
					current_pass));
			nameValuePairs
			.add(new BasicNameValuePair("password", new_pass));
			nameValuePairs.add(new BasicNameValuePair(
					"password_confirmation", conferm_pass));
			HttpResponse response;

			try {
				// No charset is passed here, so the form is encoded with the entity's default
				// charset.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				message = "error";
				return message;
			} catch (IOException e) {
				e.printStackTrace();
				message = "error";
				return message;
			}

			try {
				String jsonResponse = EntityUtils.toString(response
						.getEntity());

				JSONObject json = new JSONObject(jsonResponse);

				int code = (int) json.getJSONObject("status").getLong(
						"code");

				// null means success; otherwise the server's status message is returned
				if (code != 200 && code != 201) {
					// getString throws when status has no message; that lands in the JSONException
					// branch and returns "error".
					message = json.getJSONObject("status").getString(
							"message");
					return message;
				} else {
					message = null;
					return message;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				message = "error";
				return message;
			} catch (IOException e) {
				e.printStackTrace();
				message = "error";
				return message;
			} catch (JSONException e) {
				e.printStackTrace();
				message = "error";
				return message;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			message = "error";
		}
		return message;

	}

}
