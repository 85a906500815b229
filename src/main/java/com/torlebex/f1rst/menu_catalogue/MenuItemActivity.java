/*
 * Shows one menu or catalogue item of a place and lets a logged-on user like, try, review, share
 * or suggest an edit to it. onCreate reads the place and item from the extras that IntentBuilder
 * writes. init then fills every section from those two fields and wires the click handlers. init
 * runs again when a suggested edit returns or when a PlaceUpdateEvent arrives for the same place,
 * so each init step must be repeatable. Like and try taps send a toggle through client and flip
 * the button from the item's current flag at once. The main photo loads through one Picasso Target
 * held in a field, which onDestroy cancels.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.dto.ItemReview;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.ListingItems;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.dto.User;
import com.torlebex.f1rst.event.PlaceUpdateEvent;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class MenuItemActivity extends BaseActivity {

	/**
	 * Extra keys shared by IntentBuilder.get, which writes them, and getFromExtras, which reads
	 * them.
	 */
	private static final String EXTRA_PLACE = "place";
	private static final String EXTRA_ITEM = "item";
	/**
	 * Line count above which the review box keeps vertical drags for itself instead of passing
	 * them to the surrounding scroll container.
	 */
	private static final int MAX_LINES = 3;
	/**
	 * Request code that lets onActivityResult pick out the result of the suggest-edit form.
	 */
	private static final int REQUEST_SUGGEST_EDIT = 1;

	/**
	 * Injected fields stay package-visible so MenuItemActivity$$InjectAdapter can assign them
	 * directly.
	 */
	@Inject
	MenuCatalogueClient client;
	@Inject
	EventBus eventBus;
	@Inject
	Preferences preferences;
	@Inject
	MixpanelHandlerInterface mixpanelHandler;

	/**
	 * Picasso keeps only a weak reference to a Target, so this field keeps the main-photo target
	 * reachable while a load is pending. getPhotoTarget creates it and cancelPhotoLoad clears it.
	 */
	private Target photoTarget;

	private Place place;
	private ListingItem item;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_catalogue_item_activity);
		// The extras must be read before init, because every init step dereferences place and
		// item.
		getFromExtras();
		init();
		eventBus.register(this);

		mixpanelHandler.trackMenuCatalogueItemEvents("View Menu Catalogue", item.getName(), place.name);
	}

	private void getFromExtras() {
		// Both extras are required. IntentBuilder.get throws unless both are set, and init
		// dereferences both fields.
		place = getIntent().getParcelableExtra(EXTRA_PLACE);
		item = getIntent().getParcelableExtra(EXTRA_ITEM);
	}

	/**
	 * Each step reads the current place and item and overwrites the views it owns, so calling the
	 * whole sequence again repaints the screen for a changed item or place.
	 */
	private void init() {
		initNavigationBar();
		initItemNameAndPrice();
		initItemMainPhoto();
		initItemStatistics();
		initActionListeners();
		initItemDescription();
		initItemCategory();
		initBusinessName();
		initPeopleSaying();
		initAllReviewsButton();
		initLikesCountButton();
		initPhotosCountButton();
		initReview();
		initShare();
		initPhotosHeader();
		initPhotos();
		initTried();
		initLiked();
		initBigHeart();
		initFriendsWhoTriedIt();
		initSuggestEdit();
	}

	private void initLikesCountButton() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showLikesScreen();
			}
		}, this, R.id.menu_catalogue_item_likes_count_container);
	}

	private void showLikesScreen() {
		MenuItemLikesActivity.intent(this).item(item).start();
	}

	private void initPhotosHeader() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showPhotosScreen();
			}
		}, this, R.id.menu_catalogue_item_photos_header);
	}

	private void initShare() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mixpanelHandler.trackMenuCatalogueItemEvents("Share Menu Catalogue Item",
					item.getName(), place.name);
				// The shared image is whatever bitmap the main-photo target stored as the image
				// view's tag, which can be null.
				new ShareItemAction(MenuItemActivity.this, item, bitmapFromImageView()).share();
			}
		}, this, R.id.menu_catalogue_item_share_button);
	}

	private Bitmap bitmapFromImageView() {
		final ImageView photoView = (ImageView) ViewUtils.findView(MenuItemActivity.this, R.id.menu_catalogue_item_image);
		// Only onBitmapLoaded in this class stores a bitmap in the tag. Until such a load
		// succeeds, this returns whatever the tag already held, which is null by default.
		final Bitmap bitmap = (Bitmap) photoView.getTag();
		return bitmap;
	}

	private void initPhotosCountButton() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showPhotosScreen();
			}
		}, this, R.id.menu_catalogue_item_photos_count_container);
	}

	private void showPhotosScreen() {
		MenuItemPhotosActivity.intent(this).item(item).start();
	}

	private void initSuggestEdit() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showSuggestEdit();
			}
		}, this, R.id.suggest_edit_item_button);
	}

	private void showSuggestEdit() {
		// Started for a result, so the edited item comes back through onActivityResult under
		// REQUEST_SUGGEST_EDIT.
		CreateOrEditMenuItemFormActivity
			.editIntentForResult(this, REQUEST_SUGGEST_EDIT)
			.place(place).editedItem(item).start();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only an OK result from the edit form is handled here; every other result goes to
		// BaseActivity.
		if (requestCode == REQUEST_SUGGEST_EDIT && resultCode == RESULT_OK) {
			final ListingItem updatedItem = CreateOrEditMenuItemFormActivity.updatedItemFromData(data);
			this.item = updatedItem;
			// Repaints every section with the returned item, then scrolls the page back to its
			// top.
			init();
			final ScrollView scrollView = (ScrollView) ViewUtils.findView(this, R.id.menu_catalogue_item_scroll);
			scrollView.scrollTo(0, 0);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initFriendsWhoTriedIt() {
		// The section is shown only when friendsTried is true; otherwise its separator and
		// container are hidden.
		if (item.friendsTried()) {
			final int friendsTriedItResId;
			// Picks the plural wording that includes the current user when they have also tried
			// the item.
			if (item.isTried()) {
				friendsTriedItResId = R.plurals.menu_catalogue_you_and_friends_tried_it;
			} else {
				friendsTriedItResId = R.plurals.menu_catalogue_friends_tried_it;
			}
			final List<User> friendsTried = item.getFriendsTried();
			final int friendsTriedCount = friendsTried.size();
			// The count is passed twice, once to choose the plural form and once as the format
			// argument. For example, 3 friends selects the plural form and the text shows 3.
			String headerText = getResources()
				.getQuantityString(friendsTriedItResId, friendsTriedCount, friendsTriedCount);
			ViewUtils.setText(headerText, this, R.id.menu_catalogue_item_friends_who_tried_header);

			final ViewGroup friendsContainer =
				(ViewGroup) ViewUtils.findView(MenuItemActivity.this, R.id.menu_catalogue_item_friends_who_tried_container);
			// init can run several times, so old avatars are removed first; without this they
			// would pile up on each rerun.
			friendsContainer.removeAllViews();

			// At most seven avatars are shown, but the header still counts every friend. With 10
			// friends the header shows 10 and the loop adds 7 icons.
			final int friendsShown = Math.min(7, friendsTriedCount);
			for (int i = 0; i < friendsShown; i++) {
				final User friend = friendsTried.get(i);
				// Inflated with attachToRoot false so the container's layout params apply; addView
				// below does the attaching.
				final ImageView pictureView = (ImageView) getLayoutInflater()
					.inflate(R.layout.menu_catalogue_friend_who_tried_icon, friendsContainer, false);
				Picasso.with(this).load(friend.getAvatarThumb()).into(pictureView);
				friendsContainer.addView(pictureView);
			}

			ViewUtils.showView(this, R.id.menu_catalogue_item_friends_who_tried_section_separator);
			ViewUtils.showView(this, R.id.menu_catalogue_item_friends_who_tried_section_container);

		} else {
			ViewUtils.hideView(this, R.id.menu_catalogue_item_friends_who_tried_section_separator);
			ViewUtils.hideView(this, R.id.menu_catalogue_item_friends_who_tried_section_container);
		}
	}

	private void initBigHeart() {
		// The heart overlay follows the stored like state at init; likeItem animates it after a
		// toggle.
		ViewUtils.setVisible(item.isLiked(), this, R.id.menu_catalogue_item_big_heart);
	}

	private void initLiked() {
		updateLiked(item.isLiked());
	}

	/**
	 * Used by initLiked with the stored state and by likeItem with the opposite of the current
	 * flag. Only the label and top icon change.
	 */
	private void updateLiked(final boolean liked) {
		final String text;
		final int icon;
		if (liked) {
			text = "Liked";
			icon = R.drawable.ic_like_item_selected;
		} else {
			text = "Like";
			icon = R.drawable.ic_like_item_normal;
		}
		ViewUtils.setText(text, this, R.id.menu_catalogue_item_like_content);
		ViewUtils.setTopCompoundDrawable(icon, this, R.id.menu_catalogue_item_like_content);
	}

	private void initTried() {
		updateTried(item.isTried());
	}

	/**
	 * Mirrors updateLiked for the try button: initTried passes the stored flag and the try
	 * listener passes its opposite.
	 */
	private void updateTried(final boolean tried) {
		final String text;
		final int icon;
		if (tried) {
			text = "Tried";
			icon = R.drawable.ic_tried_item_selected;
		} else {
			text = "Try";
			icon = R.drawable.ic_tried_item_normal;
		}
		ViewUtils.setText(text, this, R.id.menu_catalogue_item_try_contents);
		ViewUtils.setTopCompoundDrawable(icon, this, R.id.menu_catalogue_item_try_contents);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops update events and drops any pending main-photo load, so no callback reaches this
		// finished activity.
		eventBus.unregister(this);
		cancelPhotoLoad();
	}

	private void cancelPhotoLoad() {
		if (photoTarget != null) {
			// Cancels by target, using the same object handed to into in initItemMainPhoto.
			Picasso.with(MenuItemActivity.this).cancelRequest(photoTarget);
			photoTarget = null;
		}
	}

	/**
	 * The item is looked up again in the new place's listing so it reflects the fresh likes and
	 * tries. The position comes from the like-sorted order and is read back from that same order.
	 * Another place's update (this screen stays registered in the back stack) does not hold the
	 * item, so it is left alone.
	 */
	public void onEvent(PlaceUpdateEvent event) {
		// Ids are compared with equals, so the current place must have a non-null id.
		if (!place.id.equals(event.getPlace().id)) {
			return;
		}
		// place is replaced before the lookup so that init later reads the new listing, categories
		// and name.
		place = event.getPlace();
		final ListingItems items = place.listing.getListing().getItems();
		final int position = items.indexOfSortedByLikes(item);
		item = items.getSortedByLikes(position);
		init();
	}

	private void initActionListeners() {
		initLikeListener();
		initTryListener();
	}

	private void initTryListener() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Guests get the login prompt instead, and nothing is sent for them.
				if (preferences.isLoggedOn()) {
					// Only a switch from untried to tried is tracked. Untrying sends the toggle
					// without an event.
					if (!item.isTried()) {
						mixpanelHandler.trackMenuCatalogueItemEvents("Try Menu Catalogue Item",
							item.getName(), place.name);
					}

					client.toggleTryItem(place, item);
					// The button shows the opposite of the flag read here, so it changes right
					// away without waiting on the client.
					updateTried(!item.isTried());
				} else {
					showLoginRequiredToTry();
				}
			}
		}, this, R.id.menu_catalogue_item_try_button);
	}

	private void showLoginRequiredToTry() {
		// Only the title depends on whether the place is a restaurant; background, description and
		// icon are the same for both.
		LoginRequiredForActionActivity.intent(this)
			.background(R.drawable.login_required_menu_catalogue_background)
			.title(place.isRestaurant()
				? R.string.login_required_to_try_menu_title
				: R.string.login_required_to_try_catalogue_title)
			.description(R.string.login_required_to_try_menu_catalogue_description)
			.icon(R.drawable.login_required_menu_catalogue_icon)
			.start();
	}

	private void initLikeListener() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (preferences.isLoggedOn()) {
					// The same path runs for a double tap on the main photo.
					likeItem();
				} else {
					showLoginRequiredToLike();
				}
			}
		}, this, R.id.menu_catalogue_item_like_button);
	}

	private void likeItem() {
		client.toggleLikeItem(place, item);
		updateLiked(!item.isLiked());

		// When item.isLiked() reads false here, the heart is shown, faded in, and a like is
		// tracked. When it reads true, the heart fades out and is hidden only when the animation
		// ends, because hiding it first would cut the fade short.
		if (!item.isLiked()) {
			ViewUtils.showView(this, R.id.menu_catalogue_item_big_heart);
			ViewUtils.animate(R.anim.big_heart_fade_in, null, this, R.id.menu_catalogue_item_big_heart);

			mixpanelHandler.trackMenuCatalogueItemEvents("Like Menu Catalogue Item", item.getName(), place.name);
		} else {
			Animation.AnimationListener listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					ViewUtils.hideView(MenuItemActivity.this, R.id.menu_catalogue_item_big_heart);
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}
			};

			ViewUtils.animate(R.anim.big_heart_fade_out, listener, this, R.id.menu_catalogue_item_big_heart);
		}
	}

	private void showLoginRequiredToLike() {
		LoginRequiredForActionActivity.intent(this)
			.background(R.drawable.login_required_menu_catalogue_background)
			.title(place.isRestaurant()
				? R.string.login_required_to_like_menu_title
				: R.string.login_required_to_like_catalogue_title)
			.description(R.string.login_required_to_like_menu_catalogue_description)
			.icon(R.drawable.login_required_menu_catalogue_icon)
			.start();
	}

	private void initAllReviewsButton() {
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				showAllReviewsScreen();
			}
		};
		// One listener serves both the carousel button and the review-count container.
		ViewUtils.setOnClickListener(listener, this, R.id.menu_catalogue_carousel_all_reviews_button);
		ViewUtils.setOnClickListener(listener, this, R.id.menu_catalogue_item_reviews_count_container);
	}

	private void showAllReviewsScreen() {
		MenuCatalogueAllReviewsActivity.intent(this).item(item).start();
	}

	private void initItemMainPhoto() {
		final ImageView image = (ImageView) ViewUtils.findView(this, R.id.menu_catalogue_item_image);
		// The placeholder is the category's icon and the error image is a fixed drawable. Both
		// reach the Target's callbacks, not the view directly.
		Picasso.with(this).load(item.getPrimaryImage().getUrl()).placeholder(MenuItemCategoryHelper.iconForId(item.getCategoryName()))
			.error(R.drawable.common_blue_button_background).into(getPhotoTarget());

		final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(final MotionEvent e) {
				// onDown returns true so the detector reports the down event as handled and the
				// image keeps receiving the rest of the gesture. Without it, taps and double taps
				// would never be detected.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(final MotionEvent e) {
				// onSingleTapConfirmed fires only after a double tap is ruled out, so a double tap
				// likes the item without also opening the gallery.
				showSwipeablePhotosScreen();
				return true;
			}

			@Override
			public boolean onDoubleTap(final MotionEvent e) {
				// A double tap toggles the like through the same login check as the like button.
				if (preferences.isLoggedOn()) {
					likeItem();
				} else {
					showLoginRequiredToLike();
				}
				return true;
			}
		});
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent motionEvent) {
				return gestureDetector.onTouchEvent(motionEvent);
			}
		});
	}

	private void showSwipeablePhotosScreen() {
		MenuItemSwipeablePhotosActivity.intent(this).item(item).selectedImage(item.getPrimaryImage()).start();
	}

	private Target getPhotoTarget() {
		// Created once and reused on later init calls, so cancelPhotoLoad always cancels the
		// pending load through the same object.
		if (photoTarget == null) {
			photoTarget = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
					final ImageView image = (ImageView) ViewUtils.findView(MenuItemActivity.this, R.id.menu_catalogue_item_image);
					image.setImageBitmap(bitmap);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The bitmap is kept as the view's tag for bitmapFromImageView when sharing.
					image.setTag(bitmap);
				}

				@Override
				public void onBitmapFailed(final Drawable drawable) {
					final ImageView image = (ImageView) ViewUtils.findView(MenuItemActivity.this, R.id.menu_catalogue_item_image);
					// On failure the error drawable is shown, but the tag is left as it was.
					image.setImageDrawable(drawable);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				@Override
				public void onPrepareLoad(final Drawable drawable) {
					final ImageView image = (ImageView) ViewUtils.findView(MenuItemActivity.this, R.id.menu_catalogue_item_image);
					image.setImageDrawable(drawable);
					// The placeholder icon is centred without scaling, whereas loaded photos and
					// the error image are cropped to fill.
					image.setScaleType(ImageView.ScaleType.CENTER);
				}
			};
		}
		return photoTarget;
	}

	private void initPhotos() {
		final ViewPager photosPager = (ViewPager) ViewUtils.findView(this, R.id.menu_catalogue_carousel_item_photos);
		// Adds a gap between pages. A fresh adapter is set on each init, so the pager shows the
		// current item's images.
		photosPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.common_form_margin));
		final List<ListingItem.Image> images = item.getImages();
		photosPager.setAdapter(new ItemPhotosAdapter(images, item.getCategoryName(), new ItemPhotosAdapter.ItemPhotoClickListener() {
			@Override
			public void onPhotoClick(final ListingItem.Image photo) {
				MenuItemSwipeablePhotosActivity.intent(MenuItemActivity.this).item(item).selectedImage(photo).start();
			}
		}));
	}

	private void initReview() {

		// The review button works for everyone, and guests get a login prompt. The inline review
		// box is filled and shown only for a logged-on user.
		initGoToReviewButton();

		boolean loggedOn = preferences.isLoggedOn();
		if (loggedOn) {

			initReviewHeader();
			initReviewImage();
			initReviewEditText();
		}
		// GONE rather than INVISIBLE, so the hidden box takes no space.
		setVisibilityOnReviewSection(loggedOn ? View.VISIBLE : View.GONE);
	}

	private void setVisibilityOnReviewSection(int visibility) {
		ViewUtils.setVisibility(visibility, this, R.id.menu_catalogue_item_do_review_separator);
		ViewUtils.setVisibility(visibility, this, R.id.menu_catalogue_item_review_container);
	}

	private void initGoToReviewButton() {
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (preferences.isLoggedOn()) {
					showReviewScreen();
				} else {
					showLoginRequiredToReview();
				}
			}
		}, this, R.id.menu_catalogue_item_review_button);
	}

	private void showReviewScreen() {
		MenuCatalogueAddReviewActivity.intent(this).place(place).item(item).start();
	}

	private void showLoginRequiredToReview() {
		LoginRequiredForActionActivity.intent(this)
			.background(R.drawable.login_required_menu_catalogue_background)
			.title(place.isRestaurant()
				? R.string.login_required_to_review_menu_title
				: R.string.login_required_to_review_catalogue_title)
			.description(R.string.login_required_to_review_menu_catalogue_description)
			.icon(R.drawable.login_required_menu_catalogue_icon)
			.start();
	}

	private void initReviewHeader() {
		ViewUtils.setText(place.isRestaurant()
			? R.string.menu_catalogue_carousel_you_think_about_menu
			: R.string.menu_catalogue_carousel_you_think_about_catalogue, this, R.id.menu_catalogue_carousel_review_header);
	}

	private void initReviewImage() {
		final String profilePhotoUrl = preferences.getProfilePhotoUrl();
		// Without a stored photo URL, the image view keeps whatever it showed before.
		if (!TextUtils.isEmpty(profilePhotoUrl)) {
			final ImageView imageView = (ImageView) ViewUtils.findView(this, R.id.menu_catalogue_carousel_review_image);
			Picasso.with(this).load(profilePhotoUrl).into(imageView);
		}
	}

	private void initReviewEditText() {
		final EditText review = (EditText) ViewUtils.findView(this, R.id.menu_catalogue_carousel_review_text);
		review.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Masking with ACTION_MASK strips the pointer index bits, so only the action code
				// is compared.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch
						// events.
						if (review.getLineCount() > MAX_LINES) {
							// Above three lines the box scrolls its own text, so its ancestors are
							// asked not to take the drag. At three lines or fewer, page scrolling
							// keeps working.
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
						break;

					// Released on ACTION_UP so the page can take drags again after this touch.
					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch
						// events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}

				// Handle EditText touch event.
				return false;
			}
		});
		review.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				// Trimmed text is sent only when it is non-empty. The box is cleared in every
				// case, and returning true consumes the action.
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
		client.reviewItem(place, item, text);
	}

	private void initPeopleSaying() {
		final List<ItemReview> reviews = item.getReviews();
		// With no reviews the whole section is hidden. With one review the second slot is hidden.
		// With two or more, the first two entries of the list are shown.
		if (reviews.size() == 0) {
			ViewUtils.hideView(this, R.id.menu_catalogue_carousel_reviews_separator);
			ViewUtils.hideView(this, R.id.menu_catalogue_carousel_reviews_container);
		} else {
			ViewUtils.showView(this, R.id.menu_catalogue_carousel_reviews_separator);
			ViewUtils.showView(this, R.id.menu_catalogue_carousel_reviews_container);

			final ItemReview firstReview = reviews.get(0);
			ViewUtils.loadImage(firstReview.getUser().getAvatarThumb(), this,
				R.id.menu_catalogue_carousel_user_image_first);
			ViewUtils.setText(firstReview.getUser().getDisplayName(), this,
				R.id.menu_catalogue_carousel_user_name_first);
			ViewUtils.setText(firstReview.getText(), this,
				R.id.menu_catalogue_carousel_first_review_text);
			ViewUtils.setText(firstReview.getDate(), this,
				R.id.menu_catalogue_carousel_first_review_date);

			if (reviews.size() == 1) {
				ViewUtils.hideView(this, R.id.menu_catalogue_carousel_second_review_separator);
				ViewUtils.hideView(this, R.id.menu_catalogue_carousel_second_review_container);
			} else {
				ViewUtils.showView(this, R.id.menu_catalogue_carousel_second_review_separator);
				ViewUtils.showView(this, R.id.menu_catalogue_carousel_second_review_container);

				final ItemReview secondReview = reviews.get(1);
				ViewUtils.loadImage(secondReview.getUser().getAvatarThumb(), this,
					R.id.menu_catalogue_carousel_user_image_second);
				ViewUtils.setText(secondReview.getUser().getDisplayName(), this,
					R.id.menu_catalogue_carousel_user_name_second);
				ViewUtils.setText(secondReview.getText(), this,
					R.id.menu_catalogue_carousel_second_review_text);
				ViewUtils.setText(secondReview.getDate(), this,
					R.id.menu_catalogue_carousel_second_review_date);
			}
		}
	}

	private void initItemCategory() {
		final String categoryKey = item.getCategoryName();
		String categoryName = null;
		// Linear search of the place's categories for the id stored on the item. If none matches,
		// categoryName stays null and is passed on as it is.
		for (final MenuItemCategory category : place.listing.getCategories()) {
			if (categoryKey.equals(category.getId())) {
				categoryName = category.getName();
				break;
			}
		}

		ViewUtils.setText(categoryName, this, R.id.menu_catalogue_item_category);
		// Only restaurant items get a category icon. For other places, any drawable left from
		// earlier is removed.
		if (place.isRestaurant()) {
			int categoryResId = MenuItemCategoryHelper.selectedIconForId(categoryKey);
			ViewUtils.setLeftCompoundDrawable(categoryResId, this, R.id.menu_catalogue_item_category);
		} else {
			ViewUtils.removeCompoundDrawables(this, R.id.menu_catalogue_item_category);
		}

	}

	private void initBusinessName() {
		ViewUtils.setText(place.name, this, R.id.menu_catalogue_item_business_name);
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onBusinessNameClick();
			}
		}, this, R.id.menu_catalogue_item_business_name_container);
	}

	private void onBusinessNameClick() {
		Intent intent = new Intent(this, PlaceProfile.class);
		// PlaceProfile receives only the place id, under the extra name id.
		intent.putExtra("id", place.id);
		startActivity(intent);
	}

	private void initNavigationBar() {
		ViewUtils.setText(place.isRestaurant()
			? R.string.menu_item_title
			: R.string.catalogue_item_title, this, R.id.menu_catalogue_item_navigation_title);

		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				finish();
			}
		}, this, R.id.menu_catalogue_item_navigation_back_button);
	}

	private void initItemNameAndPrice() {
		ViewUtils.setText(item.getName(), this, R.id.menu_catalogue_item_name);
		ViewUtils.setText(item.getPrice(), this, R.id.menu_catalogue_item_price);
	}

	private void initItemStatistics() {
		final ListingItem.Statistics stats = item.getStatistics();
		// Counts are turned into strings so they use the text form of ViewUtils.setText, not the
		// form that takes a string resource id, as the titles do.
		ViewUtils.setText(String.valueOf(stats.getLikes()), this, R.id.menu_catalogue_item_likes_count);
		ViewUtils.setText(String.valueOf(stats.getReviews()), this, R.id.menu_catalogue_item_reviews_count);
		ViewUtils.setText(String.valueOf(stats.getPhotos()), this, R.id.menu_catalogue_item_photos_count);
	}

	private void initItemDescription() {
		final TextView description = (TextView) ViewUtils.findView(this, R.id.menu_catalogue_item_description);
		description.setText(item.getDescription());
		Linkify.addLinks(description, Linkify.WEB_URLS);
		ViewUtils.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				ViewUtils.hideView(MenuItemActivity.this, R.id.menu_catalogue_item_description_read_more);
				// The container's listener is cleared so the expansion happens only once per init;
				// a later init sets it again.
				ViewUtils.setOnClickListener(null, MenuItemActivity.this, R.id.menu_catalogue_item_description_container);

				// Looked up inside the tapped container view.
				final TextView description = (TextView) ViewUtils.findView(view, R.id.menu_catalogue_item_description);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// From Honeycomb on, maxLines is animated up to 100 over 500 ms, and the
					// ObjectAnimator calls setMaxLines through the property name. Older versions
					// jump straight to no limit.
					final ObjectAnimator maxLinesAnimator = ObjectAnimator.ofInt(description, "maxLines", 100);
					maxLinesAnimator.setDuration(500);
					maxLinesAnimator.start();
				} else {
					description.setMaxLines(Integer.MAX_VALUE);
				}
			}
		}, this, R.id.menu_catalogue_item_description_container);
	}

	/**
	 * Entry point for opening this screen: callers set place and item, then call start or get.
	 */
	public static IntentBuilder intent(final Context context) {
		return new IntentBuilder(context);
	}
	public static final class IntentBuilder {

		private final Context context;
		private Place place;
		private ListingItem item;

		IntentBuilder(final Context context) {
			this.context = context;
		}

		public IntentBuilder place(final Place place) {
			this.place = place;
			return this;
		}

		public IntentBuilder item(final ListingItem item) {
			this.item = item;
			return this;
		}

		public void start() {
			context.startActivity(get());
		}

		public Intent get() {
			// Both values are required because onCreate dereferences them; building without either
			// throws IllegalStateException.
			if (place == null || item == null) {
				throw new IllegalStateException();
			}
			final Intent intent = new Intent(context, MenuItemActivity.class);
			// The casts choose the Parcelable overload of putExtra, which getFromExtras reads back
			// with getParcelableExtra.
			intent.putExtra(EXTRA_PLACE, (Parcelable) place);
			intent.putExtra(EXTRA_ITEM, (Parcelable) item);
			return intent;
		}
	}
}
