/*
 * Fetches the notifications of an account with a GET to the URI in params[0]. It checks the JSON
 * status code, hands the whole response object to Notification.parseFromJSON, and returns the
 * resulting list. A code other than 200, or any protocol, I/O or JSON failure, returns null, so
 * callers must handle null rather than expect an empty list.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.types.Notification;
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

public class GetAcountNotifications extends AsyncTask<String, Void, ArrayList<Notification>> {


    /**
     * Holds the parsed list between parsing and the final return.
     */
    private ArrayList<Notification> notifications;

    

    public GetAcountNotifications() {

        

    }

    

    @Override

    protected ArrayList<Notification> doInBackground(String... params) {

        F1RSTHttpClient client = new F1RSTHttpClient();

        
        // The URI must be complete, including any query parameters, because nothing is appended to
        // it here.
        String uri = params[0];

        HttpGet httpGet = new HttpGet(uri);

        try {
            HttpResponse response = ((HttpClient) client).execute(httpGet);
            String entity = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(entity);
            // The code comes from the JSON "status" object, not from the HTTP status line; a body
            // without it throws JSONException and returns null.
            int code = (int) json.getJSONObject("status").getLong("code");
            if (code != 200) {
                return null;
            } else {
                // Parse the notifications
                notifications = Notification.parseFromJSON(json);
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

        // Only reached after a 200 status, so this is whatever Notification.parseFromJSON
        // produced.
        return notifications;
    }

    
}
