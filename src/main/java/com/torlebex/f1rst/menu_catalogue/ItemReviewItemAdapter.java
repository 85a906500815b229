/*
 * Wraps one ItemReview as a list row under the shared ItemAdapter contract. It names the row
 * layout and, in bindView, fills the avatar, display name, review text and date from the review
 * into that layout's views.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.ItemReview;
import com.torlebex.f1rst.utils.ViewUtils;

public final class ItemReviewItemAdapter implements ItemAdapter {
    private final ItemReview review;

    public ItemReviewItemAdapter(ItemReview review) {
        this.review = review;
    }

    @Override
    public ItemReview getItem() {
        return review;
    }

    @Override
    public int getItemViewType() {
        // Every review row uses the same view type and layout.
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getItemId() {
        // Each review reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_review_item;
    }

    @Override
    public void bindView(View view) {
        ViewUtils.loadImage(review.getUser().getAvatarThumb(), view, R.id.item_review_item_user_image);
        ViewUtils.setText(review.getUser().getDisplayName(), view, R.id.item_review_item_user_name);
        ViewUtils.setText(review.getText(), view, R.id.item_review_item_review_text);
        ViewUtils.setText(review.getDate(), view, R.id.item_review_item_review_date);
    }
}
