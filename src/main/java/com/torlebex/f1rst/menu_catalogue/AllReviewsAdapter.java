/*
 * Builds a list of review rows ordered newest first: it copies the given reviews, sorts the copy
 * and wraps each review in an ItemReviewItemAdapter appended to the inherited items list.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.ItemReview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class AllReviewsAdapter extends AbstractBaseAdapter {

    public AllReviewsAdapter(ArrayList<ItemReview> reviews) {
        // Sorting a copy leaves the caller's list order untouched.
        final ArrayList<ItemReview> dataArray = new ArrayList<>(reviews);
        Collections.sort(dataArray, new Comparator<ItemReview>() {
            @Override
            public int compare(ItemReview a, ItemReview b) {
                // Sorts descending by createdAt: compare(3, 5) returns 1, so the review with 5
                // comes first.
                return a.getCreatedAt() < b.getCreatedAt() ? 1 : a.getCreatedAt() == b.getCreatedAt()
                        ? 0 : -1;
            }
        });
        for (ItemReview data : dataArray) {
            items.add(new ItemReviewItemAdapter(data));
        }
    }
}
