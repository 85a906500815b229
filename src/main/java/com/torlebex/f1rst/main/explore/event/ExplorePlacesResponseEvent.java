package com.torlebex.f1rst.main.explore.event;

import com.torlebex.f1rst.dto.NewSearchPlace;

import java.util.List;

import lombok.Data;

/**
 * Carries the place list from one search response.
 */
@Data
public final class ExplorePlacesResponseEvent {

  private final List<NewSearchPlace> places;
}
