package com.torlebex.f1rst.dto;

import lombok.Value;

/**
 * Wrapper of {@link ListingItem}
 */

@Value
public class ListingItemWrapper {

  /**
   * Holds a single ListingItem, which may be null; this wrapper is not Parcelable.
   */
  ListingItem data;


}
