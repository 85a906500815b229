/*
 * Immutable holder for a list of reviews, stored and returned as given.
 */
package com.torlebex.f1rst.dto;

import java.util.List;

import lombok.Value;

@Value
public class AllReviewsWrapper {

  List<ItemReview> data;

  public AllReviewsWrapper(List<ItemReview> data) {
    this.data = data;
  }

  public List<ItemReview> getData() {
    return data;
  }

}
