/*
 * Fetches leaderboard entries from the URL passed as the first argument and returns them. The body
 * is parsed as JSON, status.code must be 200, and Leaderboard.parseFromJSON receives the full
 * object to build the list. Non-200 codes, network errors and JSON errors all return null, so
 * callers must check before using the result.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.types.Leaderboard;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderboardTask extends AsyncTask<String, Void, ArrayList<Leaderboard>> {

    private ArrayList<Leaderboard> list;

    @Override
    protected ArrayList<Leaderboard> doInBackground(String... arg) {
        // Only arg[0] is read; it must be a complete request URL that HttpGet can parse as a URI.
        String url = arg[0];
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response;

        try {
            response = client.execute(get);
            String jsonReponse = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(jsonReponse);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            if ((int) status != 200) {
                return null;
            }

            list = Leaderboard.parseFromJSON(json);
            return list;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
