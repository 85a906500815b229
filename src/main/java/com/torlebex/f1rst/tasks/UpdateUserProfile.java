/*
 * Sends the user's profile as a multipart PUT to the URL given as the first execute argument, on
 * the background thread. The UserInfo passed to the constructor supplies every field, and the same
 * object is returned after the server's avatar URL is copied into it. The result is read from the
 * JSON body's status.code, not from the HTTP status line. Status 200 or 201 counts as success. Any
 * other code, and any network, encoding or JSON failure, makes the task return null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserProfile extends AsyncTask<String, Void, UserInfo> implements
		UserConstants, APIConnectionConstants {

	/**
	 * Both the source of the request fields and the object updated with the returned avatar URL;
	 * it is what doInBackground returns on success.
	 */
	private UserInfo user;

	public UpdateUserProfile(UserInfo user) {

		this.user = user;
	}

	@Override
	protected UserInfo doInBackground(String... params) {
		String url;
		HttpResponse httpResponse;
		F1RSTHttpClient httpClient;

		httpClient = new F1RSTHttpClient();
		// Only the first argument is used; executing with no arguments throws before any request
		// is built.
		url = params[0];

		try {
			HttpPut httpPut = new HttpPut(url);
			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.setCharset(Charset.forName("UTF-8"));
			// First and last name go through StringBody with explicit UTF-8; this constructor is
			// what can throw the UnsupportedEncodingException caught at the end.
			multipartEntity.addPart("user[first_name]", new StringBody(this.user.getFirstName(), Charset.forName("UTF-8")));
			multipartEntity.addPart("user[last_name]", new StringBody(this.user.getLastName(), Charset.forName("UTF-8")));
			
			multipartEntity.addTextBody("user[username]", this.user.getUsername());
			multipartEntity.addTextBody("display_name", this.user.getDisplayName());
			multipartEntity.addTextBody("user[email]", this.user.getEmail());
			multipartEntity.addTextBody("user[country_id]",
					this.user.getCountryID());
			// City is the only optional text field: it is left out when null, while every other
			// text field is always added.
			if (this.user.getCityID() != null) {
				multipartEntity.addTextBody("user[city_id]",
						this.user.getCityID());
			}
			multipartEntity.addTextBody("user[birth]", this.user.getBirthday());
			multipartEntity.addTextBody("user[gender]", this.user.getGender());
			// An avatar part is sent only when a local photo file is set; otherwise the server
			// keeps its current avatar.
			if (this.user.getPhotoFile() != null) {
				FileBody fileBody = new FileBody(this.user.getPhotoFile());
				multipartEntity.addPart("user[avatar]", fileBody);
			}

			httpPut.setEntity(multipartEntity.build());

			try {
				// A protocol or connection failure ends the task with null before any response is
				// read.
				httpResponse = ((HttpClient) httpClient).execute(httpPut);
			} catch (final ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (final IOException e) {
				e.printStackTrace();
				return null;
			}

			try {
				String resultString = EntityUtils.toString(httpResponse
						.getEntity());

				JSONObject result = new JSONObject(resultString);
				// The code comes from the JSON body's status object, so an HTTP 200 whose body
				// reports another code still fails here.
				int responseCode = (int) result.getJSONObject("status")
						.getLong("code");
				if (responseCode == 200 || responseCode == 201) {
					// A success body without data.avatar.profile throws JSONException, so the task
					// returns null even though the server reported success.
					String image = result.getJSONObject("data")
							.getJSONObject("avatar")
							.getString("profile");
					// Only a non-empty URL replaces the photo, so an empty string keeps the photo
					// the user already had.
					if (image != null && image.length() > 0) {
						this.user.setPhoto(image);
					}
				} else {
					return null;
				}
			} catch (final ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (final IOException e) {
				e.printStackTrace();
				return null;
			} catch (final JSONException e) {
				e.printStackTrace();
				return null;
			}
		} catch (final ParseException e) {
			e.printStackTrace();
			return null;
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		
		// Returns the same instance given to the constructor, now carrying any new photo URL.
		return user;
	}

}
