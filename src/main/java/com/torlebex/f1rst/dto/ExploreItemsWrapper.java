/*
 * Immutable holder for a list of listing items, returned exactly as passed in.
 */
package com.torlebex.f1rst.dto;

import java.util.List;

import lombok.Value;

@Value
public class ExploreItemsWrapper {

  List<ListingItem> data;

  public ExploreItemsWrapper(List<ListingItem> data) {
    this.data = data;
  }

  public List<ListingItem> getData() {
    return data;
  }
}
