/*
 * Fetches badges with a GET to the URL in params[0]. When the JSON status code is 200, it converts
 * the whole response object with BadgesBadge.parseFromJSON. Any other code, or a protocol, I/O or
 * JSON failure, returns null, so null always means the badges could not be loaded.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.BadgesBadge;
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

/**

 * Fetches the badges from the given URL and parses them into BadgesBadge objects.

 */

public class GetBadges extends AsyncTask<String, Void, ArrayList<BadgesBadge>> implements APIConnectionConstants {


    /**
     * Holds the parsed badges between parsing and the final return.
     */
    private ArrayList<BadgesBadge> badges;

    

    public GetBadges() {

        

    }

    

    @Override

    protected ArrayList<BadgesBadge> doInBackground(String... params) {
		// Callers must pass the complete request URL as the first parameter.
		String url = params[0];


        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet(url);



        try {
            HttpResponse response = ((HttpClient) client).execute(get);
            String entity = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(entity);
            // The code comes from the JSON "status" object, not from the HTTP status line.
            int code = (int) json.getJSONObject("status").getLong("code");
            if (code == 200) {
                // The whole response object is passed on, so the parser locates the badge data
                // inside it.
                badges = BadgesBadge.parseFromJSON(json);
            } else {
                // Return null if an error occurred
                return null;
            }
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
        return badges;

    }

    
}
