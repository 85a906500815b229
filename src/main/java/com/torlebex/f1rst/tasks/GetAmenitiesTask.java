/*
 * Fetches the list of amenities from a fixed endpoint and parses the "data" array of the reply
 * with Amenity.parseFromJSON. The task takes no parameters. Protocol, I/O and JSON failures are
 * only printed; the method then returns whatever mList holds, which is null for a task that never
 * parsed a list.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.Amenity;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAmenitiesTask extends AsyncTask<Void, Void, ArrayList<Amenity>> implements APIConnectionConstants {

    /**
     * Stays null unless parsing completes, and is returned as is on every path.
     */
    private ArrayList<Amenity> mList;


    public GetAmenitiesTask() {

    }

    @Override
    protected ArrayList<Amenity> doInBackground(Void... params) {
        // The endpoint is fixed, so the task ignores its parameters.
        String url = "http://places.example/api/amenities";
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = ((HttpClient) client).execute(get);
            String entity = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(entity);
            // A body without a "status" object or "code" throws JSONException, which leaves mList
            // null.
            int code = (int) json.getJSONObject("status").getLong("code");
            if (code != 200) {
            }
            // Parse the amenities from the data array

            JSONArray array = json.getJSONArray("data");
            // Unlike the other fetch tasks, the parser receives only the "data" array rather than
            // the whole response object.
            mList = Amenity.parseFromJSON(array);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null result means a request or parsing failure; an empty list comes only from the
        // parser.
        return mList;
    }
}
