/*
 * Posts the given e-mail address as the single form field user[email] to the password endpoint and
 * interprets the JSON status block of the reply. The task extends the AsyncTask class from the
 * project's imagefetcher package, not the Android one. Encoding, network and parsing failures all
 * return "error", so a caller can tell them apart from a server-supplied message.
 */
package com.torlebex.f1rst.tasks;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.imagefetcher.AsyncTask;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**

 * Asynchronous task that sends a forgotten password request for the given e-mail.
 * Returns null on success, otherwise the server message or "error".

 */

public class ForgottenPasswordTask extends AsyncTask<String, Void, String> implements APIConnectionConstants {



    @Override

    protected String doInBackground(String... params) {

        // The e-mail is sent as given in params[0]; it is not checked for null or format.
        String email = params[0];

        F1RSTHttpClient client = new F1RSTHttpClient();

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        HttpPost httpPost;
        HttpResponse response;



            httpPost = new HttpPost("https://api.places.example/v1/users/password");

            nameValuePairs.add(new BasicNameValuePair("user[email]",email));
        try {

            // The entity is set in its own try block so an encoding failure returns "error" before
            // any network call.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        } catch (UnsupportedEncodingException e) {

            // writing error to Log

            e.printStackTrace();

            return "error";

        }

            

        try {

            // Protocol and I/O failures while sending return "error".
            response = ((HttpClient) client).execute(httpPost);

            

        } catch (ClientProtocolException e) {

            

            e.printStackTrace();

            return "error";

        } catch (IOException e) {

            e.printStackTrace();

            return "error";

        }

        // Stays null unless the reply's status message is read.
        String message = null;


        // Check for success

        JSONObject json;

        try {

            String jsonResponse = EntityUtils.toString(response.getEntity());

            json = new JSONObject(jsonResponse);



            int code = (int) json.getJSONObject("status").getLong("code");

             // The message is read before the code check, so a reply without "message" fails as a
             // JSON error even when the code is 201.
             message = json.getJSONObject("status").getString("message");
            // Only 201 counts as success. For example, code 200 with message "ok" returns "ok"
            // rather than null.
            if (code == 201) {
                return null;
            }

        } catch (ParseException e) {
            
            e.printStackTrace();
            // ParseException can come from EntityUtils.toString while the body is read.
            return "error";
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }

        // Reached only for codes other than 201, and returns the server's explanation.
        return message;

    }

}
