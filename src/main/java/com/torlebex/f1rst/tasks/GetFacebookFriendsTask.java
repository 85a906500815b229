/*
 * Fetches the friend list in one Graph API request on a background thread and parses it into
 * FacebookFriend objects. Both a non-200 status and any exception give null, which the invite
 * screen reports as a failed friend load.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.types.FacebookFriend;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the signed-in Facebook user's friends from the Graph API (id, name, location, picture).
 * params: [0] the Facebook access token. Returns null on a failed request or reply.
 */
public class GetFacebookFriendsTask extends AsyncTask<String, Void, ArrayList<FacebookFriend>> {

	/**
	 * The fields in this query are all that parseFromJSON gets to see, and the token must come
	 * last because it completes the query.
	 */
	public static final String GRAPH_FRIENDS = "https://graph.facebook.com/me/friends?fields=id,name,location,picture&access_token=";

	@Override
	protected ArrayList<FacebookFriend> doInBackground(String... params) {
		F1RSTHttpClient client = new F1RSTHttpClient();

		try {
			// The token is URL-encoded because it sits inside the query string.
			HttpGet get = new HttpGet(GRAPH_FRIENDS + URLEncoder.encode(params[0], "UTF-8"));
			HttpResponse response = client.execute(get);
			// The body is read before the status is checked, so an error reply is read in full and
			// then thrown away.
			String jsonReponse = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}

			return FacebookFriend.parseFromJSON(new JSONObject(jsonReponse));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only through one of the three catches above.
		return null;
	}
}
