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

/**
 * Marks all of the user's notifications as read: a PUT with no body to the URL in params[0]. The
 * result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class PutReadAllNotifications extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        HttpClient httpclient = new F1RSTHttpClient();

        // No body is sent, so everything the server needs is in the URL.
        String url = params[0];
        HttpPut httpPut;
        try {
            httpPut = new HttpPut(url);
            HttpResponse response;
            try {
                response = httpclient.execute(httpPut);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                String responseStr = EntityUtils.toString(response.getEntity());
                JSONObject obj = new JSONObject(responseStr);

                // Success is the code in the body's "status" object, not the HTTP status line.
                int code = (int) obj.getJSONObject("status").getLong("code");

                if (!(code == 200 || code == 201)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
