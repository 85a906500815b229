/*
 * Retrofit interface for the place search endpoint. The void return with a Callback makes each
 * call asynchronous and delivers an ExplorePlacesListWrapper.
 */
package com.torlebex.f1rst.main.explore;

import com.torlebex.f1rst.dto.ExplorePlacesListWrapper;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface PlacesApi {
    @GET("/places/search")
    void getPlacesSearch(@Query("limit") int limit, @Query("lat") double lat,
                         @Query("lon") double lon, @Query("q") String query,
                         @Query("l") String l, @Query("sort") String sort,
                         @Query("open_at") String openAt, @Query("category") String category, @Query("explore") int explore,
                         Callback<ExplorePlacesListWrapper> callback);
}
