package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows a place: a form POST of place_id (params[1]) to the followings URL in params[0]. The
 * result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class POSTFollowPlaceTask extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        HttpClient httpclient = new F1RSTHttpClient();

        String url = params[0];
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        HttpPost httpPost;
        try {
            httpPost = new HttpPost(url);
            nameValuePairs.add(new BasicNameValuePair(PLACE_ID, params[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response;
            try {
                response = httpclient.execute(httpPost);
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
