/*
 * Card view that inflates its item layout into itself from every constructor and fills it from a
 * ListingItem in bind(). Each bind overwrites the name, price, liked state, image and counts, so a
 * reused card shows only the latest item.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.utils.ViewUtils;

public final class ItemCardView extends FrameLayout {
  public ItemCardView(Context context) {
    super(context);
    init();
  }

  public ItemCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Attaches the layout's views under this FrameLayout, where bind then finds them by id.
    inflater.inflate(R.layout.item_card_view, this);
  }

  public void bind(ListingItem item) {
    ViewUtils.setText(item.getName(), this, R.id.item_card_view_name);
    ViewUtils.setText(item.getPrice(), this, R.id.item_card_view_price);
    // The liked state is shown through the selected state of the like view rather than as text.
    ViewUtils.setSelected(item.isLiked(), this, R.id.item_card_view_liked);

    ViewUtils.loadImage(item.getPrimaryImage().getUrl(), this, R.id.item_card_view_image);

    ListingItem.Statistics stats = item.getStatistics();
    // The counts come from the item's statistics and are shown as plain numbers.
    ViewUtils.setText(String.valueOf(stats.getLikes()), this, R.id.item_card_view_like_count);
    ViewUtils.setText(String.valueOf(stats.getTries()), this, R.id.item_card_view_try_count);
    ViewUtils.setText(String.valueOf(stats.getReviews()), this, R.id.item_card_view_review_count);
  }
}
