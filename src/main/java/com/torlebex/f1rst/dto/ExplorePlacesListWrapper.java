/*
 * Immutable holder for a list of places, keeping the reference given to its constructor.
 */
package com.torlebex.f1rst.dto;

import java.util.List;

import lombok.Value;

@Value
public class ExplorePlacesListWrapper {

  List<NewSearchPlace> data;

  public ExplorePlacesListWrapper(List<NewSearchPlace> data) {
    this.data = data;
  }

  public List<NewSearchPlace> getData() {
    return data;
  }

}
