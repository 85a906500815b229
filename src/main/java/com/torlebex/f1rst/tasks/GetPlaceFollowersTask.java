/*
 * Fetches the followers of a place from the URL given as the first argument. The task executes the
 * GET, requires status.code 200, and lets PlaceFollowers.parseFromJSON build the list from the
 * entire response object. Non-200 codes, network errors and JSON errors all return null, so
 * callers must handle null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.PlaceFollowers;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlaceFollowersTask extends AsyncTask<String, Void, ArrayList<PlaceFollowers>>
        implements
        APIConnectionConstants {

    private ArrayList<PlaceFollowers> followers;

    @Override
    protected ArrayList<PlaceFollowers> doInBackground(String... arg) {
        String url = arg[0];
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response;

        try {
            response = client.execute(get);
            String jsonReponse = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(jsonReponse);

            JSONObject jsonStatus = json.getJSONObject("status");
            // The code is read as a long and narrowed to int before the comparison; a missing
            // status object or code throws JSONException and ends in the null return.
            long status = jsonStatus.getLong("code");
            if ((int) status != 200) {
                return null;
            }

            followers = PlaceFollowers.parseFromJSON(json);
            return followers;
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
