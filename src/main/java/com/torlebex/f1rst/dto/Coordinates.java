/*
 * Immutable latitude and longitude pair; the SerializedName tags make Gson read and write them
 * under the JSON keys lat and lon.
 */
package com.torlebex.f1rst.dto;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

@Value
public class Coordinates {

  // search lat
  @SerializedName("lat") double latitude;

  // search lng
  @SerializedName("lon") double longitude;

  public Coordinates(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
