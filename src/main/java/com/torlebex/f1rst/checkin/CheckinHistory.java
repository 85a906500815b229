/*
 * First checks for a stored auth token. It then shows a progress dialog and starts
 * GetUserCheckInsTask for the first page of up to 100 check-ins. onPostExecute dismisses the
 * dialog and either fills the list through UserCheckInsAdapter or shows the empty view, and
 * onDestroy cancels a task still running. The task field is cleared on both completion paths, so a
 * non-null value means a request is in flight.
 */
package com.torlebex.f1rst.checkin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetUserCheckInsTask;
import com.torlebex.f1rst.types.CheckInPlaces;
import com.torlebex.f1rst.user_profile.UserCheckInsAdapter;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

/**
 * The signed-in user's own check-ins, newest first as the server sends them. A tap opens the
 * place. A logged-out user is sent to log in instead.
 */
public class CheckinHistory extends BaseActivity implements APIConnectionConstants {

    private ListView checkins_list;
    private LinearLayout no_checkins;
    private ArrayList<CheckInPlaces> mPlacesList;
    private UserCheckInsAdapter checkinsAdapter;
    private GetUserCheckInsTask getCheckInsTask;
    private F1rstProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_checkin_history);

        // Reads the same store that Preferences uses; a missing token means no user is logged on.
        SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        String auth_token = prefs.getString("auth_token", null);
        if (auth_token == null) {
            Intent intent = new Intent(this, LoginCheckinActivity.class);
            startActivity(intent);
            finish();
            // The return stops onCreate before any views or requests are set up for an activity
            // that is already finishing.
            return;
        }

        ((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.title_activity_checkin_history));
        checkins_list = (ListView) findViewById(R.id.user_checkins_list);
        no_checkins = (LinearLayout) findViewById(R.id.no_checkins_user);
        checkins_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps each row's place id under this tag key.
                Intent i = new Intent(CheckinHistory.this, PlaceProfile.class);
                // The place id is passed to PlaceProfile as a string extra named "id".
                i.putExtra("id", view.getTag(R.layout.checkins_list_item).toString());
                startActivity(i);
            }
        });

        // Shown before the request and dismissed only by a result or a cancellation.
        dialog = new F1rstProgressDialog(this);
        dialog.show();
        // Only the first page of at most 100 check-ins is requested; later pages are never
        // fetched.
        getCheckIns("http://api.venues.example/v1/users/me/checkins?auth_token=" + auth_token + "&limit=100&page=1");
    }

    private void getCheckIns(String url) {
        getCheckInsTask = new GetUserCheckInsTask() {
            @Override
            protected void onPostExecute(ArrayList<CheckInPlaces> places) {
                getCheckInsTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null result and an empty list are treated alike: both hide the list and show
                // no_checkins.
                if (places != null && places.size() > 0) {
                    mPlacesList = places;
                    checkinsAdapter = new UserCheckInsAdapter(CheckinHistory.this, CheckinHistory.this, mPlacesList);
                    checkins_list.setAdapter(checkinsAdapter);
                } else {
                    checkins_list.setVisibility(View.GONE);
                    no_checkins.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onCancelled() {
                getCheckInsTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // execute is called on the UI thread, so the AsyncTask's onPostExecute and onCancelled
        // also run there.
        getCheckInsTask.execute(url);
    }

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getCheckInsTask != null) {
            // With cancel(true), onCancelled runs instead of onPostExecute, so the list is not
            // filled after the activity is destroyed.
            getCheckInsTask.cancel(true);
        }
    }
}
