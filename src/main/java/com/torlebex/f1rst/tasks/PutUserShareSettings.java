/*
 * Saves a user's sharing toggles with a form-encoded HTTP PUT on an AsyncTask worker thread, using
 * the URL from the first execute argument. Five Boolean flags are read from the constructor's map
 * under bare keys such as fb_checkin and sent under wrapped names such as
 * sharing_settings[fb_checkin]. The task yields false when sending or reading the reply fails,
 * when the body is not valid JSON, or when the JSON body's status.code is not 200 or 201.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class PutUserShareSettings extends AsyncTask<String, Void, Boolean> implements
        UserConstants, APIConnectionConstants {

    /**
     * Keys here are the bare names, unlike the other settings tasks, whose map keys match the form
     * names. All five keys must be present with non-null values.
     */
    private HashMap<String, Boolean> settings;

    public PutUserShareSettings(HashMap<String, Boolean> settings) {
        this.settings = settings;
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

            // For example, a map entry fb_checkin=true becomes the pair
            // sharing_settings[fb_checkin]=true. A map holding the wrapped name as its key would
            // make get return null here, and toString would then throw.
            nameValuePairs.add(new BasicNameValuePair("sharing_settings[fb_checkin]", settings.get(
                    "fb_checkin").toString()));
            nameValuePairs.add(new BasicNameValuePair("sharing_settings[fb_earn_mayor]", settings
                    .get("fb_earn_mayor").toString()));
            nameValuePairs.add(new BasicNameValuePair("sharing_settings[fb_new_badge]", settings
                    .get("fb_new_badge").toString()));
            nameValuePairs.add(new BasicNameValuePair("sharing_settings[fb_new_photo]", settings
                    .get("fb_new_photo").toString()));
            nameValuePairs.add(new BasicNameValuePair("sharing_settings[fb_new_review]", settings
                    .get("fb_new_review").toString()));

            // No charset is passed, so the entity uses the library default charset; the values are
            // only true or false.
            httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Put Request
            HttpResponse response;
            try {
                // A network or protocol failure gives false before any reply is read.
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

                // For example, {"status":{"code":200}} passes, {"status":{"code":403}} fails, and
                // a body with no status object fails through JSONException.
                int code = (int) obj.getJSONObject("status").getLong("code");

                // Only 200 and 201 count as success.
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
            // so it ends here with false.
            e1.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return true;
    }
}
