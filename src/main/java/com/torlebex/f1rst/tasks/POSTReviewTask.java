package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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
 * Posts a review of a place as a URL-encoded form. The arguments are the URL (the place's reviews,
 * with the auth token in the query), the rating and the text. Returns true only when the JSON
 * reply carries a status code of 200 or 201.
 */
public class POSTReviewTask extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        HttpClient httpclient = new F1RSTHttpClient();
        HttpPost httppost = new HttpPost(params[0]);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(REVIEW_RATING, params[1]));
        nameValuePairs.add(new BasicNameValuePair(REVIEW_CONTENT, params[2]));

        try {
            // UTF-8 is named explicitly so that non-ASCII review text is encoded the same way on
            // every device.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);
            String responseStr = EntityUtils.toString(response.getEntity());

            // The code comes from the body, not the HTTP status line.
            JSONObject obj = new JSONObject(responseStr);
            int code = (int) obj.getJSONObject("status").getLong("code");
            return code == 200 || code == 201;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
