package com.torlebex.f1rst.imagefetcher;

/**
 * The background task base of the autocomplete and password-reset tasks. android.os.AsyncTask
 * does the work: doInBackground runs on a worker thread, onPostExecute and onCancelled on the
 * main thread.
 */
public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {

}
