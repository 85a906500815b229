/*
 * Fetches cities from a caller-supplied URL in the background and returns them as a list. The JSON
 * must carry status.code. A code other than 200, a network error or a JSON error yields an empty
 * list rather than null, so callers can iterate the result without a null check.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCitiesTask extends AsyncTask<String, Void, ArrayList<City>> {

    private ArrayList<City> cities;

    @Override
    protected ArrayList<City> doInBackground(String... params) {
        // params[0] is the full request URL; executing with no argument throws
        // ArrayIndexOutOfBoundsException.
        String cityUrl = params[0];
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet(cityUrl);
        HttpResponse response;

        try {
            response = client.execute(get);
            String jsonReponse = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(jsonReponse);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            // Example: a body whose status code is 500 returns an empty list here before any
            // parsing.
            if ((int) status != 200) {
                return new ArrayList<City>();
            }

            // City.parseFromJSON receives the whole response object, status included.
            cities = City.parseFromJSON(json);
            return cities;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<City>();
    }

}
