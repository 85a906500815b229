/*
 * Builds a two-page pager for one place. Page 0 is a summary card and page 1 is a panel of follow,
 * share and review actions. Each page is inflated and bound only when the ViewPager asks for its
 * position. Every click is forwarded to the listener with this adapter's place. The distance label
 * is worked out against the user location that the list adapter reports at bind time.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.Coordinates;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.utils.DistanceUtils;
import com.torlebex.f1rst.utils.ViewUtils;

public final class ExplorePlaceFrontBackPagerAdapter extends PagerAdapter {

  private final NewSearchPlace place;
  private final ExplorePlaceActionsListener listener;
  private final ExplorePlacesListAdapter locationProvider;

  public ExplorePlaceFrontBackPagerAdapter(NewSearchPlace place, ExplorePlaceActionsListener listener,
                                           ExplorePlacesListAdapter locationProvider) {
    this.place = place;
    this.listener = listener;
    this.locationProvider = locationProvider;
  }

  @Override public int getCount() {
    return 2;
  }

  @Override public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  @Override public float getPageWidth(int position) {
    // Widths are fractions of the pager width. In a 1000 px pager the front is 1000 px and the
    // actions page 600 px, so a full swipe scrolls 600 px and leaves 400 px of the front still
    // visible.
    return position == 0 ? 1F : 0.6F;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View page;
    if (position == 0) {
      page = instantiateFrontPage(container);
    } else {
      page = instantiateActions(container);
    }

    // The pager needs the page added here. Returning the view makes it its own key, which is why
    // isViewFromObject compares by identity and destroyItem can cast the key back to a View.
    container.addView(page);
    return page;
  }

  private View instantiateFrontPage(ViewGroup container) {
    LayoutInflater inflater = LayoutInflater.from(container.getContext());
    // Passing false for attachToRoot keeps the view detached, so instantiateItem adds it exactly
    // once. With true, inflate would attach the view itself and return the container instead.
    View frontPage = inflater.inflate(R.layout.explore_place_item_front_page, container, false);
    bindFrontPage(frontPage);

    return frontPage;
  }

  private void bindFrontPage(View frontPage) {
    ViewUtils.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        listener.onPlaceClick(place);
      }
    }, frontPage, R.id.explore_place_item_front_page);

    ViewUtils.loadImage(place.getProfileAvatar(), frontPage, R.id.explore_place_item_photo);
    ViewUtils.setText(place.getName(), frontPage, R.id.explore_place_item_name);

    ViewUtils.setText(place.getAddress().getStreet(), frontPage, R.id.explore_place_item_street);
    ViewUtils.setText(place.getCategory().getName(), frontPage, R.id.explore_place_item_category);

    NewSearchPlace.Statistics stats = place.getStatistics();
    ViewUtils.setText(String.valueOf(stats.getCheckins()), frontPage, R.id.explore_place_item_checkins_count);
    // %.1f rounds half up to one decimal in the default locale, so 4.25 shows as 4.3, or 4,3 where
    // a comma is the decimal mark.
    ViewUtils.setText(String.format("%.1f", stats.getReviewsAverageRating()), frontPage, R.id.explore_place_item_average_rating);
    ViewUtils.setText(String.valueOf(stats.getFollowers()), frontPage, R.id.explore_place_item_followers_count);
    ViewUtils.setText(String.valueOf(stats.getReviews()), frontPage, R.id.explore_place_item_reviews_count);

    TextView distanceView = (TextView) ViewUtils.findView(frontPage, R.id.explore_place_item_distance);
    Coordinates placeLocation = place.getAddress().getLocation();
    // Tagging the label with the place coordinates lets any code that finds this view read them
    // back without the place object.
    distanceView.setTag(placeLocation);

    DistanceUtils distanceUtils = new DistanceUtils(frontPage.getContext());
    // The user location is read once, at bind time, so the text shows the distance from wherever
    // the user was when the page was built.
    String distance = distanceUtils.getDistance(locationProvider.getUserLocation(), placeLocation.getLatitude(), placeLocation.getLongitude());
    distanceView.setText(distance);
  }

  private View instantiateActions(ViewGroup container) {
    LayoutInflater inflater = LayoutInflater.from(container.getContext());
    View actions = inflater.inflate(R.layout.explore_place_item_actions, container, false);
    bindActions(actions);

    return actions;
  }

  private void bindActions(View actions) {
    bindActionFollow(actions);

    ViewUtils.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        listener.onShareClick(place);
      }
    }, actions, R.id.explore_place_item_actions_share);

    ViewUtils.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        listener.onReviewClick(place);
      }
    }, actions, R.id.explore_place_item_actions_review);
  }

  private void bindActionFollow(View actions) {
    TextView follow = (TextView) ViewUtils.findView(actions, R.id.explore_place_item_actions_follow_text);

    // The label and the selected state both come from isCurrentUserFollows, which keeps the text
    // and any selector styling in step. They are read only at bind, so a change in follow status
    // shows only after the page is rebuilt.
    if (place.isCurrentUserFollows()) {
      follow.setText(actions.getContext().getString(R.string.followed));
    } else {
      follow.setText(actions.getContext().getString(R.string.follow));
    }

    follow.setSelected(place.isCurrentUserFollows());
    ViewUtils.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        listener.onFollowClick(place);
      }
    }, actions, R.id.explore_place_item_actions_follow);
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    // The object is the view returned by instantiateItem, so removing it undoes exactly that
    // page's addView.
    container.removeView((View) object);
  }
}
