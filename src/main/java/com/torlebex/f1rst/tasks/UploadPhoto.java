package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a photo of a place: a multipart POST of the file as photo[file] to the photos URL in
 * params[0]. The result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class UploadPhoto extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

	private File mPhotoFile;

	public UploadPhoto(File photoFile) {
		mPhotoFile = photoFile;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpClient httpClient = new F1RSTHttpClient();
		String url = params[0];

		HttpPost httpPost = new HttpPost(url);
		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
		multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.addPart(PHOTO_FILE, new FileBody(mPhotoFile));
		httpPost.setEntity(multipartEntity.build());

		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(jsonResponse);
			// Success is the code in the body's "status" object, not the HTTP status line.
			int code = (int) json.getJSONObject("status").getLong("code");
			if (code != 200 && code != 201) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
