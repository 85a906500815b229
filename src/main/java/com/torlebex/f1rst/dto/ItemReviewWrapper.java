/*
 * Immutable holder wrapping a single review, returned by its getter.
 */
package com.torlebex.f1rst.dto;

import lombok.Value;

@Value
public class ItemReviewWrapper {

  ItemReview review;

  public ItemReviewWrapper(ItemReview review) {
    this.review = review;
  }

  public ItemReview getReview() {
    return review;
  }
}
