/*
 * Lists a place's reviews ten per page, and a tap on a review opens the reviewer's profile.
 * onCreate reads the place id and review count, builds the page-1 address, shows the progress
 * dialog and calls getReviews. The result of that load puts in the adapter together with the
 * scroll and click listeners. EndlessScrollListener then has getNextPage fetch pages from next
 * onward and append them to mReviewsList. A running fetch is cancelled in onDestroy.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetPlaceReviewsTask;
import com.torlebex.f1rst.types.PlaceReview;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class PlaceReviewsActivity extends BaseActivity implements APIConnectionConstants {

    private String requestURL;
    private F1rstProgressDialog dialog;
    private GetPlaceReviewsTask getReviewsTask;
    private ListView place_reviews_list;
    private LinearLayout no_reviews;
    private String placeId = null;
    protected PlaceReviewsAdapter reviewsAdapter;
    private ArrayList<PlaceReview> mReviewsList;
    private int reviews_count;
    /**
     * Next page for the scroll listener; page 1 comes from requestURL, so paging starts at 2.
     */
    public int next = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_place_reviews);

        if (getIntent().hasExtra("id")) {
            placeId = getIntent().getStringExtra("id");
        }

        if (getIntent().hasExtra("count")) {
            reviews_count = getIntent().getIntExtra("count", 0);
        }

        if (placeId != null) {
            // Without an id the address stays null, and getReviews still runs with it.
            requestURL = "http://api.places-service.example/v1/places/" + placeId + "/reviews?page=1&limit=10";
        }

        no_reviews = (LinearLayout) findViewById(R.id.no_reviews);
        place_reviews_list = (ListView) findViewById(R.id.place_reviews_list);

        final TextView navigation_caption = (TextView) findViewById(R.id.navigationCaption);
        navigation_caption.setText(reviews_count + " " + getResources().getString(R.string.reviews));
        dialog = new F1rstProgressDialog(PlaceReviewsActivity.this);
        dialog.show();

        getReviews();

    }

    private void getReviews() {
        getReviewsTask = new GetPlaceReviewsTask() {

            protected void onPostExecute(ArrayList<PlaceReview> reviews_list) {

                getReviewsTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Stored even when null or empty; only the check below decides whether the list or
                // the empty view is shown.
                mReviewsList = reviews_list;

                if (mReviewsList != null && mReviewsList.size() > 0) {

                    reviewsAdapter = new PlaceReviewsAdapter(PlaceReviewsActivity.this, PlaceReviewsActivity.this, mReviewsList);
                    place_reviews_list.setAdapter(reviewsAdapter);
                    reviewsAdapter.notifyDataSetChanged();

                } else {
                    place_reviews_list.setVisibility(View.GONE);
                    no_reviews.setVisibility(View.VISIBLE);
                }

                // Both listeners are attached after every result, the empty case included, where
                // the list itself is hidden.
                place_reviews_list.setOnScrollListener(new EndlessScrollListener());
                place_reviews_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter tags each row with the reviewer's user id
                        Intent i = new Intent(PlaceReviewsActivity.this, UserProfile.class);
                        // The key is the same layout id the adapter uses when it tags each row.
                        i.putExtra("id", view.getTag(R.layout.user_reviews_list_item).toString());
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
        getReviewsTask.execute(new String[]{requestURL});

    }

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getReviewsTask != null) {
            // The cancel comes after super.onDestroy here, the reverse of the order used in the
            // photos screen.
            getReviewsTask.cancel(true);
        }
    }

    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * Arms and fires as in the photos screen, but two rows from the end. Example: with 10
         * reviews, 6 visible and the first visible at 2, 10-6=4 is at most 2+2=4, so page 2 is
         * requested.
         */
        private int visibleThreshold = 2;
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
                    // next is read and then incremented at arming time, so each arming reserves
                    // one page number even before the fetch runs.
                    page = "http://api.places-service.example/v1/places/" + placeId + "/reviews?limit=10&page=" + next;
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
     * The listener only calls this once the list has rows, which means mReviewsList and
     * reviewsAdapter already exist.
     */
    public void getNextPage(String page) {
        getReviewsTask = new GetPlaceReviewsTask() {

            protected void onPostExecute(ArrayList<PlaceReview> reviews_list) {

                getReviewsTask = null;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (reviews_list != null && reviews_list.size() > 0) {
                    for (int i = 0; i < reviews_list.size(); i++) {
                        // Appends into the adapter's own list, so the change notification is
                        // enough to show the new rows.
                        mReviewsList.add(reviews_list.get(i));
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
        getReviewsTask.execute(new String[]{page});

    }


}
