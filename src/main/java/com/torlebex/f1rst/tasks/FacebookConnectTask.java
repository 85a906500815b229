/*
 * Sends a body-less PUT to the URL given in params[0] and returns the facebook_id found in the
 * reply's "data" object when the JSON status code is 200 or 201. Any network failure, JSON failure
 * or other code returns null, so callers can treat null as failure and a non-null string as the
 * linked id.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnectTask extends AsyncTask<String, Void, String> implements APIConnectionConstants {

	/**
	 * Set only on the success path and returned at the end; it stays null otherwise.
	 */
	String facebookID = null;

	   

    public FacebookConnectTask() {

    }

    

    @Override

    protected String doInBackground(String... params) {

        F1RSTHttpClient client = new F1RSTHttpClient();


        // The whole request, including any identifiers, must already be encoded in this URL,
        // because no entity is attached to the PUT.
        String url = params[0];

        try {

            HttpPut httpPut = new HttpPut(url);

            

            HttpResponse response;

            try {

                // Protocol and I/O failures return null before any body is read.
                response = ((HttpClient) client).execute(httpPut);

                

            } catch (ClientProtocolException e) {

                

                e.printStackTrace();

                return null;

            } catch (IOException e) {

                e.printStackTrace();

                return null;

            }

            

           // Check for success

            

            JSONObject json;

            try {

                String jsonResponse = EntityUtils.toString(response.getEntity());

                json = new JSONObject(jsonResponse);

                // The code comes from the JSON "status" object, not from the HTTP status line.
                int code = (int) json.getJSONObject("status").getLong("code");

                if (code == 200 || code == 201) {
                    // A missing "data" object or "facebook_id" key throws JSONException, which
                    // returns null.
                    facebookID = json.getJSONObject("data").getString("facebook_id");
                } else {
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

        } catch (ParseException e) {

            

            // ParseException can come from EntityUtils.toString while the body is read.
            e.printStackTrace();

            return null;

        }

        // Reached only after a success code, so this is the parsed id.
        return facebookID;

    }
}
