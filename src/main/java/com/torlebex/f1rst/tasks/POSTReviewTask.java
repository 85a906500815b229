/*
 * Sends a rating and a text for a place off the main thread, building a two-field form through
 * StatusRequest and judging the reply by the code in its JSON status object.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.IOException;

/**
 * Posts a review of a place as a URL-encoded form. The arguments are the URL (the place's reviews,
 * with the auth token in the query), the rating and the text. Returns true only when the JSON
 * reply carries a status code of 200 or 201.
 */
public class POSTReviewTask extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Fields alternate name, value: rating gets params[1], content gets params[2], so
            // three params are required.
            return StatusRequest.succeeded(StatusRequest.form(params[0], REVIEW_RATING, params[1], REVIEW_CONTENT, params[2]));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
