/*
 * Checks adding a place photo through the upload screen, from the camera and from the gallery.
 * Each run taps Add photo on the photos screen, starts the upload screen from the intent sent for
 * a result, picks a source there and feeds back a made-up result. The upload screen's own result
 * is then handed to the photos screen with receiveResult. The second test registers
 * Visitors.Gallery under the media authority so a picked Uri resolves to a file, and checks the
 * size limit at exactly 5 MB.
 */
package com.torlebex.f1rst.place_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.tasks.GetPlacePhotosTask;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserPhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** J4 job 4: adding a photo of a place. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoTest {

    @Test
    public void aPhotoTakenWithTheCameraShowsInThePlacesAndTheUsersPhotos() throws Exception {
        UserInfo me = App.logIn("Paula");
        String id = Visitors.addPlace(me, "Snapshot Cafe", 66.0, 10.0);
        Activity profile = App.start(new Intent(App.context(), PlaceProfile.class).putExtra("id", id));
        App.until(() -> "Snapshot Cafe".contentEquals(((TextView) profile.findViewById(R.id.place_name)).getText()));
        ((View) profile.findViewById(R.id.photos_count).getParent()).performClick();
        Activity photos = App.next(profile);
        // A fresh place has no photos, so the empty-state view shows before anything is added.
        App.until(() -> photos.findViewById(R.id.no_photos_place).getVisibility() == View.VISIBLE);

        Visitors.tap(photos, "Add photo");
        IntentForResult toUpload = shadowOf(photos).getNextStartedActivityForResult();
        Activity upload = App.start(toUpload.intent);
        Visitors.tap(upload, "Take a photo");
        IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Handing the upload screen's result code and intent to the photos screen is what sets off
        // the upload there.
        shadowOf(photos).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());

        GridView grid = photos.findViewById(R.id.gridViewPhotos);
        // After the upload the grid is visible and holds exactly the one new photo.
        App.until(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals(View.GONE, photos.findViewById(R.id.no_photos_place).getVisibility());
        // The dialog's texts come one per line, so splitting on the OK button's label leaves just
        // the message and its newline.
        assertEquals("Your photo was uploaded. It shows once it has been processed.\n",
                Visitors.texts(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView()).split("OK")[0]);

        // The same photo is expected in the uploader's own photo list.
        Activity mine = App.start(new Intent(App.context(), UserPhotosActivity.class).putExtra("id", me.getUserID()));
        GridView own = mine.findViewById(R.id.gridViewPhotos);
        App.until(() -> own.getAdapter() != null && own.getAdapter().getCount() == 1);
    }

    @Test
    public void aGalleryPhotoOfFiveMegabytesIsRefusedAndASmallerOneIsSent() throws Exception {
        // Registered before the screens start, so the picked content Uri is resolved by this
        // provider.
        Robolectric.setupContentProvider(Visitors.Gallery.class, "media");
        UserInfo me = App.logIn("Gina");
        String id = Visitors.addPlace(me, "Gallery Cafe", 66.0, 14.0);
        // The photos screen is started directly with id, name and a count of 0, not from a
        // profile.
        Activity photos = App.start(new Intent(App.context(), PlacePhotosActivity.class).putExtra("id", id)
                .putExtra("name", "Gallery Cafe").putExtra("count", 0));
        App.until(() -> photos.findViewById(R.id.no_photos_place).getVisibility() == View.VISIBLE);
        GridView grid = photos.findViewById(R.id.gridViewPhotos);

        // Exactly 5 * 1024 * 1024 = 5242880 bytes is refused and 5242879 bytes is sent, which pins
        // the limit's boundary.
        for (int size : new int[] {5 * 1024 * 1024, 5 * 1024 * 1024 - 1}) {
            Visitors.tap(photos, "Add photo");
            IntentForResult toUpload = shadowOf(photos).getNextStartedActivityForResult();
            Activity upload = App.start(toUpload.intent);
            Visitors.tap(upload, "Choose from gallery");
            IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
            shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK,
                    new Intent().setData(Visitors.Gallery.add(Visitors.file("pick" + size + ".png", size))));
            shadowOf(photos).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
            if (size >= 5 * 1024 * 1024) {
                assertEquals("The photo is too big (5 MB at most)", ShadowToast.getTextOfLatestToast());
                // No dialog showing means no upload started for the too-big file.
                assertFalse("no upload", ShadowDialog.getLatestDialog().isShowing());
            }
        }
        // Only the smaller photo reaches the grid.
        App.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Reading the photos back through the app's own task confirms the server stored one, not
        // just that the screen shows it.
        assertEquals(1, new GetPlacePhotosTask().execute("http://api.places-service.example/v1/places/" + id
                + "/photos?limit=15&page=1").get().size());
    }
}
