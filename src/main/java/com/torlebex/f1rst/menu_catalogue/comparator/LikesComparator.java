/*
 * Sorts listing items by likes, most first.
 */
package com.torlebex.f1rst.menu_catalogue.comparator;

import com.torlebex.f1rst.dto.ListingItem;

import java.util.Comparator;

public final class LikesComparator implements Comparator<ListingItem> {

    @Override
    public int compare(ListingItem lhs, ListingItem rhs) {
        // The sides are swapped: lhs with 5 likes against rhs with 3 gives 3 < 5, so -1, and lhs
        // comes first.
        int lhsLikes = rhs.getStatistics().getLikes();
        int rhsLikes = lhs.getStatistics().getLikes();

        return lhsLikes == rhsLikes
                ? 0
                : lhsLikes < rhsLikes ? -1 : 1;
    }

}
