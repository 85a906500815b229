/*
 * Lombok value class whose single final field references a list of reviews.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.ItemReview;

import java.util.List;

import lombok.Value;

@Value
public class AllReviewsResponseEvent {
  List<ItemReview> reviews;
}
