/*
 * Callbacks raised by explore rows; four receive the place acted on, onAddPlaceClick receives
 * nothing.
 */
package com.torlebex.f1rst.main.explore.ui;

import com.torlebex.f1rst.dto.NewSearchPlace;

public interface ExplorePlaceActionsListener {

  void onPlaceClick(NewSearchPlace place);

  void onFollowClick(NewSearchPlace place);

  void onShareClick(NewSearchPlace place);

  void onReviewClick(NewSearchPlace place);

  void onAddPlaceClick();
}
