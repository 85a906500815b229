/*
 * Loads the country list from a fixed API endpoint on a background thread and returns it. The code
 * executes the GET, parses the body into a JSONObject, requires status.code 200, and then lets
 * Country.parseFromJSON build the list. Every failure path, including a non-200 status, returns a
 * new empty list, never null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.Country;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCountriesTask extends AsyncTask<Void, Void, ArrayList<Country>> implements
        APIConnectionConstants {

    /**
     * Holds the last parsed list; doInBackground also returns it directly.
     */
    private ArrayList<Country> countries;

    @Override
    protected ArrayList<Country> doInBackground(Void... v) {
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet("http://app.example/api/countries");
        HttpResponse response;

        try {
            response = client.execute(get);
            String jsonReponse = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(jsonReponse);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            // Example: a body with status code 404 returns an empty list without reading any
            // country data.
            if ((int) status != 200) {
                return new ArrayList<Country>();
            }

            countries = Country.parseFromJSON(json);
            return countries;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<Country>();
    }

}
