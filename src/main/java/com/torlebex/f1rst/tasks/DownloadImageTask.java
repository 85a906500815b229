/*
 * Runs the download on its own thread and has this task's background thread wait for it to finish.
 */
package com.torlebex.f1rst.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads the image at the URL in params[0] in the background and hands the bitmap to
 * onPostExecute, or null when the download fails. The download itself is DownloadImageThread's.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(String... params) {
		DownloadImageThread download = new DownloadImageThread(params[0]);
		download.start();
		try {
			download.join();
		} catch (InterruptedException e) {
			// Cancelled while waiting; the result is dropped anyway.
			e.printStackTrace();
			return null;
		}
		// The bitmap is read only after join returns, so the value set by the download thread is
		// visible here.
		return download.getBitmap();
	}
}
