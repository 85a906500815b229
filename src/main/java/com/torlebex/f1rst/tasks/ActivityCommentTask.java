/*
 * Sends one comment off the main thread through StatusRequest and returns a string describing the
 * outcome.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.IOException;

/**
 * Posts a comment on an activity: a form POST of comment[text] (params[1]) to the comments URL in
 * params[0]. The result is null on success, the server's status message on rejection, or "error"
 * on a network or parse failure.
 */
public class ActivityCommentTask extends AsyncTask<String, Void, String> implements APIConnectionConstants {

    @Override
    protected String doInBackground(String... params) {
        try {
            return StatusRequest.message(StatusRequest.form(params[0], COMMENT_TEXT, params[1]));
        } catch (IOException e) {
            e.printStackTrace();
            // A literal string here, not null, keeps null as the only success value.
            return "error";
        }
    }
}
