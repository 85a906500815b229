package com.torlebex.f1rst.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image from a URL on its own thread and decodes it into a Bitmap.
 */
public class DownloadImageThread extends Thread {

	private String mUrl;

	private Bitmap mImage;

	public DownloadImageThread(String urlAsString) {
		super();
		mUrl = urlAsString;
	}

	/**
	 * Read this only after the thread has finished, for example after join; before that, or on any
	 * failure, it returns null.
	 */
	public Bitmap getBitmap() {
		return mImage;
	}

	@Override
	public void run() {
		mImage = null;
		try {
			InputStream in = new URL(mUrl).openStream();
			mImage = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
