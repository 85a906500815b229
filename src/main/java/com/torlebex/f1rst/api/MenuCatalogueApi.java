/*
 * Declares the Retrofit endpoints for menu items: exploring, searching and trending listings near
 * a latitude and longitude, reading reviews and likes, and posting like, try, pass, edit, upload
 * and review actions. Each method returns void and hands its parsed response to the given
 * Callback, so results arrive only through that callback. Item actions address the item by id in
 * the path, while uploads address the place that will own the new item.
 */
package com.torlebex.f1rst.api;

import com.torlebex.f1rst.dto.AllReviewsWrapper;
import com.torlebex.f1rst.dto.ExploreItemsWrapper;
import com.torlebex.f1rst.dto.ItemReviewWrapper;
import com.torlebex.f1rst.dto.LikesListWrapper;
import com.torlebex.f1rst.dto.ListingItemWrapper;
import com.torlebex.f1rst.dto.ReviewItemResponse;
import com.torlebex.f1rst.dto.TrendingItemsWrapper;
import com.torlebex.f1rst.menu_catalogue.dto.EditedMenuItemWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface MenuCatalogueApi {
    @GET("/items/explore")
    void getExploreItems(@Query("lat") double latitude,
                         @Query("lon") double longitude,
                         @Query("page") int pageNumber,
                         @Query("per_page") int perPage,
                         Callback<ExploreItemsWrapper> callback);

    /**
     * The fixed r[]=items query stays in the path and the annotated parameters are appended after
     * it; unlike the explore call, this one also sends a free-text term and a location string.
     */
    @GET("/search?r[]=items")
    void getExploreSearchItems(@Query("term") String term,
                         @Query("l") String location,
                         @Query("lat") double latitude,
                         @Query("lon") double longitude,
                         @Query("page") int pageNumber,
                         @Query("per_page") int perPage,
                         Callback<ExploreSearchItemsWrapper> callback);

    @GET("/items/trending")
    void getTrendingItems(@Query("lat") double latitude, @Query("lon") double longitude, @Query("limit") int limit, Callback<TrendingItemsWrapper> callback);

    @GET("/items/{item_id}/reviews")
    void getAllReviews(@Path("item_id") String itemId, Callback<AllReviewsWrapper> callback);

    @GET("/items/{item_id}/likes")
    void getLikes(@Path("item_id") String itemId, Callback<LikesListWrapper> callback);

    /**
     * The five item actions share one shape: a body-less POST to a verb under the item, with an
     * untyped Object callback since callers only care about success or failure.
     */
    @POST("/items/{item_id}/pass")
    void skipItem(@Path("item_id") String itemId, Callback<Object> callback);

    @POST("/items/{item_id}/like")
    void likeItem(@Path("item_id") String itemId, Callback<Object> callback);

    @POST("/items/{item_id}/try")
    void tryItem(@Path("item_id") String itemId, Callback<Object> callback);

    @POST("/items/{item_id}/unlike")
    void unlikeItem(@Path("item_id") String itemId, Callback<Object> callback);

    @POST("/items/{item_id}/untry")
    void untryItem(@Path("item_id") String itemId, Callback<Object> callback);

    /**
     * Sends the edited item as the request body and receives the server's updated item back in a
     * wrapper.
     */
    @PUT("/items/{item_id}")
    void editMenuItem(@Path("item_id") String itemId, @Body EditedMenuItemWrapper editedMenuItem, Callback<ListingItemWrapper> callback);

    /**
     * Sent as multipart form data; the bracketed part names nest each field under item, and the
     * image goes in as a file part inside the images_attributes array.
     */
    @Multipart
    @POST("/places/{place_id}/items")
    void uploadMenuItem(@Path("place_id") String placeId,
                        @Part("item[name]") String itemName,
                        @Part("item[description]") String itemDescription,
                        @Part("item[price]") String itemPrice,
                        @Part("item[category_name]") String itemCategory,
                        @Part("item[images_attributes][][file]") TypedFile image,
                        Callback<ListingItemWrapper> callback);

    @POST("/items/{item_id}/review")
    void reviewItem(@Path("item_id") String itemId, @Body ItemReviewWrapper review, Callback<ReviewItemResponse> callback);
}
