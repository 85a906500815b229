/*
 * Gets a photo from the camera or from an image-picking app and returns it as a single file in the
 * cache directory. Each button starts another app for a result. onActivityResult writes whatever
 * comes back to the same file and only then finishes. Callers start the screen with
 * intentForResult(...).start().
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks for the photo of a new menu or catalogue item: taken with the camera or picked from the
 * gallery. The photo is saved to a file, which is returned with RESULT_OK and read with
 * {@link #photoFile(Intent)}. Going back returns RESULT_CANCELED.
 */
public final class UploadMenuItemPhotoActivity extends BaseActivity {

    /**
     * finishWithPhoto and photoFile share this extra key, so both must use the same one.
     */
    private static final String KEY_PHOTO_FILE = "photo_file";
    /**
     * The file name is fixed, so every upload overwrites the previous file, and a returned File
     * always holds the newest photo.
     */
    private static final String MENU_ITEM_PHOTO_FILE = "menu_item_photo.png";

    /**
     * These request codes serve only this activity's own calls to other apps, so they only need to
     * differ from each other.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_menu_item_photo_activity);
        ViewUtils.setText(R.string.add_photo, this, R.id.navigationCaption);
    }

    public void onCameraClick(View view) {
        // No output Uri is set, so the camera app returns only a small preview Bitmap in the
        // result's extras.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO);
    }

    public void onGalleryClick(View view) {
        // Any app that offers images can answer, and it returns a content Uri rather than a file
        // path.
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, REQUEST_PICK_PHOTO);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery keeps this screen open, so the other source can be tried.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        File photo = new File(getCacheDir(), MENU_ITEM_PHOTO_FILE);
        try {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera returns the picture as a Bitmap in the "data" extra.
                Bitmap picture = (Bitmap) data.getExtras().get("data");
                OutputStream outStream = new FileOutputStream(photo);
                // PNG is lossless, so the quality argument 0 is ignored and does not lower the
                // image.
                picture.compress(Bitmap.CompressFormat.PNG, 0, outStream);
                outStream.flush();
                outStream.close();
            } else if (requestCode == REQUEST_PICK_PHOTO) {
                // The gallery returns a content Uri; its bytes are copied into the file.
                copy(data.getData(), photo);
            } else {
                // An unknown request code leaves the screen open without setting a result.
                return;
            }
        } catch (Exception e) {
            // Any failure while reading or writing, such as a source that cannot be opened, shows
            // the toast and keeps the screen open for another try.
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
            return;
        } catch (OutOfMemoryError e) {
            // A large bitmap can exhaust the heap; that error is caught like the other failures
            // instead of ending the app.
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        // This line is reached only after the file has been fully written.
        finishWithPhoto(photo);
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            // The copy runs in 8 KiB chunks, so the whole image is never held in memory at once.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // Both streams are closed even when a read or write throws, and the IOException still
            // reaches onActivityResult.
            in.close();
            out.close();
        }
    }

    private void finishWithPhoto(File photo) {
        Intent result = new Intent();
        // File is Serializable, so it travels as an extra, and photoFile reads it back with
        // getSerializableExtra.
        result.putExtra(KEY_PHOTO_FILE, photo);
        setResult(RESULT_OK, result);
        finish();
    }

    public static File photoFile(Intent data) {
        // Returns null for an intent that carries no such extra.
        return (File) data.getSerializableExtra(KEY_PHOTO_FILE);
    }

    public static IntentBuilder intentForResult(Activity activity, int requestId) {
        // requestId comes back as the requestCode in the calling activity's onActivityResult.
        return new IntentBuilder(activity, requestId);
    }

    public static final class IntentBuilder {

        private final Activity activity;
        private final int requestId;

        public IntentBuilder(Activity activity, int requestId) {
            this.activity = activity;
            this.requestId = requestId;
        }

        public void start() {
            Intent intent = new Intent(activity, UploadMenuItemPhotoActivity.class);
            activity.startActivityForResult(intent, requestId);
        }
    }

}
