/*
 * Sends a place report to the server as a UTF-8 form POST on an AsyncTask worker thread and yields
 * true or false. The caller passes the target URL as the first execute argument. The constructor
 * holds a map of text fields and a map of Boolean flags, and doInBackground copies each listed key
 * it finds in either map into the form body. Success is decided by the status code inside the JSON
 * reply body, not by the HTTP status line.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class POSTReportPlace extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants{

    /**
     * Report flags keyed by their form field names; each flag that is present is sent as the
     * string true or false.
     */
    private HashMap<String, Boolean> options;
    /**
     * Text values keyed by their form field names: email, report text, type, target and auth
     * token.
     */
    private HashMap<String, String> settings;

    public POSTReportPlace(HashMap<String, Boolean> options, HashMap<String, String> settings) {
        this.options = options;
        this.settings = settings;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpClient httpclient = new F1RSTHttpClient();

        // Only the first argument is read, so execute must be given at least one string.
        String url = params[0];
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        HttpPost httppost;
        try {
            httppost = new HttpPost(url);
            nameValuePairs.clear();
            // email
            if (settings.containsKey("report[email]")) {
                // containsKey only guards against an absent key; a key that is present must map to
                // a non-null value, because toString is called on it directly.
                nameValuePairs.add(new BasicNameValuePair("report[email]", settings.get("report[email]").toString()));
            }
            // text
            if (settings.containsKey("report[text]")) {
                nameValuePairs.add(new BasicNameValuePair("report[text]", settings.get("report[text]").toString()));
            }
            // type
            if (settings.containsKey("type")) {
                nameValuePairs.add(new BasicNameValuePair("type", settings.get("type").toString()));
            }
            // target
            if (settings.containsKey("target")) {
                nameValuePairs.add(new BasicNameValuePair("target", settings.get("target").toString()));
            }
            // auth_token
            if (settings.containsKey("auth_token")) {
                nameValuePairs.add(new BasicNameValuePair("auth_token", settings.get("auth_token").toString()));
            }
            //options
            if (options.containsKey("report[dated_content]")) {
                nameValuePairs.add(new BasicNameValuePair("report[dated_content]", options.get("report[dated_content]").toString()));
            }
            if (options.containsKey("report[inappropriate_abuse]")) {
                nameValuePairs.add(new BasicNameValuePair("report[inappropriate_abuse]", options.get("report[inappropriate_abuse]").toString()));
            }
            if (options.containsKey("report[place_no_longer_open]")) {
                nameValuePairs.add(new BasicNameValuePair("report[place_no_longer_open]", options.get("report[place_no_longer_open]").toString()));
            }
            if (options.containsKey("report[offensive_images_or_reviews]")) {
                nameValuePairs.add(new BasicNameValuePair("report[offensive_images_or_reviews]", options.get("report[offensive_images_or_reviews]").toString()));
            }
            // Values are percent-encoded as UTF-8 bytes, so non-ASCII report text is encoded byte
            // by byte rather than in the library default charset.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            // Execute HTTP Post Request
            HttpResponse response;
            // A network or protocol failure ends the task with false before any reply is read.
            try {
                response = httpclient.execute(httppost);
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
                // The reply body must be a JSON object; anything else throws JSONException and
                // yields false.
                obj = new JSONObject(responseStr);

                // The code is read from the nested status object. For example,
                // {"status":{"code":201}} passes, while {"status":{"code":422}} or a body with no
                // status key yields false.
                int code = (int) obj.getJSONObject("status").getLong("code");

                // Only 200 and 201 count as success; every other code, including other 2xx values,
                // gives false.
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
            // so it lands here and gives false.
            e1.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // A reply code of 200 or 201 falls through to here.
        return true;
    }
}
