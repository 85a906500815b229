/*
 * Fetches a user's check-ins with a GET to the URL in params[0]. When the JSON status code is 200,
 * it passes the whole response object to ActivityCheckins.parseFromJSON and returns that list. Any
 * other code, or a protocol, I/O or JSON failure, returns null, so callers must handle null
 * separately from an empty result.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.ActivityCheckins;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Class for fetchiing chekins for specific user
 */
public class GetActivityCheckinsTask extends AsyncTask<String, Void, ArrayList<ActivityCheckins>> implements APIConnectionConstants {

    /**
     * Holds the parsed list between parsing and the final return.
     */
    private ArrayList<ActivityCheckins> mListCheckins;


    public GetActivityCheckinsTask() {

    }

    /**
     * Overridden on background return a arrayList of ActivityCheckin objects
     * @param params
     * @return
     */
    @Override
    protected ArrayList<ActivityCheckins> doInBackground(String... params) {
        // Callers must pass the full request URL as the first parameter; nothing is added to it.
        String url = params[0];
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = ((HttpClient) client).execute(get);
            String entity = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(entity);
            // The code comes from the JSON "status" object; a body without it throws JSONException
            // and returns null.
            int code = (int) json.getJSONObject("status").getLong("code");
            if (code != 200) {
                return null;
            }
            // The whole response object is passed on, so the parser locates the check-in data
            // inside it.
            mListCheckins = ActivityCheckins.parseFromJSON(json);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Reached only after a 200 status.
        return mListCheckins;
    }
}
