/*
 * Shows a place's photos in a grid, fetching them fifteen per page, and lets a signed-in user
 * upload a new one. onCreate reads the place id, name and count from the intent, and getPhotos
 * then loads page 1 behind a progress dialog and puts an adapter over mPhotos.
 * EndlessScrollListener builds the address of each later page from the shared next counter, and
 * getNextPage appends that page's results to the same list. onAddPhotoClick starts the picker with
 * request 10, and onActivityResult turns its result into mPhotoFile. checkImageSizeAndSend gates
 * that file by size, and uploadPhotoTask posts it and then reloads page 1. Pausing or destroying
 * the screen cancels the running fetch, and onResume reloads only while no photos are held.
 */
package com.torlebex.f1rst.place_profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.non_registered.LoginPhotosActivity;
import com.torlebex.f1rst.tasks.GetPlacePhotosTask;
import com.torlebex.f1rst.tasks.UploadPhoto;
import com.torlebex.f1rst.types.PlacePhotos;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class PlacePhotosActivity extends BaseActivity implements APIConnectionConstants {

    private F1rstProgressDialog dialog;
    private LinearLayout no_photos_place;
    /**
     * Stays null unless the intent carries both "id" and "name"; it is placed into every request
     * address this screen builds.
     */
    private String placeId = null;
    private String place_name;
    private GridView gridViewPhotos;
    private UploadPhoto uploadphoto;
    private GetPlacePhotosTask getPhotostask;
    /**
     * Address of page 1, built in onCreate; it stays null when the id or the name extra is
     * missing.
     */
    private String paramsPhotos;
    private int photos_count;
    /**
     * Read from shared preferences on each add-photo click; uploadPhotoTask puts it into the
     * upload address.
     */
    private String auth_token;
    /**
     * File waiting for the size check; the check clears it when the file is rejected.
     */
    private File mPhotoFile;
    private static final String PLACE_PHOTO_FILE = "place_photo.png";
    /**
     * Shared list: each page-1 load replaces it and getNextPage appends to it, so the adapter and
     * the zoom screen both see the same items.
     */
    private ArrayList<PlacePhotos> mPhotos;
    protected PlacePhotosAdapter photosAdapter;
    /**
     * Page number the scroll listener will request next; it is set back to 2 after every page-1
     * load.
     */
    public int next = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature has to be requested before any content is set, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_photos);

        if (getIntent().hasExtra("id") && getIntent().hasExtra("name")) {
            placeId = getIntent().getStringExtra("id");
            place_name = getIntent().getStringExtra("name");
            paramsPhotos = "http://api.places-service.example/v1/places/" + placeId + "/photos?limit=15&page=1";
        }

        if (getIntent().hasExtra("count")) {
            // The count only labels the caption; without the extra it stays 0 and the caption
            // reads "0" followed by the photos label.
            photos_count = getIntent().getIntExtra("count", 0);
        }

        no_photos_place = (LinearLayout) findViewById(R.id.no_photos_place);
        gridViewPhotos = (GridView) findViewById(R.id.gridViewPhotos);
        dialog = new F1rstProgressDialog(PlacePhotosActivity.this);
        dialog.show();

        final TextView navigation_caption = (TextView) findViewById(R.id.navigationCaption);
        navigation_caption.setText(photos_count + " " + getResources().getString(R.string.photos));
        // This first listener stays idle while the grid is empty, because a total of 0 never
        // exceeds its previousTotal of 0.
        gridViewPhotos.setOnScrollListener(new EndlessScrollListener());
        gridViewPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                Intent i = new Intent(PlacePhotosActivity.this, ZoomImagesActivity.class);
                // The whole list goes along so the zoom screen can start at the tapped position
                // and move among the others.
                i.putExtra("photos", mPhotos);
                i.putExtra("name", place_name);
                i.putExtra("position", position);
                startActivity(i);

            }

        });

        getPhotos();

    }

    /**
     * Loads page 1 and replaces the adapter. It also runs after every successful upload, so the
     * grid restarts from the first page and paging starts again from page 2.
     */
    private void getPhotos() {
        getPhotostask = new GetPlacePhotosTask() {

            protected void onPostExecute(ArrayList<PlacePhotos> photos) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Clearing the reference lets onResume and the lifecycle cancels see that no fetch
                // is running.
                getPhotostask = null;
                if (photos != null && photos.size() > 0) {

                    mPhotos = photos;
                    gridViewPhotos.setVisibility(View.VISIBLE);
                    no_photos_place.setVisibility(View.GONE);

                    photosAdapter = new PlacePhotosAdapter(PlacePhotosActivity.this, PlacePhotosActivity.this, mPhotos);
                    gridViewPhotos.setAdapter(photosAdapter);
                    next = 2;
                    // A fresh listener starts with previousTotal 0 and loading true, so its first
                    // scroll over the 15 new items arms the request for page 2.
                    gridViewPhotos.setOnScrollListener(new EndlessScrollListener());
                    photosAdapter.notifyDataSetInvalidated();

                } else {
                    // An empty or null result hides the grid and shows the empty-state view
                    // instead, until a load brings photos.
                    gridViewPhotos.setVisibility(View.GONE);
                    no_photos_place.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onCancelled() {

                getPhotostask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

        };

        // The task receives the address as its single parameter.
        getPhotostask.execute(new String[]{paramsPhotos});

    }


    @Override
    protected void onDestroy() {

        if (getPhotostask != null) {
            // Stops a fetch whose callback would otherwise touch views of a destroyed screen.
            getPhotostask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (getPhotostask != null) {
            // After this cancel, onResume loads page 1 again only if no photos were held; an
            // unfinished later page is not requested again.
            getPhotostask.cancel(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloads when the first load never finished, for example when it was cancelled by onPause
        // before any photos arrived.
        if (mPhotos == null && (getPhotostask == null || getPhotostask.isCancelled())) {
            getPhotos();
        }
    }

    /**
     * Request code 10 is the photo pick or capture. Data carrying a Uri means a gallery pick.
     * Without a Uri and with RESULT_OK, the bitmap sent in the "data" extra is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        File myFile;

        if (requestCode == 10) {
            if (data != null) {
                if (data.getData() != null) {
                    // Picked from the gallery: resolve the file path of the content uri
                    Uri uri = data.getData();
                    String[] projection = {MediaStore.MediaColumns.DATA};

                    try {
                        // The query asks for a single column, so column 0 of the first row is the
                        // file path.
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        cursor.moveToFirst();
                        if (cursor == null) {
                            return;
                        }

                        String imageFilePath = cursor.getString(0);

                        myFile = new File(imageFilePath);
                        cursor.close();
                        // The gallery file is uploaded from where it already is, with no copy
                        // made.
                        mPhotoFile = myFile;
                        checkImageSizeAndSend();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_OK) {
                    // Taken with the camera: save the returned bitmap to a file first

                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    // Fixed name in external storage, so each new capture overwrites the previous
                    // one.
                    mPhotoFile = new File(extStorageDirectory, PLACE_PHOTO_FILE);
                    OutputStream outStream = null;

                    try {
                        Bitmap picture = (Bitmap) data.getExtras().get("data");
                        outStream = new FileOutputStream(mPhotoFile);
                        // PNG is lossless, so Bitmap.compress ignores the quality value of 0.
                        picture.compress(Bitmap.CompressFormat.PNG, 0, outStream);
                        outStream.flush();
                        outStream.close();
                        // Runs only after the stream is flushed and closed, so the size check
                        // reads the complete file.
                        checkImageSizeAndSend();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
                    }


                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.cant_load_photo), Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void uploadPhotoTask(File file) {
        // Each upload shows a new progress dialog and stores it in the shared dialog field.
        dialog = new F1rstProgressDialog(PlacePhotosActivity.this);
        dialog.show();

        uploadphoto = new UploadPhoto(file) {

            protected void onPostExecute(final Boolean success) {

                uploadphoto = null;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (success) {
                    // Deletes by the fixed camera file name whatever file was sent, so a picked
                    // gallery file is left in place.
                    File f = new File(android.os.Environment.getExternalStorageDirectory(), PLACE_PHOTO_FILE);
                    if (f != null) {
                        f.delete();
                    }

                    // The confirmation appears while page 1 is fetched again, and that reload
                    // resets the grid to include the new photo.
                    createDialog();
                    getPhotos();

                } else {
                    Toast.makeText(PlacePhotosActivity.this, getResources().getString(R.string.upload_photo_failed), Toast.LENGTH_LONG).show();

                }


            }

            @Override
            protected void onCancelled() {
                uploadphoto = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                super.onCancelled();
            }

        };

        // The token comes from the most recent add-photo click, which happens before any upload
        // can start.
        String photoParams = "https://api.places-service.example/v1/places/" + placeId + "/photos?auth_token=" + auth_token;
        uploadphoto.execute(new String[]{photoParams});

    }


    private void checkImageSizeAndSend() {
        if (mPhotoFile != null) {
            // Size in whole megabytes; 5 MB or more is rejected
            long file_size = 0;
            file_size = mPhotoFile.length();
            // Integer division truncates: 5,242,879 bytes gives 4 and is sent, while 5,242,880
            // bytes gives exactly 5 and is rejected.
            file_size = file_size / 1024 / 1024;

            if (file_size >= 5) {
                Toast.makeText(this, getResources().getString(R.string.big_image), Toast.LENGTH_SHORT).show();
                mPhotoFile = null;
            } else {

                uploadPhotoTask(mPhotoFile);

            }
        }

    }

    /**
     * The notice cannot be dismissed by tapping outside or pressing back; its single OK button has
     * no listener and only closes it.
     */
    protected void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View filterTitleView = inflater.inflate(R.layout.view_filter_title, null);
        ((TextView) filterTitleView.findViewById(R.id.filterText)).setText(R.string.image_update_message);

        builder.setCustomTitle(filterTitleView);
        builder.setCancelable(false);

        builder.setNeutralButton(R.string.ok, null);

        builder.create().show();

    }


    public void onBackClick(View v) {
        finish();
    }

    public void onAddPhotoClick(View v) {
        SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // An empty default stands for "no stored token", and the check below sends that case to
        // login.
        auth_token = prefs.getString("auth_token", "");
        if (auth_token != null && !auth_token.equalsIgnoreCase("")) {
            Intent addphoto = new Intent(this, UploadPhotoActivity.class);
            addphoto.putExtra("id", placeId);
            addphoto.putExtra("name", place_name);
            // Request code 10 is the one onActivityResult acts on.
            startActivityForResult(addphoto, 10);
        } else {
            Intent i = new Intent(this, LoginPhotosActivity.class);
            // Started without a result request, so returning from login does not start an upload.
            startActivity(i);

        }

    }


    /**
     * Pages by arming and firing. While loading is true, a rise in item count above previousTotal
     * records the new total, prepares the address for page next and disarms. Once disarmed, the
     * fetch starts when the last row is within visibleThreshold of the end. Example: with 15
     * items, 9 visible and the first visible at 2, 15-9=6 is at most 2+5=7, so page 2 is fetched.
     * If a page comes back empty the count never rises again, and no further page is requested.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        private int visibleThreshold = 5;
        private int previousTotal = 0;
        private boolean loading = true;
        private String page = "";

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (loading) {
                if (totalItemCount > previousTotal) {

                    loading = false;
                    previousTotal = totalItemCount;
                    page = "http://api.places-service.example/v1/places/" + placeId + "/photos?limit=15&page=" + next;
                    next = next + 1;

                }
            }
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                getNextPage(page);
                page = "";
                loading = true;
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    /**
     * Reached only from the scroll listener, after the grid already shows items, so mPhotos and
     * photosAdapter are set by then.
     */
    public void getNextPage(String page) {
        getPhotostask = new GetPlacePhotosTask() {

            protected void onPostExecute(ArrayList<PlacePhotos> newPhotos) {

                getPhotostask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (newPhotos != null && newPhotos.size() > 0) {
                    for (int i = 0; i < newPhotos.size(); i++) {
                        // Adds to the list the adapter already holds, so notifyDataSetChanged
                        // shows the new photos without building a new adapter.
                        mPhotos.add(newPhotos.get(i));
                    }
                    photosAdapter.notifyDataSetChanged();

                }
            }

            @Override
            protected void onCancelled() {

                getPhotostask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

        };
        getPhotostask.execute(new String[]{page});

    }

}
