/*
 * Immutable value holding three avatar image strings, profile, activity and thumb, set once in the
 * constructor and read through getters.
 */
package com.torlebex.f1rst.dto;

import lombok.Value;

@Value
public class AvatarSet {

  String profile;

  String activity;

  String thumb;

  public AvatarSet(String profile, String activity, String thumb) {
    this.profile = profile;
    this.activity = activity;
    this.thumb = thumb;
  }

  public String getProfile() {
    return profile;
  }

  public String getActivity() {
    return activity;
  }

  public String getThumb() {
    return thumb;
  }

}
