/*
 * Runs the feedback form POST off the main thread and hands back StatusRequest's verdict as text,
 * so the caller can show the server's own message. Building the form is left to StatusRequest.form
 * and reading the reply to StatusRequest.message.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.IOException;

/**
 * Sends the user's feedback: a form POST of body (params[1]) to the feedback URL in params[0]. The
 * result is null on success, the server's status message on rejection, or "error" on a network or
 * parse failure.
 */
public class GiveFeedbackTask extends AsyncTask<String, Void, String> implements APIConnectionConstants {

    @Override
    protected String doInBackground(String... params) {
        try {
            return StatusRequest.message(StatusRequest.form(params[0], BODY, params[1]));
        } catch (IOException e) {
            // StatusRequest.message catches network and parse failures itself, so only building
            // the form's encoded entity can throw here; that case also yields "error".
            e.printStackTrace();
            return "error";
        }
    }
}
