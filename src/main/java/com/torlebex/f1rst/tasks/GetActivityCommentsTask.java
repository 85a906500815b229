/*
 * Loads the comments of an activity with a GET to the URL in params[0]. When the JSON status code
 * is 200, it returns the list of string maps built by FeedComment.parseComments from the whole
 * response. Any other code, or a protocol, I/O or JSON failure, returns null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.FeedComment;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityCommentsTask extends
        AsyncTask<String, Void, ArrayList<HashMap<String, String>>> implements
        APIConnectionConstants {

    /**
     * Holds the parsed comments; each comment is a map of string fields.
     */
    private ArrayList<HashMap<String, String>> comments;

    public GetActivityCommentsTask() {

    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
        // Callers must pass the full request URL as the first parameter.
        String url = params[0];
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet httpGet = new HttpGet(url);

        try {
            HttpResponse response = ((HttpClient) client).execute(httpGet);
            String entity = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(entity);
            // The status code is read from the JSON body and narrowed to int; a missing "status"
            // or "code" throws JSONException and returns null.
            int code = (int) json.getJSONObject("status")
                    .getLong("code");
            if (code != 200) {
                return null;
            } else {
                // Parse the comments from the response
                comments = FeedComment.parseComments(json);
                // Returning inside the try makes this the only path that yields a non-null result.
                return comments;
            }

        } catch (ClientProtocolException e) {
            // All three failure kinds are only printed, and null is returned, so callers cannot
            // tell a network error from a bad reply.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
