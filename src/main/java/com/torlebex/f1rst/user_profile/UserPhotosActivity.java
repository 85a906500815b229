/*
 * Loads up to 100 photos of the user named by the "id" extra and shows them in a grid. Tapping a
 * photo opens UserZoomImagesActivity with the whole photo list and the tapped position. onCreate
 * shows a progress dialog and starts a GetUserPhotos task. Both task callbacks dismiss the dialog
 * and clear the task field. onDestroy cancels a task that is still running and dismisses the
 * dialog.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetUserPhotos;
import com.torlebex.f1rst.types.UserPhoto;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class UserPhotosActivity extends BaseActivity implements APIConnectionConstants {
    private F1rstProgressDialog dialog;
    private GridView gridViewPhotos;
    private String paramsPhotos;
    private GetUserPhotos getUserPhotos;
    private ArrayList<UserPhoto> mPhotos;
    private String userId;
    protected UserPhotosAdapter photosAdapter;
    private String placeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photos);
        if (getIntent().hasExtra("id")) {
            userId = getIntent().getStringExtra("id");
            // limit=100 caps the response at 100 photos.
            paramsPhotos = "http://api.service.example/v1/users/" + userId + "/photos?limit=100";
        }
        gridViewPhotos = (GridView) findViewById(R.id.gridViewPhotos);
        dialog = new F1rstProgressDialog(this);
        dialog.show();
        dialog.show();
        final TextView navigationCaption = (TextView) findViewById(R.id.navigationCaption);
        navigationCaption.setText(getResources().getString(R.string.photos));

        // Set before any data arrives. mPhotos goes through the intent whole, with the tapped
        // index, so the zoom screen gets every photo and knows where to start.
        gridViewPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(UserPhotosActivity.this, UserZoomImagesActivity.class);
                i.putExtra("photos", mPhotos);
                i.putExtra("position", position);
                startActivity(i);

            }
        });

        getPhotos();
    }

    private void getPhotos() {
        // The task field is cleared in both callbacks, so onDestroy cancels only a load that has
        // not finished.
        getUserPhotos = new GetUserPhotos() {
            @Override
            protected void onPostExecute(ArrayList<UserPhoto> result) {
                getUserPhotos = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // On a null or empty result no adapter is set, so the grid stays empty and mPhotos
                // keeps its earlier value.
                if (result != null && result.size() > 0) {
                    mPhotos = result;
                    photosAdapter = new UserPhotosAdapter(UserPhotosActivity.this,
                            UserPhotosActivity.this, mPhotos);
                    gridViewPhotos.setAdapter(photosAdapter);
                    photosAdapter.notifyDataSetInvalidated();
                }

            }

            @Override
            protected void onCancelled() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                getUserPhotos = null;
                super.onCancelled();
            }

        };
        getUserPhotos.execute(paramsPhotos);

    }

    /**
     * Cancels the task and dismisses the dialog before super.onDestroy, so no dialog stays shown
     * for a finished activity and no load completes into it.
     */
    @Override
    protected void onDestroy() {
        if (getUserPhotos != null) {
            getUserPhotos.cancel(true);
            getUserPhotos = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    public void onBackClick(View view) {
        finish();
    }
}
