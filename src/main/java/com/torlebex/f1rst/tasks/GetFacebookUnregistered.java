/*
 * Retrieves a list of string IDs from a caller-supplied URL. After the status.code check,
 * parseReturnIDs copies each element of the data array into an ArrayList of strings. A non-200
 * code or a network or JSON failure in the request returns null. A data field that is null or not
 * an array gives an empty list.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFacebookUnregistered extends AsyncTask<String, Void, ArrayList<String>> implements
        APIConnectionConstants {

    private ArrayList<String> returnIDs;

    @Override
    protected ArrayList<String> doInBackground(String... param) {
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = null;
        try {
            get = new HttpGet(param[0]);
            HttpResponse response = client.execute(get);
            String jsonReponse = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(jsonReponse);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            if ((int) status != 200) {
                return null;
            }

            returnIDs = parseReturnIDs(json);
            return returnIDs;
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
     * Returns every element of data as a string, e.g. data ["a","b"] gives [a, b]. If copying
     * fails partway, the exception is printed and the ids read so far are still returned.
     */
    private ArrayList<String> parseReturnIDs(JSONObject json) {

        ArrayList<String> ids = new ArrayList<String>();
        JSONArray jsonData = null;

        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips parsing and leaves the list empty.
            if (!json.isNull("data")) {
                if (json.get("data") instanceof JSONArray) {
                    jsonData = json.getJSONArray("data");

                    for (int i = 0; i < jsonData.length(); i++) {
                        ids.add(jsonData.getString(i));
                    }
                }

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return ids;

    }

}
