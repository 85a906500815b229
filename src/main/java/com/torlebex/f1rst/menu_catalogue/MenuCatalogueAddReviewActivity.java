/*
 * A screen for writing a review of one item of a place. onCreate reads the place and item from the
 * intent extras before setting up the hint and buttons, because the hint text depends on whether
 * the place is a restaurant. Submitting trims the text and rejects an empty result with a toast.
 * Otherwise it tracks the event, passes the review to the client and closes. The back button
 * closes without sending anything.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class MenuCatalogueAddReviewActivity extends BaseActivity {

  private ListingItem item;
  private Place place;

  @Inject EventBus eventBus;
  @Inject MenuCatalogueClient client;
  @Inject MixpanelHandlerInterface mixpanelHandler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_review_activity);
    // Must run before initEditHint, which reads place.
    initExtras();
    initEditHint();
    initBackButton();
    initAddButton();
  }

  private void initEditHint() {
    ViewUtils.setHint(place.isRestaurant() ? R.string.menu_catalogue_carousel_you_think_about_menu : R.string.menu_catalogue_carousel_you_think_about_catalogue,
        this, R.id.add_review_edit);
  }

  private void initExtras() {
    Intent intent = getIntent();

    // These keys must match the ones IntentBuilder.start writes.
    place = intent.getParcelableExtra("place");
    item = intent.getParcelableExtra("item");
  }

  private void initAddButton() {
    ViewUtils.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            addReview();
          }
        },
        this, R.id.add_review_button
    );
  }

  private void initBackButton() {
    ViewUtils.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        },
        this, R.id.view_navigation_bar_add_review_back
    );
  }

  private void addReview() {
    // Trimming means whitespace-only input counts as empty: "   " becomes "" and only shows the
    // toast.
    String body = ViewUtils.getText(this, R.id.add_review_edit).trim();
    if (TextUtils.isEmpty(body)) {
      Toast.makeText(this, "Review cannot be empty.", Toast.LENGTH_SHORT).show();
    } else {
      mixpanelHandler.trackMenuCatalogueItemEvents("Review Menu Catalogue Item", item.getName(), place.name);
      // The screen closes right after handing the review to the client, without waiting for any
      // outcome.
      client.reviewItem(place, item, body);
      finish();
    }
  }

  /**
   * Carries the place and item extras; the caller must set both, since onCreate and addReview use
   * them without null checks.
   */
  public static final class IntentBuilder {
    private ListingItem item;
    private Place place;
    private final Context context;

    IntentBuilder(Context context) {
      this.context = context;
    }

    public IntentBuilder item(ListingItem item) {
      this.item = item;
      return this;
    }

    public IntentBuilder place(Place place) {
      this.place = place;
      return this;
    }

    public void start() {
      Intent intent = new Intent(context, MenuCatalogueAddReviewActivity.class);
      intent.putExtra("place", (Parcelable) place);
      intent.putExtra("item", (Parcelable) item);
      context.startActivity(intent);
    }
  }

  public static IntentBuilder intent(Context context) {
    return new IntentBuilder(context);
  }
}
