/*
 * Shows a user's friends list and, on the viewer's own profile, a second tab of incoming friend
 * requests that can be approved or rejected. onCreate reads the stored id and token, takes the
 * profile id and any token from the intent, hides the request controls when the ids differ, then
 * starts the friends load. Each load or action shows a progress dialog and runs an AsyncTask
 * subclass held in a field. The task's callbacks dismiss the dialog, clear the field and rebind
 * the one shared ListView with the matching adapter. Approve and reject both reload the requests
 * tab on success, and onDestroy cancels any task still held.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.settings.MainSettingsActivity;
import com.torlebex.f1rst.tasks.ApproveFriendTask;
import com.torlebex.f1rst.tasks.DeleteFriendTask;
import com.torlebex.f1rst.tasks.GetUserFriendsTask;
import com.torlebex.f1rst.types.UserFriends;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class UserFriendsActivity extends BaseActivity implements APIConnectionConstants {

    private ListView friends_list;
    private TextView friendsButton, requestsButton;
    /**
     * Both tabs assign their result here, so it holds whichever list was delivered last.
     */
    private ArrayList<UserFriends> mUserFriends;
    /**
     * Profile being viewed, taken from the "id" extra. Without that extra it stays null, and the
     * equals check in onCreate then treats the list as another user's.
     */
    private String Id;
    /**
     * One dialog field serves every operation. Each call replaces it, and the callbacks dismiss
     * whatever dialog the field holds when they run.
     */
    private F1rstProgressDialog dialog;
    /**
     * Task fields are non-null only while their task runs, because both callbacks null them. The
     * click handlers and onDestroy rely on this to cancel only live tasks.
     */
    private GetUserFriendsTask getUserFriends;
    private UserFriendsAdapter friendsAdapter;
    private Button btn;
    private String userFriendsParams;
    private String userId, auth_token;
    /**
     * Only a default: onCreate overwrites it when a token extra is present, and onRequestsClick
     * always rebuilds it before use.
     */
    private String incomingFriendsRequests = "http://api.service.example/v1/users";
    private DeleteFriendTask deleteFriend;
    /**
     * Two-element task input: [0] is the endpoint URL carrying the token, and [1] is the tag of
     * the tapped view.
     */
    private String[] deleteFriendParams;
    private UserFriendsRequestsAdaprer requestFriendshipsAdapter;
    private String[] approveFriendParams;
    private ApproveFriendTask approveFriend;
    private GetUserFriendsTask getFriendsRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_friends);
        // Mode 0 is MODE_PRIVATE, and any missing key yields an empty string.
        SharedPreferences settings = getSharedPreferences("user_prefs", 0);
        userId = settings.getString("id", "");
        auth_token = settings.getString("auth_token", "");
        final TextView navigationCaption = (TextView) findViewById(R.id.user_navigationCaption);
        navigationCaption.setText(getResources().getString(R.string.friends));
        if (getIntent().hasExtra("id")) {
            Id = getIntent().getStringExtra("id");
            // This is the only place the friends URL is set, so it stays null when the intent has
            // no id.
            userFriendsParams = "http://api.service.example/v1/users/" + Id + "/friendships";
        }

        if (getIntent().hasExtra("auth_token")){
            // A token passed in the intent overrides the stored one for the approve call.
            auth_token = getIntent().getStringExtra("auth_token");
            incomingFriendsRequests = "https://api.service.example/v1/users/" + Id + "/me/friendships" + "?auth_token=" + auth_token;
        }

        // Friend requests and the filter are only shown on the user's own list
        if (!userId.equals(Id)) {
            final LinearLayout friendsRequests = (LinearLayout) findViewById(R.id.friends_and_requests);
            friendsRequests.setVisibility(View.GONE);
            final Button filterBtn = (Button) findViewById(R.id.user_filterBtn);
            filterBtn.setVisibility(View.GONE);
        }
        friendsButton = (TextView) findViewById(R.id.friends);
        requestsButton = (TextView) findViewById(R.id.requests);
        friends_list = (ListView) findViewById(R.id.friends_list);
        // This is the same view that filterBtn hides for other users' lists.
        btn = (Button) findViewById(R.id.user_filterBtn);
        // Opens on the friends tab.
        getUserFriends();
    }

    private void getUserFriends() {
        dialog = new F1rstProgressDialog(this);
        dialog.show();
        getUserFriends = new GetUserFriendsTask() {
            @Override
            protected void onPostExecute(ArrayList<UserFriends> result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                getUserFriends = null;

                // The listener is installed on every friends load because the requests load clears
                // it. The friend id comes from the row's tag stored under the list-item layout
                // key.
                friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        Intent i = new Intent(UserFriendsActivity.this, UserProfile.class);
                        i.putExtra("id", view.getTag(R.layout.user_friends_list_item).toString());
                        startActivity(i);
                    }
                });

                mUserFriends = result;

                // On a null result setAdapter is skipped, so the ListView keeps showing its
                // previous adapter and data.
                if (mUserFriends != null) {

                    friendsAdapter = new UserFriendsAdapter(UserFriendsActivity.this, UserFriendsActivity.this,
                            mUserFriends);
                    friends_list.setAdapter(friendsAdapter);
                    friendsAdapter.notifyDataSetInvalidated();

                }

            }

            @Override
            protected void onCancelled() {
                getUserFriends = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        };
        getUserFriends.execute(userFriendsParams);
    }

    /**
     * A running friends load is cancelled before a new one starts, so the field never refers to
     * two live tasks at once.
     */
    public void onFriendsClick(View v) {
        friendsButton.setTextColor(Color.parseColor("#F26D1F"));
        requestsButton.setTextColor(Color.BLACK);
        mUserFriends = null;
        if (getUserFriends != null)
            getUserFriends.cancel(true);
        getUserFriends();
    }

    public void onRequestsClick(View v) {
        requestsButton.setTextColor(Color.parseColor("#F26D1F"));
        friendsButton.setTextColor(Color.BLACK);
        // The id and token are reread from preferences, which drops any token that came in the
        // intent.
        SharedPreferences settings = getSharedPreferences("user_prefs", 0);
        userId = settings.getString("id", "");
        auth_token = settings.getString("auth_token", "");
        // The incoming-requests URL is rebuilt here, replacing whatever onCreate set.
        incomingFriendsRequests = "https://api.service.example/v1/users/me/friendships/incoming" + "?auth_token=" + auth_token;
        mUserFriends = null;
        if (getFriendsRequests != null)
            getFriendsRequests.cancel(true);
        getUserFriendsRequests();
    }

    private void getUserFriendsRequests() {

        dialog = new F1rstProgressDialog(this);
        dialog.show();
        getFriendsRequests = new GetUserFriendsTask() {
            @Override
            protected void onPostExecute(ArrayList<UserFriends> result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Clearing the listener means tapping a request row does not open a profile.
                friends_list.setOnItemClickListener(null);
                getFriendsRequests = null;
                mUserFriends = result;
                if (mUserFriends != null) {
                    requestFriendshipsAdapter = new UserFriendsRequestsAdaprer(
                            UserFriendsActivity.this,
                            UserFriendsActivity.this, mUserFriends);
                    friends_list.setAdapter(requestFriendshipsAdapter);
                    requestFriendshipsAdapter.notifyDataSetInvalidated();

                }

            }

            @Override
            protected void onCancelled() {

                getFriendsRequests = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        };
        getFriendsRequests.execute(incomingFriendsRequests);

    }

    /**
     * The clicked view's tag must be a String holding the requester's id, or the cast below
     * throws.
     */
    public void onApproveFriendClick(View v) {
        dialog = new F1rstProgressDialog(this);
        dialog.show();
        approveFriendParams = new String[2];
        // This uses userId and auth_token as currently held, which may be the intent token rather
        // than the stored one.
        approveFriendParams[0] = "https://api.service.example/v1/users/" + userId + "/friendships/approve?auth_token=" + auth_token;
        approveFriendParams[1] = (String) v.getTag();
        approveFriend = new ApproveFriendTask() {

            @Override
            protected void onPostExecute(Boolean status) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                approveFriend = null;
                // The status is unboxed here, so the task must deliver a non-null Boolean. Only
                // success refetches the requests list.
                if (status) {
                    getUserFriendsRequests();
                }

            }

            @Override
            protected void onCancelled() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                approveFriend = null;
            }

        };
        approveFriend.execute(approveFriendParams);
    }

    /**
     * Unlike approve, reject rereads the stored id and token before building the request.
     */
    public void onRejectFriendClick(View v) {
        dialog = new F1rstProgressDialog(this);
        dialog.show();
        SharedPreferences settings = getSharedPreferences("user_prefs", 0);
        userId = settings.getString("id", "");
        auth_token = settings.getString("auth_token", "");
        deleteFriendParams = new String[2];
        deleteFriendParams[0] = "https://api.service.example/v1/users/" + userId + "/friendships" + "?auth_token=" + auth_token;
        deleteFriendParams[1] = (String) v.getTag();

        deleteFriend = new DeleteFriendTask() {
            @Override
            protected void onPostExecute(Boolean result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                deleteFriend = null;
                // On success a toast is shown and the requests are refetched. On failure only a
                // toast appears and the list stays as it was.
                if (result) {
                    Toast.makeText(UserFriendsActivity.this,
                            getResources().getString(R.string.ignore_friend_success),
                            Toast.LENGTH_SHORT).show();
                    getUserFriendsRequests();
                } else {
                    Toast.makeText(UserFriendsActivity.this,
                            getResources().getString(R.string.ignore_friend_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onCancelled() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                deleteFriend = null;
            }

        };

        deleteFriend.execute(deleteFriendParams);

    }

    public void onSettingsClick(View view) {
        Intent i = new Intent(UserFriendsActivity.this, MainSettingsActivity.class);
        // The boolean extra tells the settings screen it was opened from the profile area.
        i.putExtra("user_profile", true);
        startActivity(i);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling a task makes AsyncTask call onCancelled instead of onPostExecute, so no
        // callback rebinds views of this destroyed activity.
        super.onDestroy();

        if (getFriendsRequests != null) {
            getFriendsRequests.cancel(true);
        }
        if (getUserFriends != null)
            getUserFriends.cancel(true);
        if (approveFriend != null)
            approveFriend.cancel(true);
        if (deleteFriend != null)
            deleteFriend.cancel(true);
    }

}
