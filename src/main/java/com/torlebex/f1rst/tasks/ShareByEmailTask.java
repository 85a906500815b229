/*
 * Sends the e-mail invitation request off the main thread as a two-field form built by
 * StatusRequest, whose reply check turns a refusal or a failure into false.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.IOException;

/**
 * Asks the server to mail an invitation to F1RST. params: [0] the URL (SHARE_BY_EMAIL with the
 * auth token), [1] the addresses separated by commas, [2] the message. Returns true when the
 * reply's status code is 200 or 201.
 */
public class ShareByEmailTask extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The address list travels as one comma-separated string in the emails field;
            // splitting it is left to the server.
            return StatusRequest.succeeded(StatusRequest.form(params[0], EMAILS, params[1], MESSAGE, params[2]));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
