/*
 * Replaces a user's interest list with a form-encoded HTTP PUT on an AsyncTask worker thread. Each
 * category string becomes one value under the repeated key user[interests][], in list order. The
 * URL is the first execute argument. The task yields false on a network, reading or JSON failure,
 * and whenever the status code in the reply body is anything other than 200 or 201.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.UserConstants;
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PutUserInterests extends AsyncTask<String, Void, Boolean> implements UserConstants, APIConnectionConstants {

    /**
     * Category values to send; the list may be null or empty, since doInBackground handles both
     * cases.
     */
    private ArrayList<String> cat;

    public PutUserInterests(ArrayList<String> categories) {
        this.cat = categories;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpClient httpclient = new F1RSTHttpClient();

        String url = params[0];
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        HttpPut httpPut;
        try {
            httpPut = new HttpPut(url);
            nameValuePairs.clear();

            if (this.cat != null && this.cat.size() > 0) {
                for (int i = 0; i < this.cat.size(); i++) {
                    // The key repeats once per entry. For example, ["a","b"] gives two pairs, both
                    // named user[interests][], with values a and b; a duplicate in the list is
                    // sent twice.
                    nameValuePairs.add(new BasicNameValuePair("user[interests][]", this.cat.get(i)));
                }
            } else {
                // With a null or empty list, one empty value is sent under the same key, so the
                // server clears the interests instead of getting an empty body.
                nameValuePairs.add(new BasicNameValuePair("user[interests][]", ""));
            }

            // No charset is passed, so the entity is encoded with the library default charset.
            httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Put Request
            HttpResponse response;
            try {
                // A network or protocol failure returns false before any reply is read.
                response = httpclient.execute(httpPut);
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
                return false;
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }
            try {
                // Get response
                String responseStr = EntityUtils.toString(response
                        .getEntity());
                JSONObject obj;
                obj = new JSONObject(responseStr);

                // For example, {"status":{"code":201}} passes, {"status":{"code":404}} fails, and
                // a body with no status object fails through JSONException.
                int code = (int) obj.getJSONObject("status").getLong("code");

                if (!(code == 200 || code == 201)) {
                    return false;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e1) {
                e1.printStackTrace();
                return false;
            }
        } catch (ParseException e1) {
            // EntityUtils.toString can throw ParseException, which the inner block does not catch,
            // so it lands here and yields false.
            e1.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return true;
    }
}
