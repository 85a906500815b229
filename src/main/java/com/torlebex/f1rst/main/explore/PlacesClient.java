/*
 * Runs a place search through PlacesApi and reports the outcome on the EventBus instead of
 * returning it, so callers subscribe to ExplorePlacesResponseEvent to get the places. The call
 * returns at once, and the Retrofit callback posts one event later, on success or on failure.
 */
package com.torlebex.f1rst.main.explore;

import com.torlebex.f1rst.dto.ExplorePlacesListWrapper;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.main.explore.event.ExplorePlacesResponseEvent;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class PlacesClient {

  private final EventBus eventBus;
  private final PlacesApi api;

  public PlacesClient(EventBus eventBus, PlacesApi api) {
    this.eventBus = eventBus;
    this.api = api;
  }

  public void getExplorePlaces(LatLng location, String locationName, String searchWhere, String sortType,
                               boolean currentlyOpen, String category) {
    String openingHour = "";
    if (currentlyOpen) {
      // When currentlyOpen is set, the current time is sent as whole seconds since the epoch, so
      // 1700000123456 ms becomes "1700000123". Otherwise the parameter stays empty.
      openingHour = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
    }
    api.getPlacesSearch(35, location.latitude, location.longitude, locationName, searchWhere, sortType, openingHour,
      category, 1, new Callback<ExplorePlacesListWrapper>() {
        @Override public void success(ExplorePlacesListWrapper explorePlacesListWrapper, Response response) {
          List<NewSearchPlace> places = explorePlacesListWrapper.getData();

          eventBus.post(new ExplorePlacesResponseEvent(places));
        }

        // A failure posts an event without places, so subscribers stop waiting.
        @Override public void failure(RetrofitError error) {
          eventBus.post(new ExplorePlacesResponseEvent(null));
        }
      });
  }
}
