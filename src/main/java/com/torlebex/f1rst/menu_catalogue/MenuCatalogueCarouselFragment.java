/*
 * Shows one place's listing items in a swipeable pager and, below it, details of the item on
 * screen: description, category, place name, photos, up to two reviews and friends who tried it.
 * newInstance packs the place, filter and starting item into the arguments bundle, and onCreate
 * reads them back. onViewCreated builds the views and then registers with the event bus;
 * onDestroyView clears root and unregisters. Pager positions are indexes into the place's listing
 * as filtered by filteringOptions, and the place-update and filter-change handlers replace the
 * pager adapter and refresh the details. Like, try and review actions go to MenuCatalogueClient
 * when logged on; otherwise a login-required screen opens.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.dto.ItemReview;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.dto.User;
import com.torlebex.f1rst.event.PlaceUpdateEvent;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.menu_catalogue.event.AddMenuItemClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.AllReviewsClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.FilteringOptionsChangeEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemPhotosCountClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemTryClickEvent;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public final class MenuCatalogueCarouselFragment extends BaseFragment {

    /**
     * Number of description lines shown while it is collapsed; the read-more tap expands beyond
     * it.
     */
    private static final int MAX_LINES = 3;
    @Inject EventBus eventBus;
    @Inject MenuCatalogueClient client;
    @Inject Preferences preferences;
    @Inject MixpanelHandlerInterface mixpanelHandler;
    /**
     * Decides which listing items appear and in what order, so every position used with getItemAt
     * must be read against the same filter.
     */
    private FilteringOptions filteringOptions;
    /**
     * Replaced whenever a PlaceUpdateEvent for the same place id arrives.
     */
    private Place place;
    /**
     * Used only to choose the pager's first page; later updates don't read it.
     */
    private ListingItem shownItem;
    /**
     * Non-null only between onViewCreated and onDestroyView; every view lookup goes through it.
     */
    private View root;

    /**
     * The values are stored in the arguments bundle rather than in fields so they survive fragment
     * recreation; the keys must match the ones read in onCreate.
     */
    public static MenuCatalogueCarouselFragment newInstance(Place place, FilteringOptions filteringOptions,
            ListingItem shownItem) {
        MenuCatalogueCarouselFragment f = new MenuCatalogueCarouselFragment();
        final Bundle args = new Bundle();
        args.putParcelable("place", place);
        args.putParcelable("filteringOptions", filteringOptions);
        args.putParcelable("shownItem", shownItem);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        this.place = args.getParcelable("place");
        this.filteringOptions = args.getParcelable("filteringOptions");
        this.shownItem = args.getParcelable("shownItem");
    }

    /**
     * The current item is captured before place is replaced, so its position can be found again in
     * the updated listing. If the item is no longer present under the filter, the carousel falls
     * back to the first item. Another place's update (the carousel stays registered in the
     * back stack) is not for this carousel.
     */
    public void onEvent(PlaceUpdateEvent event) {
        if (!place.id.equals(event.getPlace().id)) {
            return;
        }
        final ViewPager itemsPager = ViewUtils.findView(root, R.id.menu_catalogue_carousel_items_pager);
        // An empty pager has no current item, so null is passed to indexOf instead of reading
        // position 0.
        final ListingItem item = itemsPager.getAdapter().getCount() == 0 ? null : getItemAt(itemsPager.getCurrentItem());
        place = event.getPlace();

        // indexOf is read in the new place's filtered listing; Math.max turns any negative result
        // into 0. For example, an item at 4 that moves to 2 after an earlier item is removed
        // reopens at 2.
        final int position = Math.max(0, place.listing.indexOf(item, filteringOptions));

        // A new adapter is built because the old one holds the replaced place; the position is set
        // afterwards so it indexes the new pages.
        itemsPager.setAdapter(new ItemsPagerAdapter(eventBus, place, filteringOptions));
        itemsPager.setCurrentItem(position);
        // Called directly because the pager's onPageSelected hook does not fire when the position
        // stays the same, for example 0 to 0.
        updateItemInfo(position);
    }

    public void onEvent(FilteringOptionsChangeEvent event) {
        final ViewPager itemsPager = ViewUtils.findView(root, R.id.menu_catalogue_carousel_items_pager);
        this.filteringOptions = event.getFilteringOptions();
        // A new filter always reopens at the first item, unlike a place update, which tries to
        // keep the item on screen.
        final int position = 0;

        itemsPager.setAdapter(new ItemsPagerAdapter(eventBus, place, filteringOptions));
        itemsPager.setCurrentItem(position);
        updateItemInfo(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.menu_catalogue_carousel_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews, since every init and update method finds its views through
        // root.
        this.root = view;
        // shownItem is applied only when there is no saved state.
        initViews(savedInstanceState == null);
        // Registration comes after the views exist because the onEvent handlers read root and the
        // pager adapter.
        eventBus.register(this);
    }

    private void initViews(boolean firstTime) {
        initImagesPager(firstTime);
        initAllReviewsButton();
        initDoReviewSection();
        initAddButton();
        initAddButtonListener();
        initPhotosHeader();
        initPhotosPager();
    }

    private void initPhotosHeader() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListingItem item = getCurrentListingItem();
                eventBus.post(new MenuItemPhotosCountClickEvent(item));
            }
        }, root, R.id.menu_catalogue_item_photos_header);
    }

    private void initDoReviewSection() {
        // The review input is only built for a logged-on user; otherwise it is hidden with GONE so
        // it takes no space.
        final boolean loggedOn = preferences.isLoggedOn();
        if (loggedOn) {
            initReviewHeader();
            loadReviewImage();
            initReviewEditText();
        }

        setVisibilityOnReviewSection(loggedOn ? View.VISIBLE : View.GONE);
    }

    private void setVisibilityOnReviewSection(int visibility) {
        ViewUtils.setVisibility(visibility, root, R.id.menu_catalogue_carousel_do_review_separator);
        ViewUtils.setVisibility(visibility, root, R.id.menu_catalogue_carousel_do_review_container);
    }

    public void onEvent(MenuItemLikeClickEvent event) {
        if (preferences.isLoggedOn()) {
            // Tracking happens only when the toggle is about to like the item, and it records both
            // a view and a like; unliking sends nothing.
            if (!event.getItem().isLiked()) {
                mixpanelHandler.trackMenuCatalogueItemEvents("View Menu Catalogue", event.getItem().getName(),
                        place.name);
                mixpanelHandler.trackMenuCatalogueItemEvents("Like Menu Catalogue Item", event.getItem().getName(),
                        place.name);
            }
            client.toggleLikeItem(place, event.getItem());
        } else {
            showLoginRequiredToLike();
        }
    }

    private void showLoginRequiredToLike() {
        // The title wording depends on whether the place is a restaurant menu or a catalogue; the
        // other settings are shared.
        LoginRequiredForActionActivity.intent(getActivity())
                .background(R.drawable.login_required_menu_catalogue_background)
                .title(place.isRestaurant() ? R.string.login_required_to_like_menu_title
                        : R.string.login_required_to_like_catalogue_title)
                .description(R.string.login_required_to_like_menu_catalogue_description)
                .icon(R.drawable.login_required_menu_catalogue_icon)
                .start();
    }

    public void onEvent(MenuItemTryClickEvent event) {
        if (preferences.isLoggedOn()) {
            // As with likes, only a toggle that marks the item as tried is tracked.
            if (!event.getItem().isTried()) {
                mixpanelHandler.trackMenuCatalogueItemEvents("Try Menu Catalogue Item", event.getItem().getName(),
                        place.name);
            }
            client.toggleTryItem(place, event.getItem());
        } else {
            showLoginRequiredToTry();
        }
    }

    private void showLoginRequiredToTry() {
        LoginRequiredForActionActivity.intent(getActivity())
                .background(R.drawable.login_required_menu_catalogue_background)
                .title(place.isRestaurant() ? R.string.login_required_to_try_menu_title
                        : R.string.login_required_to_try_catalogue_title)
                .description(R.string.login_required_to_try_menu_catalogue_description)
                .icon(R.drawable.login_required_menu_catalogue_icon)
                .start();
    }

    private void initAllReviewsButton() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListingItem listingItem = getCurrentListingItem();
                eventBus.post(new AllReviewsClickEvent(listingItem));
            }
        }, root, R.id.menu_catalogue_carousel_all_reviews_button);
    }

    private void initReviewEditText() {
        final EditText review = ViewUtils.findView(root, R.id.menu_catalogue_carousel_review_text);
        review.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer index bits, so the cases match whatever pointer
                // produced the event.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Once the text is longer than three lines the field scrolls itself, so the
                    // parent is asked not to take the gesture for scrolling.
                    if (review.getLineCount() > 3) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                    // Released on lift so the parent can scroll normally on the next gesture.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }

                // Handle TextView's touch events.
                return false;
            }
        });
        review.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Text that is empty after trimming is not sent, but the field is cleared either
                // way; returning true consumes the editor action.
                final String text = v.getText().toString().trim();
                if (text.length() > 0) {
                    sendReview(text);
                }
                v.setText("");
                return true;
            }
        });
    }

    private void sendReview(String text) {
        // The review goes to whatever item the pager shows when the action fires.
        ListingItem item = getCurrentListingItem();
        client.reviewItem(place, item, text);
    }

    /**
     * Same result as getItemAt(itemsPager.getCurrentItem()), read fresh from the pager on each
     * call.
     */
    private ListingItem getCurrentListingItem() {
        final ViewPager itemsPager = ViewUtils.findView(root, R.id.menu_catalogue_carousel_items_pager);
        final int currentItem = itemsPager.getCurrentItem();
        return place.listing.getItem(currentItem, filteringOptions);
    }

    private void loadReviewImage() {
        // Mode 0 is Context.MODE_PRIVATE; a missing key returns the empty default, which the next
        // check treats as having no photo.
        final String profilePhotoUrl = getActivity()
                .getSharedPreferences("user_prefs", 0)
                .getString("profile_photo_url", "");

        // With no URL the image view keeps whatever its layout sets.
        if (TextUtils.isEmpty(profilePhotoUrl)) {
            return;
        }

        ImageView imageView = ViewUtils.findView(root, R.id.menu_catalogue_carousel_review_image);
        Picasso.with(getActivity())
               .load(profilePhotoUrl)
               .into(imageView);
    }

    private void initPhotosPager() {
        ViewPager photosPager = ViewUtils.findView(root, R.id.menu_catalogue_carousel_item_photos);
        // Only the margin is set here; updatePhotos gives this pager a new adapter for each item
        // shown.
        photosPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.common_form_margin));

    }

    private void initImagesPager(boolean firstTime) {
        final ViewPager itemsPager = ViewUtils.findView(root, R.id.menu_catalogue_carousel_items_pager);
        itemsPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.common_form_margin));

        final FilteringOptions filteringOptions = this.filteringOptions;
        itemsPager.setAdapter(new ItemsPagerAdapter(eventBus, place, filteringOptions));
        // Swipes reach the detail sections only through onPageSelected, which keeps them in step
        // with the page on screen.
        itemsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateItemInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The jump to the requested item happens only on first creation.
        if (shownItem != null && firstTime) {
            itemsPager.setCurrentItem(place.listing.indexOf(shownItem, filteringOptions));
        }

        // Adjust info on the current pager item.
        updateItemInfo(itemsPager.getCurrentItem());
    }

    /**
     * Refreshes every section below the carousel for the item at the given filtered position. A
     * place with no items yet has no item to show there.
     */
    private void updateItemInfo(int position) {
        if (place.listing.getCount(filteringOptions) == 0) {
            return;
        }
        // Each update reads the item again with getItemAt, all under the same filter, so they
        // describe the same item.
        updateDescription(position);
        updateCategory(position);
        updateBusinessName(position);
        updatePhotos(position);
        updateReviews(position);
        updateFriendsWhoTried(position);
    }

    private void updateFriendsWhoTried(int position) {
        final ListingItem item = getItemAt(position);
        // The header plural is chosen by whether the current user also tried the item, and its
        // quantity is the friend count; for example, 3 friends selects the plural form and fills
        // in 3.
        if (item.friendsTried()) {
            int friendsTriedItResId;
            if (item.isTried()) {
                friendsTriedItResId = R.plurals.menu_catalogue_you_and_friends_tried_it;
            } else {
                friendsTriedItResId = R.plurals.menu_catalogue_friends_tried_it;
            }

            List<User> friendsTried = item.getFriendsTried();
            int friendsTriedCount = friendsTried.size();
            String howManyFriendsTriedIt = getResources().getQuantityString(friendsTriedItResId, friendsTriedCount,
                    friendsTriedCount);
            ViewUtils.setText(howManyFriendsTriedIt, root, R.id.menu_catalogue_item_friends_who_tried_header);
            ViewGroup friendsContainer = ViewUtils.findView(root, R.id.menu_catalogue_item_friends_who_tried_container);
            // Cleared first so avatars from the previously shown item don't pile up.
            friendsContainer.removeAllViews();
            // At most seven avatars are drawn; with 10 friends the header still says 10 but seven
            // icons appear.
            int friendsShown = Math.min(7, friendsTriedCount);
            for (int i = 0; i < friendsShown; i++) {
                User friend = friendsTried.get(i);
                ImageView pictureView = (ImageView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.menu_catalogue_friend_who_tried_icon, friendsContainer, false);
                Picasso.with(getActivity())
                       .load(friend.getAvatarThumb())
                       .into(pictureView);
                friendsContainer.addView(pictureView);
            }

            ViewUtils.showView(root, R.id.menu_catalogue_carousel_friends_who_tried_section_separator);
            ViewUtils.showView(root, R.id.menu_catalogue_carousel_friends_who_tried_section_container);
        } else {
            ViewUtils.hideView(root, R.id.menu_catalogue_carousel_friends_who_tried_section_separator);
            ViewUtils.hideView(root, R.id.menu_catalogue_carousel_friends_who_tried_section_container);
        }
    }

    private void updateReviews(int position) {
        final ListingItem item = getItemAt(position);
        List<ItemReview> reviews = item.getReviews();

        int reviewsCount = reviews.size();

        // With no reviews both the section and its separator are hidden and nothing else is read.
        if (reviewsCount == 0) {
            ViewUtils.hideView(root, R.id.menu_catalogue_carousel_reviews_separator);
            ViewUtils.hideView(root, R.id.menu_catalogue_carousel_reviews_container);
            return;
        }

        ViewUtils.showView(root, R.id.menu_catalogue_carousel_reviews_separator);
        ViewUtils.showView(root, R.id.menu_catalogue_carousel_reviews_container);

        ItemReview firstReview = reviews.get(0);
        ViewUtils.loadImage(firstReview.getUser().getAvatarThumb(), root, R.id.menu_catalogue_carousel_user_image_first);
        ViewUtils.setText(firstReview.getUser().getDisplayName(), root, R.id.menu_catalogue_carousel_user_name_first);
        ViewUtils.setText(firstReview.getText(), root, R.id.menu_catalogue_carousel_first_review_text);
        ViewUtils.setText(firstReview.getDate(), root, R.id.menu_catalogue_carousel_first_review_date);

        // At most the first two reviews appear here; with five reviews, indexes 0 and 1 show and
        // the rest are reached through the all-reviews button.
        if (reviewsCount == 1) {
            ViewUtils.hideView(root, R.id.menu_catalogue_carousel_second_review_separator);
            ViewUtils.hideView(root, R.id.menu_catalogue_carousel_second_review_container);
        } else {
            ViewUtils.showView(root, R.id.menu_catalogue_carousel_second_review_separator);
            ViewUtils.showView(root, R.id.menu_catalogue_carousel_second_review_container);
            ItemReview secondReview = reviews.get(1);
            ViewUtils.loadImage(secondReview.getUser().getAvatarThumb(), root, R.id.menu_catalogue_carousel_user_image_second);
            ViewUtils.setText(secondReview.getUser().getDisplayName(), root, R.id.menu_catalogue_carousel_user_name_second);
            ViewUtils.setText(secondReview.getText(), root, R.id.menu_catalogue_carousel_second_review_text);
            ViewUtils.setText(secondReview.getDate(), root, R.id.menu_catalogue_carousel_second_review_date);
        }
    }

    private void updatePhotos(int position) {
        ViewPager photosPager = ViewUtils.findView(root, R.id.menu_catalogue_carousel_item_photos);
        final ListingItem item = getItemAt(position);
        final List<ListingItem.Image> images = item.getImages();

        // A new adapter for every item shown, so the photos pager never holds images from a
        // previous item.
        photosPager.setAdapter(new ItemPhotosAdapter(images, item.getCategoryName(), new ItemPhotosAdapter.ItemPhotoClickListener() {
            @Override
            public void onPhotoClick(ListingItem.Image photo) {
                // The pager's current item is read when the photo is clicked, not when this
                // adapter was built.
                ViewPager itemsPager = ViewUtils.findView(root, R.id.menu_catalogue_carousel_items_pager);
                MenuItemSwipeablePhotosActivity.intent(getActivity())
                        .item(getItemAt(itemsPager.getCurrentItem()))
                        .selectedImage(photo)
                        .start();
            }
        }));
    }

    private ListingItem getItemAt(int position) {
        return place.listing.getItem(position, filteringOptions);
    }

    private void updateCategory(int position) {
        final String categoryKey = getItemAt(position).getCategoryName();

        String categoryName = null;
        // Linear search for the category whose id matches the item's key; if none matches,
        // categoryName stays null and null is what gets set as the text.
        for (MenuItemCategory category : place.listing.getCategories()) {
            if (categoryKey.equals(category.getId())) {
                categoryName = category.getName();
                break;
            }
        }

        ViewUtils.setText(categoryName, root, R.id.menu_catalogue_item_category);
        // Only restaurants show a category icon; for other places any drawable left from an
        // earlier item is removed.
        if (place.isRestaurant()) {
            int categoryResId = MenuItemCategoryHelper.selectedIconForId(categoryKey);
            ViewUtils.setLeftCompoundDrawable(categoryResId, root, R.id.menu_catalogue_item_category);
        } else {
            ViewUtils.removeCompoundDrawables(root, R.id.menu_catalogue_item_category);
        }
    }

    private void updateBusinessName(int position) {
        String businessName = place.name;
        ViewUtils.setText(businessName, root, R.id.menu_catalogue_item_business_name);
        // A new listener is set on every item change; it depends only on place, so each one acts
        // the same.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBusinessNameClick();
            }
        }, root, R.id.menu_catalogue_item_business_name_container);
    }

    private void onBusinessNameClick() {
        final Intent intent = new Intent(this.getActivity(), PlaceProfile.class);
        // The place profile screen receives the place id under the "id" extra.
        intent.putExtra("id", place.id);
        startActivity(intent);
    }

    public void initAddButtonListener() {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no item or place; whatever handles it works from the event
                // alone.
                eventBus.post(new AddMenuItemClickEvent());

            }
        }, root, R.id.add_menu_item_button_item_button);

    }

    private void initAddButton() {
        // Button wording depends on restaurant versus catalogue, like the login and review texts.
        ViewUtils.setText(place.isRestaurant() ? R.string.menu_catalogue_add_menu_item
                        : R.string.menu_catalogue_add_catalogue_item,
                root, R.id.add_menu_item_button_item_button);
    }

    private void initReviewHeader() {
        ViewUtils.setText(place.isRestaurant() ? R.string.menu_catalogue_carousel_you_think_about_menu
                        : R.string.menu_catalogue_carousel_you_think_about_catalogue,
                root, R.id.menu_catalogue_carousel_review_header);
    }

    private void updateDescription(int position) {
        final String description = getItemAt(position).getDescription();

        final TextView descriptionView = ViewUtils.findView(root, R.id.menu_catalogue_item_description);

        // Linkify runs after setText because it turns web URLs in the text already set into links.
        descriptionView.setText(description);
        Linkify.addLinks(descriptionView, Linkify.WEB_URLS);
        // The description is collapsed again and read-more is shown again on every item change,
        // since the previous item may have been expanded.
        descriptionView.setMaxLines(MAX_LINES);

        ViewUtils.showView(root, R.id.menu_catalogue_item_description_read_more);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.hideView(root, R.id.menu_catalogue_item_description_read_more);
                // The container's listener is removed so later taps can't restart the expansion.
                ViewUtils.setOnClickListener(null, root, R.id.menu_catalogue_item_description_container);

                // ObjectAnimator exists from API 11; it animates maxLines from its current value
                // up to 100 over 500 ms through setMaxLines, while older versions jump straight to
                // no limit.
                if (Build.VERSION.SDK_INT >= 11) {
                    final ObjectAnimator maxLinesAnimator = ObjectAnimator.ofInt(descriptionView, "maxLines", 100);
                    maxLinesAnimator.setDuration(500);
                    maxLinesAnimator.start();
                } else {
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                }
            }
        }, root, R.id.menu_catalogue_item_description_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing root drops the destroyed view hierarchy; unregistering here pairs with the
        // registration in onViewCreated, so the handlers that read root are not called while there
        // is no view.
        this.root = null;
        eventBus.unregister(this);
    }

}
