/*
 * Updates a user's privacy settings with a form-encoded HTTP PUT on an AsyncTask worker thread,
 * and yields true only when the JSON reply reports status code 200 or 201. The URL comes from the
 * first execute argument. The six form fields come from two constructor maps, three Boolean
 * toggles and three string choices, and every one of the six keys must be present. Any network,
 * reading, encoding or parsing failure yields false.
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

public class PutPrivacySettings extends AsyncTask<String, Void, Boolean> implements UserConstants,
        APIConnectionConstants {

    /**
     * Boolean toggles keyed by their full form field names and sent as true or false.
     */
    private HashMap<String, Boolean> settings;
    /**
     * String-valued choices keyed by their full form field names and sent unchanged.
     */
    private HashMap<String, String> set;

    public PutPrivacySettings(HashMap<String, Boolean> settings, HashMap<String, String> set) {
        this.settings = settings;
        this.set = set;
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
            // There is no containsKey check here: a missing key makes get return null and toString
            // then throws, so callers must fill all three toggles.
            nameValuePairs.add(new BasicNameValuePair("privacy_settings[show_checkin_to_managers]", settings.get("privacy_settings[show_checkin_to_managers]").toString()));
            nameValuePairs.add(new BasicNameValuePair("privacy_settings[show_me_in_friends_checkins_social]", settings.get("privacy_settings[show_me_in_friends_checkins_social]").toString()));
            nameValuePairs.add(new BasicNameValuePair("privacy_settings[let_earn_mayorships]", settings.get("privacy_settings[let_earn_mayorships]").toString()));
            // The three choice fields come from the string map and follow the same rule: each key
            // must map to a non-null value.
            nameValuePairs.add(new BasicNameValuePair("privacy_settings[profile_visibility]", set.get("privacy_settings[profile_visibility]").toString()));
            nameValuePairs.add(new BasicNameValuePair("privacy_settings[friend_request]", set.get("privacy_settings[friend_request]").toString()));
            nameValuePairs.add(new BasicNameValuePair("privacy_settings[view_activity]", set.get("privacy_settings[view_activity]").toString()));
            // No charset is passed, so the entity uses the library default charset rather than the
            // UTF-8 that the report task sets.
            httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Put Request
            HttpResponse response;
            try {
                // A network or protocol failure ends the task with false before any reply is read.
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

                // Success is read from status.code in the body. For example,
                // {"status":{"code":200}} gives true, while a body without a status object gives
                // false through JSONException.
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
            // so it ends here with false.
            e1.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e1) {
            // An encoding failure while building the entity also ends the task with false.
            e1.printStackTrace();
            return false;
        }

        return true;
    }
}
