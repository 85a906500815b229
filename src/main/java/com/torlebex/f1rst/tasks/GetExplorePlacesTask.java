/*
 * Requests explore places from a caller-supplied URL and, as a side effect, records a city for
 * search. doInBackground executes the GET, checks status.code, calls saveMetaCity when the URL
 * carries the l parameter, then returns the output of ExplorePlaces.parseFromJSON. saveMetaCity
 * reads the first entry of meta.cities and passes it to SearchUtils.addCityToSearch, which needs
 * the Context given to the constructor. Unlike the cities and countries tasks, failures here
 * return null, so callers must check for it.
 */
package com.torlebex.f1rst.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.City;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.F1RSTHttpClient;
import com.torlebex.f1rst.utils.SearchUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExplorePlacesTask extends AsyncTask<String, Void, ArrayList<ExplorePlaces>>
        implements
        APIConnectionConstants {

    private Context mContext;
    private ArrayList<ExplorePlaces> places;
    /**
     * The request, entity and body string are kept as fields rather than locals, so after a run
     * they still hold the last response.
     */
    HttpResponse response = null;
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    HttpGet httpGet = null;
    HttpEntity entity = null;

    String stringEntity = "";

    public GetExplorePlacesTask(Context context) {
        mContext = context;
    }

    @Override
    protected ArrayList<ExplorePlaces> doInBackground(String... args) {
        String url = args[0];
        F1RSTHttpClient client = new F1RSTHttpClient();

        httpGet = new HttpGet(url);

        try {
            response = client.execute(httpGet);
            entity = response.getEntity();
            stringEntity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(stringEntity);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            if ((int) status != 200) {
                return null;
            }

            // The city is saved only when the URL contains the literal text &l=, for example
            // ...?q=x&l=abc. The save happens before the places are parsed, so a later parse
            // failure does not undo it.
            if (url.contains("&l=")) {
                saveMetaCity(json);
            }

            places = ExplorePlaces.parseFromJSON(json);
            return places;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a City from meta.cities[0] with its id, name, country id and country name, and hands
     * it to SearchUtils. A missing meta object or any missing field throws JSONException, which is
     * printed and aborts the save. An absent or empty cities array leaves city null and returns
     * quietly. Only the first city in the array is used.
     */
    private void saveMetaCity(JSONObject json) {
        City city = null;

        try {
            JSONArray jsonCitiesArray = json.getJSONObject("meta").optJSONArray("cities");
            if (jsonCitiesArray != null) {
                JSONObject jsonCity = jsonCitiesArray.optJSONObject(0);
                if (jsonCity != null) {
                    city = new City();
                    city.id = jsonCity.getString("_id");
                    city.name = jsonCity.getString("name");
                    city.countryID = jsonCity.getString("country_id");
                    city.countryName = jsonCity.getString("country_name");
                }
            }

            if (city == null) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        SearchUtils s = new SearchUtils(mContext);
        s.addCityToSearch(city);
    }

    @Override
    protected void onPostExecute(ArrayList<ExplorePlaces> result) {

    }
}
