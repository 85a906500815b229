/*
 * Shows one user's reviews in a list. It fetches the first page of ten in onCreate and appends
 * later pages as the user nears the bottom. The progress dialog shown in onCreate is closed by
 * whichever task callback runs first. Both getReviews and getNextPage store their task in
 * getReviewsTask so onDestroy can cancel it. Later pages are appended to mReviewsList, which the
 * adapter built on the first result also reads, and next counts pages from 2 because page 1 is
 * fetched at start.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetUserReviewsTask;
import com.torlebex.f1rst.types.Review;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class UserReviews extends BaseActivity implements APIConnectionConstants {

    /**
     * Stays empty unless an id was received, since the first-page URL is only built from userId.
     */
    private String requestURL = "";

    private LinearLayout no_reviews_user;

    private RatingBar ratingBar_reviews;

    private ListView user_reviews_list;

    private F1rstProgressDialog dialog;

    private GetUserReviewsTask getReviewsTask;

    private UserReviewsAdapter reviewsAdapter;

    private ArrayList<Review> mReviewsList;

    private String auth_token;

    /**
     * Id of the logged-in user from preferences, "" when none is stored; compared with userId to
     * pick the empty-list text.
     */
    private String current_userId;

    private String userId;

    private int review_count;

    /**
     * Number of the next page to request; starts at 2 because onCreate already asks for page 1,
     * and each URL built by the scroll listener increments it.
     */
    public int next = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_reviews);

        SharedPreferences my_pref = getSharedPreferences("user_prefs", 0);
        current_userId = my_pref.getString("id", "");

        // The id and count extras are read only when both id and auth_token are present; otherwise
        // userId stays null and review_count stays 0.
        if (getIntent().hasExtra("id") && getIntent().hasExtra("auth_token")) {
            userId = getIntent().getStringExtra("id");
            review_count = getIntent().getIntExtra("count", 0);
        }

        if (userId != null) {
            requestURL = "http://api.reviews.example/v1/users/" + userId + "/reviews?limit=10&page=1";
        }

        no_reviews_user = (LinearLayout) findViewById(R.id.no_reviews_user);

        user_reviews_list = (ListView) findViewById(R.id.user_reviews_list);

        TextView navigationCaption = (TextView) findViewById(R.id.navigationCaption);

        navigationCaption.setText(review_count + " " + getResources().getString(R.string.reviews));

        dialog = new F1rstProgressDialog(UserReviews.this);

        dialog.show();

        getReviews();
    }

    /**
     * Loads the first page; the adapter and both list listeners are only created here, once this
     * result arrives.
     */
    private void getReviews() {

        getReviewsTask = new GetUserReviewsTask() {

            @Override
            protected void onPostExecute(final ArrayList<Review> success) {
                // Clearing the field marks the task finished, so onDestroy won't cancel a
                // completed task.
                getReviewsTask = null;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (success != null && success.size() > 0) {
                    mReviewsList = success;
                    // The adapter keeps this same list, so later pages added to mReviewsList show
                    // up after notifyDataSetChanged.
                    reviewsAdapter = new UserReviewsAdapter(UserReviews.this, UserReviews.this, mReviewsList);
                    user_reviews_list.setAdapter(reviewsAdapter);
                    reviewsAdapter.notifyDataSetChanged();
                } else {
                    user_reviews_list.setVisibility(View.GONE);
                    no_reviews_user.setVisibility(View.VISIBLE);

                    // A matching id means the viewer is looking at their own profile and gets the
                    // personal wording.
                    if (current_userId.equals(userId)) {
                        ((TextView) findViewById(R.id.no_reviews_text)).setText(getResources().getString(R.string.no_reviews_user_me));
                    } else {
                        ((TextView) findViewById(R.id.no_reviews_text)).setText(getResources().getString(R.string.no_reviews_user));
                    }

                }

                // Set in both branches, so scrolling and clicks are wired even when the first page
                // is empty.
                user_reviews_list.setOnScrollListener(new EndlessScrollListener());

                user_reviews_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(UserReviews.this, PlaceProfile.class);
                        // Row position indexes mReviewsList directly because the adapter shows
                        // that list one row per review.
                        i.putExtra("id", mReviewsList.get(position).place_id);

                        startActivity(i);
                    }
                });

            }

            @Override
            protected void onCancelled() {
                getReviewsTask = null;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        getReviewsTask.execute(requestURL);

    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Requests the next page when the last row comes within visibleThreshold rows of the screen.
     * The loading flag blocks new requests until totalItemCount grows past previousTotal.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 5;

        private int previousTotal = 0;

        private boolean loading = true;

        private String page = "";

        private String id;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Example: the first onScroll with 10 rows sees 10 > 0, so loading turns false,
            // previousTotal becomes 10, the URL is built for page 2, and next becomes 3.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;

                    page = "http://api.reviews.example/v1/users/" + userId + "/reviews?limit=10&page=" + next;

                    next++;
                }
            }
            // Continuing the example with 6 rows visible from row 0: 10 - 6 = 4 <= 0 + 5, so page
            // 2 is fetched at once. If a page adds no rows, loading stays true and no further page
            // is requested.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                // begin the task and download new data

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
     * Fetches page p and appends its reviews to the list shared with the adapter; an empty or null
     * result changes nothing.
     */
    public void getNextPage(String p) {

        getReviewsTask = new GetUserReviewsTask() {

            @Override
            protected void onPostExecute(final ArrayList<Review> success) {
                getReviewsTask = null;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (success != null && success.size() > 0) {

                    for (int i = 0; i < success.size(); i++) {
                        mReviewsList.add(success.get(i));
                    }

                    reviewsAdapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void onCancelled() {
                getReviewsTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        getReviewsTask.execute(p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a task still in flight is non-null here, since both callbacks clear the field.
        if (getReviewsTask != null) {
            getReviewsTask.cancel(true);
        }
    }
}
