/*
 * Holds one place result as deserialized by Gson, with nested value types for category, address
 * and statistics; @SerializedName maps JSON keys that differ from the field names.
 */
package com.torlebex.f1rst.dto;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

@Value
public class NewSearchPlace {

  private final String id;
  private final String name;
  private final String webUrl;
  private final AvatarSet avatar;
  private final Category category;
  private final Address address;
  private final Statistics statistics;
  /**
   * When true, getProfileAvatar returns the category's dark icon instead of the avatar set's
   * profile image.
   */
  @SerializedName("defaut_avatar")
  private final boolean missingAvatar;
  private final boolean currentUserFollows;


  public String getProfileAvatar() {
    return missingAvatar ? category.getIcon().getDark() : avatar.getProfile();
  }

  /**
   * Reads through address.getLocation(), so both the address and its location must be present.
   */
  public double getLocationLatitude() {
    return address.getLocation().getLatitude();
  }

  public double getLocationLongitude() {
    return address.getLocation().getLongitude();
  }

  @Value
  public static class Category {

    private final String name;
    private final IconSet icon;

    @Value
    public static class IconSet {

      private final String dark;
      /**
       * A Java field name cannot start with a digit, so the JSON key is mapped here.
       */
      @SerializedName("65x65")
      private final String icon65;

    }

  }

  @Value
  public static class Address {

    private final String street;
    private final City city;
    private final Coordinates location;

    @Value
    public static class City {

      private final String name;

    }

  }

  @Value
  public static class Statistics {

    private final int checkins;
    private final double reviewsAverageRating;
    private final int reviews;
    private final int followers;
    private final int photos;
  }

}
