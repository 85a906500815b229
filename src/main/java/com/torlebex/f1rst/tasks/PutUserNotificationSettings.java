/*
 * Saves a user's email notification choices with a form-encoded HTTP PUT on an AsyncTask worker
 * thread, using the URL from the first execute argument. The constructor's map supplies ten
 * Boolean flags whose map keys are the same as the notifications_settings[...] form names, and
 * each flag is sent as true or false. The reply body is parsed as JSON. The task yields false when
 * status.code is anything other than 200 or 201, or when sending, reading or parsing fails.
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

public class PutUserNotificationSettings extends AsyncTask<String, Void, Boolean> implements
        UserConstants, APIConnectionConstants {

    /**
     * The map must hold all ten notification keys with non-null values, because each one is read
     * with get and toString without a presence check; a missing key throws instead of being
     * skipped.
     */
    private HashMap<String, Boolean> settings;

    public PutUserNotificationSettings(HashMap<String, Boolean> settings) {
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

            // For every flag, the map key and the form field name are the same string written
            // twice, so renaming a field means changing both copies in its statement.
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_friend_checkin]", settings.get(
                    "notifications_settings[email_friend_checkin]").toString()));
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_friend_request]", settings.get(
                    "notifications_settings[email_friend_request]").toString()));
            nameValuePairs
                    .add(new BasicNameValuePair(
                            "notifications_settings[email_friend_shares_place]",
                            settings.get("notifications_settings[email_friend_shares_place]").toString()));
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_friend_writes_review]", settings.get(
                    "notifications_settings[email_friend_writes_review]").toString()));
            // Pairs are added in this fixed order, and the form body lists the fields in the same
            // order.
            nameValuePairs.add(new BasicNameValuePair("notifications_settings[email_friend_joins]",
                    settings.get("notifications_settings[email_friend_joins]").toString()));
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_friend_mentions_me]", settings.get(
                    "notifications_settings[email_friend_mentions_me]").toString()));
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_ousted_mayor]", settings.get(
                    "notifications_settings[email_ousted_mayor]").toString()));
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_unlock_badge]", settings.get(
                    "notifications_settings[email_unlock_badge]").toString()));
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_activity_reply]", settings.get(
                    "notifications_settings[email_activity_reply]").toString()));
            nameValuePairs.add(new BasicNameValuePair(
                    "notifications_settings[email_became_mayor]", settings.get(
                    "notifications_settings[email_became_mayor]").toString()));

            // No charset is passed, so the entity uses the library default charset; every value
            // here is only true or false.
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
                // The reply body must parse as a JSON object, or JSONException gives false.
                obj = new JSONObject(responseStr);

                // For example, {"status":{"code":201}} passes, {"status":{"code":500}} fails at
                // the check below, and {"status":{}} fails because getLong throws JSONException.
                int code = (int) obj.getJSONObject("status").getLong("code");

                // Only 200 and 201 succeed; any other 2xx code still gives false.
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
            // so it reaches this handler and yields false.
            e1.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return true;
    }
}
