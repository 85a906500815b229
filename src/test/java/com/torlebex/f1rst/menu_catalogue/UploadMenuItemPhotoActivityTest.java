/*
 * Two tests of the photo chooser, started alone with App.start. A choice is tapped by its label;
 * then the result the gallery or camera would return is delivered with callOnActivityResult and
 * the request code the chooser used. The gallery test registers bytes for a content Uri so the
 * activity can read them, then compares the file named in its result with those bytes.
 */
package com.torlebex.f1rst.menu_catalogue;

import static com.torlebex.f1rst.menu_catalogue.Menus.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torlebex.f1rst.App;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The photo of a new item: a picture from the gallery, or none when the user backs out of the camera. */
@RunWith(RobolectricTestRunner.class)
public class UploadMenuItemPhotoActivityTest {

    @Test
    public void aPictureFromTheGalleryIsReturnedAsTheItemsPhotoFile() throws Exception {
        Activity upload = App.start(UploadMenuItemPhotoActivity.class);
        tap(upload.getWindow().getDecorView(), "Open gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A few bytes stand in as the picture content; only their exact copy is checked.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric's ContentResolver returns this stream when the activity opens the picked
        // Uri.
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));

        // Returns the picked Uri as the result's data, as a gallery does.
        shadowOf(upload).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(picked));

        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // photoFile takes the file from the result intent, and matching bytes show the picture was
        // copied unchanged.
        assertArrayEquals(picture, Files.readAllBytes(UploadMenuItemPhotoActivity.photoFile(shadowOf(upload).getResultIntent()).toPath()));
    }

    @Test
    public void aCameraLeftWithoutAPictureKeepsTheChoiceOpen() {
        Activity upload = App.start(UploadMenuItemPhotoActivity.class);
        tap(upload.getWindow().getDecorView(), "Take a picture");
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();

        // A canceled result with no data must leave the chooser open.
        shadowOf(upload).callOnActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null);

        assertFalse(upload.isFinishing());
    }
}
