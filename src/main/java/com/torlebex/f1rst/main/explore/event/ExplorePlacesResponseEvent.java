package com.torlebex.f1rst.main.explore.event;

import com.torlebex.f1rst.dto.NewSearchPlace;

import java.util.List;

import lombok.Data;

/**
 * Carries the place list from one search response, or null when the search failed.
 */
@Data
public final class ExplorePlacesResponseEvent {

  private final List<NewSearchPlace> places;
}
