/*
 * Holds the request plumbing the small tasks share: form builds a UTF-8 URL-encoded POST from
 * name, value pairs, and message sends any request and reduces the JSON reply to null or a text.
 * The tasks hand their built request to succeeded or message, so each call opens a fresh client
 * and needs no state between calls.
 */
package com.torlebex.f1rst.tasks;

import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the request of one of the small tasks beside it and reads the "status" object of the JSON
 * reply. Success is the code in that object (200 or 201), not the HTTP status line.
 */
final class StatusRequest {

    /**
     * Only static helpers, so no instances.
     */
    private StatusRequest() {
    }

    /** A POST of the form fields given as name, value, name, value..., encoded as UTF-8. */
    static HttpPost form(String url, String... fields) throws IOException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Reads the varargs two at a time: ("rating", "5", "content", "Nice") gives rating=5 and
        // content=Nice; an odd count makes fields[i + 1] run past the end and throw.
        for (int i = 0; i < fields.length; i += 2) {
            nameValuePairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        return httpPost;
    }

    /** True only when the reply's status code is 200 or 201. */
    static boolean succeeded(HttpUriRequest request) {
        // Every non-null message, including "error", counts as failure.
        return message(request) == null;
    }

    /**
     * Null when the reply's status code is 200 or 201, else the reply's status message, or "error" on
     * a network or parse failure.
     */
    static String message(HttpUriRequest request) {
        try {
            // The HTTP status line is never read; only the reply body's "status" object decides
            // the outcome, and a body that isn't JSON or lacks that object throws JSONException.
            JSONObject status = new JSONObject(EntityUtils.toString(new F1RSTHttpClient().execute(request).getEntity()))
                    .getJSONObject("status");
            // Read as a long and narrowed to int before comparing with 200 and 201.
            int code = (int) status.getLong("code");
            // A refusal whose status object has no "message" makes getString throw, so it also
            // ends as "error".
            return code == 200 || code == 201 ? null : status.getString("message");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions.
        return "error";
    }
}
