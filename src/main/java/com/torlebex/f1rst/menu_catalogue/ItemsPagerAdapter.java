/*
 * Builds the pages of a carousel over a place's listing items, filtered by the given
 * FilteringOptions, and turns user actions on each page into events posted on the EventBus.
 * instantiateItem inflates a page, fills the photo, name, price and statistics counts, and adds
 * the page to the container. It then wires the try, like, review and share buttons, the three
 * count areas and tap gestures on the photo. Like and try presses post their event and at once
 * redraw the button from the inverse of the item's current flag; a like also fades the big heart
 * in or out. Each page view doubles as its own page key.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.menu_catalogue.event.ItemShareClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemLikesCountClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemPhotosCountClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemReviewClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemReviewsCountClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemTryClickEvent;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

public final class ItemsPagerAdapter extends PagerAdapter {
    /**
     * Every user action on a page is reported through this bus rather than handled here.
     */
    private final EventBus       eventBus;
    private final Place          place;
    private final FilteringOptions filteringOptions;

    public ItemsPagerAdapter(EventBus eventBus,
                             Place place,
                             FilteringOptions filteringOptions) {
        this.eventBus = eventBus;
        this.place = place;
        this.filteringOptions = filteringOptions;
    }

    @Override
    public int getCount() {
        // Count and item lookup both pass the same filtering options, so a page position indexes
        // the filtered listing.
        return place.listing.getCount(filteringOptions);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.menu_catalogue_carousel_item_pager_item, container, false);

        ListingItem item = place.listing.getItem(position, filteringOptions);

        initItemPhoto(context, view, item);
        ViewUtils.setText(item.getName(), view, R.id.menu_catalogue_carousel_item_name);
        ViewUtils.setText(item.getPrice(), view, R.id.menu_catalogue_carousel_item_price);

        ListingItem.Statistics statistics = item.getStatistics();
        ViewUtils.setText(String.valueOf(statistics.getLikes()), view, R.id.menu_catalogue_carousel_item_likes_count);
        ViewUtils.setText(String.valueOf(statistics.getReviews()), view, R.id.menu_catalogue_carousel_item_reviews_count);
        ViewUtils.setText(String.valueOf(statistics.getPhotos()), view, R.id.menu_catalogue_carousel_item_photos_count);

        container.addView(view);

        initTryButton(view, item);
        initLikeButton(view, item);
        initBigHeart(view, item);
        initActionsClickListeners(view, item);
        initReviewsCountClickListener(view, item);
        initPhotosCountClickListener(view, item);
        initLikesCountClickListener(view, item);

        return view;
    }

    private void initLikesCountClickListener(final View view, final ListingItem item) {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new MenuItemLikesCountClickEvent(item));
            }
        }, view, R.id.menu_catalogue_carousel_item_likes_count_container);
    }

    private void initPhotosCountClickListener(final View view, final ListingItem item) {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new MenuItemPhotosCountClickEvent(item));
            }
        }, view, R.id.menu_catalogue_carousel_item_photos_count_container);
    }

    private void initReviewsCountClickListener(View view, final ListingItem item) {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new MenuItemReviewsCountClickEvent(item));
            }
        }, view, R.id.menu_catalogue_carousel_item_reviews_count_container);
    }

    private void initBigHeart(View view, final ListingItem item) {
        // The big heart starts visible for items already liked and hidden otherwise;
        // updateBigHeart animates it later.
        ViewUtils.setVisible(item.isLiked(), view, R.id.menu_catalogue_carousel_big_heart);
    }

    private void initItemPhoto(Context context, final View view, final ListingItem item) {
        ImageView itemImage = ((ImageView) ViewUtils.findView(view, R.id.menu_catalogue_carousel_item_image));

        // The load goes into a Target instead of straight into the ImageView, so the callbacks can
        // switch the scale type and keep the bitmap for sharing.
        Picasso.with(context)
                .load(item.getPrimaryImage().getUrl())
                .placeholder(MenuItemCategoryHelper.iconForId(item.getCategoryName()))
                .error(R.drawable.common_blue_button_background)
                .into(createTarget(view));

        final GestureDetector gestureDetector =
                new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            // Returning true from onDown makes onTouch claim the gesture, so the
                            // detector keeps receiving the later events it needs to recognise
                            // taps.
                            @Override
                            public boolean onDown(MotionEvent e) {
                                return true;
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                eventBus.post(new MenuItemClickEvent(item));
                                return true;
                            }

                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                // Double-tapping the photo acts exactly like pressing the like
                                // button.
                                onLikeClick(view, item);
                                return true;
                            }
                        });

        itemImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private Target createTarget(final View view) {
        final ImageView itemImage = ((ImageView) ViewUtils.findView(view, R.id.menu_catalogue_carousel_item_image));
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The share handler reads the bitmap back from this tag, so a share event only
                // carries an image after a successful load.
                itemImage.setImageBitmap(bitmap);
                itemImage.setTag(bitmap);
                itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                itemImage.setImageDrawable(errorDrawable);
                itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                itemImage.setImageDrawable(placeHolderDrawable);
                // The placeholder is shown centred at its own size, while loaded and error images
                // are cropped to fill the view.
                itemImage.setScaleType(ImageView.ScaleType.CENTER);
            }
        };
        // Keep the target referenced from the view while the image loads.
        view.setTag(target);
        return target;
    }

    private void initTryButton(View view, ListingItem item) {
        boolean tried = item.isTried();
        updateTryButton(view, tried);
    }

    /**
     * The try control is drawn from the passed state rather than from the item, so onTryClick can
     * pass the inverse of the item's current flag.
     */
    private void updateTryButton(View view, boolean tried) {
        String text;
        int drawableId;

        if (tried) {
            text = "Tried";
            drawableId = R.drawable.ic_tried_item_selected;
        } else {
            text = "Try";
            drawableId = R.drawable.ic_tried_item_normal;
        }

        ViewUtils.setText(text, view, R.id.menu_catalogue_item_try_contents);
        ViewUtils.setTopCompoundDrawable(drawableId, view, R.id.menu_catalogue_item_try_contents);
    }

    private void initLikeButton(View view, ListingItem item) {
        boolean liked = item.isLiked();
        updateLikeButton(view, liked);
    }

    /**
     * As in updateTryButton, the passed flag, not the item, decides the label and icon on the like
     * control.
     */
    private void updateLikeButton(View view, boolean liked) {
        String text;
        int drawableId;
        if (liked) {
            text = "Liked";
            drawableId = R.drawable.ic_like_item_selected;
        } else {
            text = "Like";
            drawableId = R.drawable.ic_like_item_normal;
        }

        ViewUtils.setText(text, view, R.id.menu_catalogue_item_like_content);
        ViewUtils.setTopCompoundDrawable(drawableId, view, R.id.menu_catalogue_item_like_content);
    }

    /**
     * The listeners capture the whole page view so they can update its controls or read its image,
     * not just the clicked button.
     */
    private void initActionsClickListeners(final View view, final ListingItem item) {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTryClick(view, item);
            }
        }, view, R.id.menu_catalogue_item_try_button);

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(view, item);
            }
        }, view, R.id.menu_catalogue_item_like_button);

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new MenuItemReviewClickEvent(item));
            }
        }, view, R.id.menu_catalogue_item_review_button);

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view is looked up at click time, so the bitmap reflects whichever load
                // has finished by then.
                ImageView itemImage = (ImageView) ViewUtils.findView(view, R.id.menu_catalogue_carousel_item_image);
                Bitmap image = (Bitmap) itemImage.getTag();
                eventBus.post(new ItemShareClickEvent(item, image));
            }
        }, view, R.id.menu_catalogue_item_share_button);

    }

    /**
     * Posts the like event, then redraws from item.isLiked(). While the item still reads not
     * liked, the button shows Liked and the heart fades in; while it reads liked, the button shows
     * Like and the heart fades out.
     */
    private void onLikeClick(View view, ListingItem item) {
        eventBus.post(new MenuItemLikeClickEvent(item));
        updateLikeButton(view, !item.isLiked());
        updateBigHeart(view, item);
    }

    private void updateBigHeart(final View view, final ListingItem item) {
        // The heart is made visible before the fade-in so the animation has something to show. On
        // the other branch it is hidden only when the fade-out ends, so it stays on screen while
        // fading.
        if (!item.isLiked()) {
            ViewUtils.showView(view, R.id.menu_catalogue_carousel_big_heart);
            ViewUtils.animate(R.anim.big_heart_fade_in, null, view, R.id.menu_catalogue_carousel_big_heart);
        } else {
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.hideView(view, R.id.menu_catalogue_carousel_big_heart);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            ViewUtils.animate(R.anim.big_heart_fade_out, listener, view, R.id.menu_catalogue_carousel_big_heart);
        }
    }

    private void onTryClick(View view, ListingItem item) {
        // As with likes, the button shows the inverse of item.isTried() as read right after the
        // event is posted.
        eventBus.post(new MenuItemTryClickEvent(item));
        updateTryButton(view, !item.isTried());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it undoes the
        // addView done there.
        container.removeView((View) object);
    }
}
