/*
 * Loads feed entries from a caller-supplied URL and flattens them into one list. Once status.code
 * is 200, the data field may be an array of feed objects or a single object. Each object is handed
 * to FeedParser.parseFromJSON, and all returned entries are appended in order. Any non-200 code,
 * network error or JSON error yields an empty list instead of null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.activity.FeedParser;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedsTask extends AsyncTask<String, Void, ArrayList<Feed>> implements
        APIConnectionConstants {
    private ArrayList<Feed> feeds;
    HttpResponse response = null;
    HttpGet httpGet = null;
    HttpEntity entity = null;

    String stringEntity = "";

    @Override
    protected ArrayList<Feed> doInBackground(String... args) {
        String urlParams = args[0];
        F1RSTHttpClient client = new F1RSTHttpClient();

        httpGet = new HttpGet(urlParams);

        try {
            response = client.execute(httpGet);
            entity = response.getEntity();
            stringEntity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(stringEntity);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            if ((int) status != 200) {
                return new ArrayList<Feed>();
            }

            feeds = new ArrayList<Feed>();

            // Example: data [{a},{b}] yields FeedParser's entries for a followed by those for b.
            // If data is a string or number, neither branch runs and an empty list is returned. A
            // missing data key makes get throw JSONException, and the catch below turns that into
            // an empty list.
            if (json.get("data") instanceof JSONArray) {
                JSONArray jsonData = json.getJSONArray("data");
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject jsonFeed = jsonData.getJSONObject(i);
                    feeds.addAll(FeedParser.parseFromJSON(jsonFeed));
                }
            } else if (json.get("data") instanceof JSONObject) {
                JSONObject jsonData = json.getJSONObject("data");
                feeds.addAll(FeedParser.parseFromJSON(jsonData));
            }
            return feeds;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<Feed>();
    }

    @Override
    protected void onPostExecute(ArrayList<Feed> result) {

    }
}
