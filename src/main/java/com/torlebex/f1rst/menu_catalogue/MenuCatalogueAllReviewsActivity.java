/*
 * Shows every review for a listing item and lets the user open a reviewer's profile. On first
 * creation it reads the item from the "item" intent extra and asks the client for its reviews. The
 * reviews come back as an AllReviewsResponseEvent on the event bus and are handed to onEvent,
 * which fills the list. The review list is saved with the instance state, so recreating the screen
 * reuses it instead of fetching again. IntentBuilder is the way to start the screen with the item
 * it needs.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ItemReview;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.event.AllReviewsResponseEvent;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

public final class MenuCatalogueAllReviewsActivity extends BaseActivity {

    private ArrayList<ItemReview> reviews;

    @Inject
    MenuCatalogueClient client;

    @Inject
    EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reviews saved by onSaveInstanceState come back here, so the request below is skipped
        // after recreation.
        if (savedInstanceState != null) {
            reviews = savedInstanceState.getParcelableArrayList("reviews");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_catalogue_all_reviews_activity);
        // Registration comes before loadReviews, so a response event posted after the request
        // still reaches onEvent.
        eventBus.register(this);

        // A null list means nothing was saved, either on first launch or when saving happened
        // before any response, so the reviews are requested again.
        if (reviews != null) {
            updateReviewsList();

        } else {
            loadReviews();
        }
        initReviewitemClickListener();
        initNavigationBack();
        initEmptyView();

    }

    private void initReviewitemClickListener() {
        ListView list = ViewUtils.findView(this, R.id.menu_catalogue_all_reviews_list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The row's adapter item is taken as the review, so
                                            // the click leads to that reviewer's profile.
                                            ItemReview review = (ItemReview) (parent.getAdapter().getItem(position));
                                            onReviewClick(review);
                                        }


                                    }
        );

    }

    private void onReviewClick(ItemReview review) {
        // The profile screen gets the reviewer's id in the "id" extra.
        String userId = review.getUser().getId();
        Intent intent = new Intent(this, UserProfile.class);
        intent.putExtra("id", userId);
        startActivity(intent);
    }

    private void initEmptyView() {
        ListView list = ViewUtils.findView(this, R.id.menu_catalogue_all_reviews_list);
        // ListView shows this view while the adapter is missing or empty, which also covers the
        // time before the response arrives.
        list.setEmptyView(ViewUtils.findView(this, R.id.menu_catalogue_all_reviews_empty_view));
    }

    private void initNavigationBack() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };

        ViewUtils.setOnClickListener(listener, this, R.id.menu_catalogue_all_reviews_back_button);
        // Tapping either the back button or the title closes the screen.
        ViewUtils.setOnClickListener(listener, this, R.id.menu_catalogue_all_reviews_title);
    }

    private void updateReviewsList() {
        ListView list = ViewUtils.findView(this, R.id.menu_catalogue_all_reviews_list);
        list.setAdapter(new AllReviewsAdapter(reviews));
    }

    private void loadReviews() {
        // The item comes from the extra set by IntentBuilder.start.
        ListingItem item = getIntent().getParcelableExtra("item");
        client.getAllReviews(item);
    }

    public void onEvent(AllReviewsResponseEvent event) {
        // The reviews are copied into an ArrayList so the field can be saved with
        // putParcelableArrayList.
        reviews = new ArrayList<ItemReview>(event.getReviews());
        updateReviewsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        eventBus.unregister(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder {

        private final Context context;
        private ListingItem item;

        IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder item(ListingItem item) {
            this.item = item;
            return this;
        }

        public void start() {
            // Starting without an item is refused, because loadReviews needs the "item" extra.
            if (item == null) {
                throw new IllegalStateException();
            }
            Intent intent = new Intent(context, MenuCatalogueAllReviewsActivity.class);
            intent.putExtra("item", (Parcelable) item);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This may store null if no response has arrived yet.
        outState.putParcelableArrayList("reviews",reviews);
        super.onSaveInstanceState(outState);
    }
}
