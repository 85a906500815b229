/*
 * Signs a user in with a Facebook token, signs in with email and password, or registers a new
 * account, chosen by the UserInfo's action string. Each branch builds its own POST and stores the
 * response in a field, and one shared block then parses the JSON body. A status.code of 201 copies
 * the account data, including the authentication token, into the passed UserInfo, and the task
 * returns null to signal success. Any other code returns the server's status message. Encoding,
 * network and JSON failures return the literal "error".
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTask extends AsyncTask<UserInfo, Void, String> implements
		UserConstants, APIConnectionConstants {

	/**
	 * Set by whichever action branch ran; the shared parsing block reads it afterwards.
	 */
	HttpResponse response = null;
	/**
	 * Reused between requests and cleared before each form is filled, so fields from an earlier
	 * request are never sent.
	 */
	List<NameValuePair> nameValuePairs = new ArrayList<>();
	HttpPost httpPost = null;

	/**
	 * Entity and body text are read only while still null or empty, so once filled the first body
	 * read is the one that is parsed.
	 */
	HttpEntity entity = null;
	String stringEntity = "";

	@Override
	protected String doInBackground(UserInfo... params) {
		String message = null;
		UserInfo user = params[0];
		F1RSTHttpClient httpclient = new F1RSTHttpClient();

		// The Facebook branch sends only the access token to the same sign_in endpoint that email
		// sign-in uses.
		if ("facebook".equals(user.getAction())) {
			httpPost = new HttpPost("https://api.service.example/v1/users/sign_in");
			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair("user[facebook_access_token]",
					user.getFBToken()));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
				return "error";
			}

			try {
				this.response = ((HttpClient) httpclient).execute(httpPost);
			} catch (final ClientProtocolException e) {
				e.printStackTrace();
				return "error";
			} catch (final IOException e) {
				e.printStackTrace();
				return "error";
			}
		} else if ("signin".equals(user.getAction())) {
			// Email sign-in sends credentials URL-form-encoded, not multipart.
			httpPost = new HttpPost("https://api.service.example/v1/users/sign_in");

			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair("user[email]", user
					.getEmail()));
			nameValuePairs.add(new BasicNameValuePair("user[password]", user
					.getPassword()));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
				return "error";
			}

			try {
				this.response = ((HttpClient) httpclient).execute(httpPost);
			} catch (final ClientProtocolException e) {
				e.printStackTrace();
				return "error";
			} catch (final IOException e) {
				e.printStackTrace();
				return "error";
			}
		} else if ("register".equals(user.getAction())) {
			// Registration posts to the users collection as multipart so that an avatar file can
			// travel with the fields.
			httpPost = new HttpPost("https://api.service.example/v1/users");
			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			try{
				multipartEntity.addPart(("user[first_name]"), new StringBody(user.getFirstName(), Charset.forName("UTF-8")));
				multipartEntity.addPart(("user[last_name]"), new StringBody(user.getLastName(), Charset.forName("UTF-8")));

				multipartEntity.addTextBody("user[username]", user.getUsername());
				multipartEntity.addTextBody("user[email]", user.getEmail());
				multipartEntity.addTextBody("user[password]", user.getPassword());
				multipartEntity.addTextBody("user[country_id]",
						user.getCountryID());
				// Unlike the profile update, city is always added here; a null field value that
				// makes the builder throw NullPointerException or IllegalArgumentException is
				// caught below and returns "error".
				multipartEntity.addTextBody("user[city_id]", user.getCityID());
				multipartEntity.addTextBody("user[birth]", user.getBirthday());
				multipartEntity.addTextBody("user[gender]", user.getGender());

				if (user.getPhotoFile() != null) {
					FileBody fileBody = new FileBody(user.getPhotoFile());
					multipartEntity.addPart("user[avatar]", fileBody);
				}
				httpPost.setEntity(multipartEntity.build());
			} catch (NullPointerException | IllegalArgumentException ex){
				ex.printStackTrace();
				return "error";
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "error";
			}

			try {
				this.response = ((HttpClient) httpclient).execute(httpPost);
			} catch (final ClientProtocolException e) {
				e.printStackTrace();
				return "error";
			} catch (final IOException e) {
				e.printStackTrace();
				return "error";
			}
		}

		try {

			if (entity == null) {
				entity = this.response.getEntity();
			}
			if (stringEntity.equals("")) {
				stringEntity = EntityUtils.toString(entity);
			}

			String resultString = stringEntity;

			JSONObject result = new JSONObject(resultString);
			// Status code and message come from the body; the message is what the caller receives
			// when the code is not 201.
			int responseCode = (int) result.getJSONObject("status").getLong(
					"code");
			message = result.getJSONObject("status").getString("message");

			// Only 201 counts as success here. For example, a body with status {code: 401,
			// message: "Invalid"} returns "Invalid" and leaves the user unchanged.
			if (responseCode == 201) {

				/* Get data fields */
				JSONObject userInfo = result.getJSONObject("data");
				// These fields are required: if one is missing, JSONException returns "error", and
				// the setters already run have changed the user.
				user.setAuthToken(userInfo.getString("authentication_token"));
				user.setUserID(userInfo.getString("id"));
				user.setFirstName(userInfo.getString("first_name"));
				user.setLastName(userInfo.getString("last_name"));
				user.setPhoto(userInfo.getJSONObject("avatar").getString("profile"));
				user.setCountryID(userInfo.getString("country_id"));
				
				// Optional fields are not always present in the response
				if (userInfo.has("email")) {
					user.setEmail(userInfo.getString("email"));
				}
				
				if (userInfo.has("facebook_id")) {
					user.setmFacebookID(userInfo.getString("facebook_id"));
				}
				if (userInfo.has("gender")) {
					user.setGender(userInfo.getString("gender"));
				}
				// Clearing the message is how success is reported, since the caller receives null
				// instead of text.
				message = null;
			}

		} catch (final ParseException e) {
			e.printStackTrace();
			return "error";
		} catch (final IOException e) {
			e.printStackTrace();
			return "error";
		} catch (final JSONException e) {
			e.printStackTrace();
			return "error";
		}
		return message;
	}

	@Override
	protected void onPostExecute(String message) {
	}
}
