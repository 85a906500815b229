/*
 * Posts the same invitation to many Facebook feeds off the main thread, one Graph API request per
 * friend id, reusing a single HTTP client. The shared flag starts true and is cleared by any
 * failed post, yet the loop goes on with the remaining friends; the task reports one overall
 * result.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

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
 * Posts the F1RST invitation (message, link and post name) on each given Facebook friend's feed
 * through the Graph API. params: the friends' Facebook ids. Returns true when every post was
 * made (the reply carries the new post's "id").
 */
public class PostFacebookInviteTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Base of every request; each friend's post goes to GRAPH + id + "/feed".
	 */
	public static final String GRAPH = "https://graph.facebook.com/";

	/**
	 * Sent with every post as the access_token form field; the other three fields make up the
	 * invitation's text, title and link.
	 */
	private String accessToken;
	private String message;
	private String name;
	private String link;

	public PostFacebookInviteTask(String accessToken, String message, String name, String link) {
		this.accessToken = accessToken;
		this.message = message;
		this.name = name;
		this.link = link;
	}

	@Override
	protected Boolean doInBackground(String... ids) {
		F1RSTHttpClient client = new F1RSTHttpClient();
		// Stays true for an empty id list, so inviting nobody reports success.
		boolean posted = true;

		for (String id : ids) {
			// Checked before each friend, so a cancel stops further posts and reports false even
			// when every earlier post worked.
			if (isCancelled())
				return false;
			try {
				HttpPost post = new HttpPost(GRAPH + id + "/feed");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
				nameValuePairs.add(new BasicNameValuePair("message", message));
				nameValuePairs.add(new BasicNameValuePair("name", name));
				nameValuePairs.add(new BasicNameValuePair("link", link));
				// UTF-8 keeps non-ASCII message text intact in the form body.
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				HttpResponse response = client.execute(post);
				String jsonReponse = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(jsonReponse);
				// Both conditions must hold for success: HTTP 200 and a reply with a non-null
				// "id"; a 200 whose JSON lacks "id" still counts as a failure.
				if (response.getStatusLine().getStatusCode() != 200 || json.isNull("id")) {
					posted = false;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// A failure for one friend only marks the result; the loop continues with the next
				// id.
				posted = false;
			} catch (IOException e) {
				e.printStackTrace();
				posted = false;
			} catch (JSONException e) {
				e.printStackTrace();
				posted = false;
			}
		}

		return posted;
	}
}
