/*
 * Offers two sources for a place photo, the camera and a gallery chooser, and hands the first
 * successful result straight back to the screen that started it. Each button starts an activity
 * for a result with its own request code. onActivityResult forwards the returned intent only for
 * those two codes with RESULT_OK, and the RESULT_CANCELED default set in onCreate covers every
 * other way out.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;

/**
 * Chooses the photo to add to a place: a new one from the camera or one from the gallery. It is
 * started for a result by PlacePhotosActivity (request code 10), which receives the pick exactly as
 * the camera or gallery returned it, uploads it and reloads its grid. The extra "name" is the
 * place's name.
 */
public class UploadPhotoActivity extends BaseActivity implements APIConnectionConstants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_photo);

        ((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.upload_photo));
        ((TextView) findViewById(R.id.place_name)).setText(getIntent().getStringExtra("name"));

        // Leaving without a pick returns an empty intent: no Uri and no RESULT_OK, which the
        // caller ignores, rather than a null one, which it reports as a photo it can't load.
        setResult(RESULT_CANCELED, new Intent());
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onTakePhotoClick(View v) {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No EXTRA_OUTPUT is put on the capture intent, which is why the shot comes back inside
        // the result intent rather than in a file.
        startActivityForResult(takePhotoIntent, TAKE_PICTURE);
    }

    public void onPickGalleryClick(View v) {
        Intent pickIntent = new Intent();
        // setType filters the ACTION_GET_CONTENT providers by MIME type.
        pickIntent.setType(TYPE_IMAGE);
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        // createChooser makes the user pick an app every time instead of using a remembered
        // default; the request code is still SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(pickIntent, getResources().getString(R.string.photo_picker_place)),
                SELECT_PICTURE);
    }

    /**
     * A gallery pick carries a content Uri, a camera shot a Bitmap under the "data" extra; either
     * is handed back unchanged. A cancelled pick leaves this screen open for another try.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a non-OK result, leaves the RESULT_CANCELED default in place.
        if ((requestCode == TAKE_PICTURE || requestCode == SELECT_PICTURE) && resultCode == RESULT_OK) {
            // Replaces the default set in onCreate, so the caller sees RESULT_OK with the source's
            // own intent.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
