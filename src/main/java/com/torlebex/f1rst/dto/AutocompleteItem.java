package com.torlebex.f1rst.dto;

import lombok.Value;

/**
 * Holds one autocomplete result; placeId is separate from id and refers to a Google place.
 */
@Value
public class AutocompleteItem {

  // search place id
  String id;

  // search place name
  String name;

  // search place image
  String thumb;

  // search place price
  String price;

  // google place id
  String placeId;

  /**
   * Arguments must be passed in declaration order; all are strings, so the compiler will not catch
   * a swap.
   */
  public AutocompleteItem(String id, String name, String thumb, String price, String placeId) {
    this.id = id;
    this.name = name;
    this.thumb = thumb;
    this.price = price;
    this.placeId = placeId;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getThumb() {
    return thumb;
  }

  public String getPrice() {
    return price;
  }

  public String getPlaceId() {
    return placeId;
  }
}
