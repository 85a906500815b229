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
 * Sends the user's feedback: a form POST of body (params[1]) to the feedback URL in params[0]. The
 * result is null on success, the server's status message on rejection, or "error" on a network or
 * parse failure.
 */
public class GiveFeedbackTask extends AsyncTask<String, Void, String> implements APIConnectionConstants {

    @Override
    protected String doInBackground(String... params) {
        HttpClient httpclient = new F1RSTHttpClient();

        String url = params[0];
        String text = params[1];
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        HttpPost httpPost;
        try {
            httpPost = new HttpPost(url);
            nameValuePairs.add(new BasicNameValuePair(BODY, text));
            // UTF-8 is named so that non-ASCII text reaches the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response;
            try {
                response = httpclient.execute(httpPost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return "error";
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
            try {
                String responseStr = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(responseStr);

                int code = (int) json.getJSONObject("status").getLong("code");

                // null means success; otherwise the server's status message is returned
                if (code != 200 && code != 201) {
                    return json.getJSONObject("status").getString("message");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "error";
        }

        return null;
    }
}
