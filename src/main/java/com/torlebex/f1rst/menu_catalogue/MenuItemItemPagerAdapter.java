/*
 * Builds the two swipeable pages of a menu-item row: a full-width front page and a narrower back
 * page. The front page shows the name, price, a rounded thumbnail loaded by Picasso, the
 * like/photo/try/review counts, a heart when liked, and up to three avatars of friends who tried
 * it. The back page holds Like and Review buttons. Taps on the front page and on both buttons post
 * MenuItemClickEvent, MenuItemLikeClickEvent or MenuItemReviewClickEvent to the shared EventBus.
 * The adapter itself does not handle any of these events.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.User;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemClickEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemReviewClickEvent;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class MenuItemItemPagerAdapter extends PagerAdapter {

    private final EventBus eventBus;
    private final ListingItem item;

    public MenuItemItemPagerAdapter(EventBus eventBus, ListingItem item) {
        this.eventBus = eventBus;
        this.item = item;
    }

    @Override
    public float getPageWidth(int position) {
        // The back page takes 60% of the pager width, so swiping left shows it beside part of the
        // front page instead of replacing it.
        return position == 0 ? 1.0f : 0.60f;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Position 0 builds the front page and position 1 builds the back page. The inflated view is
     * added to the container and also returned as the page key, which is why isViewFromObject
     * compares by identity and destroyItem removes the key itself.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView;
        if (position == 0) {
            pageView = getFrontPage(container);
        } else {
            pageView = getBackPage(container);
        }
        container.addView(pageView);
        return pageView;
    }

    private View getBackPage(ViewGroup container) {
        View pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.menu_item_item_back_page, container, false);
        initLikeButton(pageView);
        initReviewButton(pageView);
        return pageView;
    }

    private void initReviewButton(View pageView) {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new MenuItemReviewClickEvent(item));
            }
        }, pageView, R.id.menu_item_item_back_page_review_button);
    }

    private void initLikeButton(View pageView) {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new MenuItemLikeClickEvent(item));
            }
        }, pageView, R.id.menu_item_item_back_page_like_button);
        // The label is set once at inflation from isLiked(), so it changes only when the page is
        // built again.
        ViewUtils.setText(item.isLiked() ? "Liked" : "Like", pageView, R.id.menu_item_item_back_page_like_content);
    }

    private View getFrontPage(ViewGroup container) {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        View pageView = layoutInflater.inflate(R.layout.menu_item_item_front_page, container, false);

        ViewUtils.setText(item.getName(), pageView, R.id.menu_item_item_name);
        ViewUtils.setText(item.getPrice(), pageView, R.id.menu_item_item_price);

        ImageView imageView = (ImageView) ViewUtils.findView(pageView, R.id.menu_item_item_image);
        // CENTER leaves the category placeholder icon at its own size while the thumbnail loads;
        // withCenterCropSetter switches to CENTER_CROP only after a successful load.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        Context context = container.getContext();
        Picasso.with(context)
                .load(item.getPrimaryImage().getThumb())
                .placeholder(MenuItemCategoryHelper.iconForId(item.getCategoryName()))
                .error(com.torlebex.f1rst.R.drawable.common_blue_button_background)
                .centerCrop()
                .resizeDimen(R.dimen.menu_item_image_size, R.dimen.menu_item_image_size)
                .transform(roundRectTransformation(pageView.getResources().getDimension(R.dimen.menu_item_image_corner_radius)))
                .into(imageView, withCenterCropSetter(imageView));

        // The four counters are rendered with String.valueOf, because passing an int to setText
        // could be taken as a resource id.
        ListingItem.Statistics stats = item.getStatistics();
        ViewUtils.setText(String.valueOf(stats.getLikes()), pageView, R.id.menu_item_item_image_likes_overlay);
        ViewUtils.setText(String.valueOf(stats.getPhotos()), pageView, R.id.menu_item_item_pictures_count);
        ViewUtils.setText(String.valueOf(stats.getTries()), pageView, R.id.menu_item_item_tries_count);
        ViewUtils.setText(String.valueOf(stats.getReviews()), pageView, R.id.menu_item_item_comments_count);

        // A tap anywhere on the front page that a child does not consume posts MenuItemClickEvent
        // for this item.
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new MenuItemClickEvent(item));
            }
        });
        initHeartOnImage(pageView);
        initTriedImages(pageView);
        return pageView;
    }

    private void initTriedImages(View pageView) {
        ViewGroup triedContainer = (ViewGroup) ViewUtils.findView(pageView, R.id.menu_item_item_tried_pictures_container);
        // Existing children are cleared first so the avatars are not added a second time into the
        // same container.
        triedContainer.removeAllViews();
        List<User> friendsTried = item.getFriendsTried();
        // At most three avatars are shown, and none when friendsTried() is false, whatever the
        // list holds. For example, five friends give 3, two friends give 2, and a false flag gives
        // 0 without calling size.
        int friendsShown = Math.min(3, item.friendsTried() ? friendsTried.size() : 0);
        for (int i = 0; i < friendsShown; i++) {
            User friend = friendsTried.get(i);
            ImageView pictureView = (ImageView) LayoutInflater.from(pageView.getContext()).inflate(R.layout.menu_item_item_tried_picture, triedContainer, false);
            Picasso.with(pageView.getContext()).load(friend.getAvatarThumb()).into(pictureView);
            triedContainer.addView(pictureView);
        }
    }

    private void initHeartOnImage(View pageView) {
        ViewUtils.setVisible(item.isLiked(), pageView, R.id.menu_item_item_heart);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Draws the source bitmap through a clamped BitmapShader into a same-sized ARGB_8888 bitmap as
     * a rounded rectangle with the given corner radius. The source is recycled after drawing, so
     * only the returned copy may be used.
     */
    private Transformation roundRectTransformation(final float radius) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                final Paint paint =
                        new Paint();
                paint.setAntiAlias(true);
                paint.setShader(new BitmapShader(source,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                Bitmap output =
                        Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rect = new RectF(0, 0, source.getWidth(),
                        source.getHeight());

                canvas.drawRoundRect(rect, radius, radius, paint);

                source.recycle();
                return output;
            }

            @Override
            public String key() {
                // Picasso uses this key as part of the cache key for the transformed image.
                return "round rect";
            }
        };
    }

    private Callback withCenterCropSetter(final ImageView imageView) {
        return new Callback() {
            @Override
            public void onSuccess() {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // On error the scale type stays CENTER, so the error drawable is shown unscaled.
            @Override
            public void onError() {

            }
        };
    }
}
