/*
 * Uploads one photo file off the main thread as a multipart POST, then lets StatusRequest send it
 * and judge the reply's JSON status. The file is fixed at construction and the URL comes with
 * execute.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Uploads a photo of a place: a multipart POST of the file as photo[file] to the photos URL in
 * params[0]. The result is true only when the JSON reply carries a status code of 200 or 201.
 */
public class UploadPhoto extends AsyncTask<String, Void, Boolean> implements APIConnectionConstants {

    /**
     * Read only when the request body is written, during the send.
     */
    private File mPhotoFile;

    public UploadPhoto(File photoFile) {
        mPhotoFile = photoFile;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpPost httpPost = new HttpPost(params[0]);
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        // Browser-compatible mode writes part headers the way a browser form upload does.
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipartEntity.addPart(PHOTO_FILE, new FileBody(mPhotoFile));
        httpPost.setEntity(multipartEntity.build());
        // A missing or unreadable file surfaces as an IOException while the entity is written,
        // which StatusRequest turns into false.
        return StatusRequest.succeeded(httpPost);
    }
}
