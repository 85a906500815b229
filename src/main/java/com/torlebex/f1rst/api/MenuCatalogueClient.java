/*
 * Wraps MenuCatalogueApi and a place-profile task so that screens request menu-item data and
 * actions, then learn the outcome as events posted on the shared EventBus rather than as return
 * values. Successful like, try and review actions trigger a fresh fetch of the owning place, which
 * arrives as a PlaceUpdateEvent. Place fetches append full=1 and, when Preferences holds one, the
 * auth token to the place id. Failure callbacks are empty, so a failed request posts no event and
 * subscribers hear nothing. getPlaceAndItem alone works synchronously and returns its result.
 */
package com.torlebex.f1rst.api;

import android.location.Location;
import android.util.Pair;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.dto.AllReviewsWrapper;
import com.torlebex.f1rst.dto.ExploreItemsWrapper;
import com.torlebex.f1rst.dto.ItemReview;
import com.torlebex.f1rst.dto.ItemReviewWrapper;
import com.torlebex.f1rst.dto.LikesListWrapper;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.ListingItemWrapper;
import com.torlebex.f1rst.dto.ReviewItemResponse;
import com.torlebex.f1rst.dto.TrendingItem;
import com.torlebex.f1rst.dto.TrendingItemsWrapper;
import com.torlebex.f1rst.event.ExploreItemsResponseEvent;
import com.torlebex.f1rst.event.PlaceMenuItemUploadResponseEvent;
import com.torlebex.f1rst.event.PlaceUpdateEvent;
import com.torlebex.f1rst.menu_catalogue.dto.EditedMenuItemWrapper;
import com.torlebex.f1rst.menu_catalogue.event.AllReviewsResponseEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemEditResponseEvent;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemLikesResponseEvent;
import com.torlebex.f1rst.menu_catalogue.event.PlaceForItemResponseEvent;
import com.torlebex.f1rst.tasks.GetPlaceProfileTask;
import com.torlebex.f1rst.trending.event.TrendingItemsResponseEvent;
import com.torlebex.f1rst.types.Place;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public final class MenuCatalogueClient {
    private final EventBus eventBus;
    private final MenuCatalogueApi api;
    /**
     * Read on every place fetch, so a token saved after construction is picked up without
     * rebuilding the client.
     */
    private final Preferences prefs;

    public MenuCatalogueClient(MenuCatalogueApi api, EventBus eventBus, Preferences prefs) {
        this.api = api;
        this.eventBus = eventBus;
        this.prefs = prefs;
    }

    /**
     * Uploads a new item for the place and, when the review text is non-empty, posts that review
     * against the item the server created; review must not be null since its length is read.
     */
    public void uploadMenuItem(final Place place, String itemName, String itemDescription, String itemPrice, String itemCategory, TypedFile image, final String review) {
        api.uploadMenuItem(place.id, itemName, itemDescription, itemPrice, itemCategory, image, new Callback<ListingItemWrapper>() {
            @Override
            public void success(ListingItemWrapper listingItemWrapper, Response response) {

                if (review.length() > 0) {
                    reviewItem(place, listingItemWrapper.getData(), review);
                }

                // Posted right after the review request is started, so subscribers see the upload
                // before the review and the place refresh it triggers have finished.
                eventBus.post(new PlaceMenuItemUploadResponseEvent(listingItemWrapper.getData()));
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void editMenuItem(ListingItem editedItem) {
        // The wrapped item is sent as the body while its id picks the path; what gets posted is
        // the server's updated copy, not editedItem.
        EditedMenuItemWrapper editedItemWrapper = new EditedMenuItemWrapper(editedItem);
        api.editMenuItem(editedItem.getId(), editedItemWrapper, new Callback<ListingItemWrapper>() {
            @Override
            public void success(ListingItemWrapper listingItemWrapper, Response response) {
                final ListingItem updatedItem = listingItemWrapper.getData();
                eventBus.post(new MenuItemEditResponseEvent(updatedItem));
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * On success this refetches the place rather than posting a review event, so the new review
     * reaches screens through the resulting PlaceUpdateEvent.
     */
    public void reviewItem(final Place place, ListingItem item, String review) {
        final ItemReviewWrapper reviewWrapped = new ItemReviewWrapper(ItemReview.builder().text(review).build());
        api.reviewItem(item.getId(), reviewWrapped, new Callback<ReviewItemResponse>() {
            @Override
            public void success(ReviewItemResponse reviewItemResponse, Response response) {
                getPlace(place.id);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void getAllReviews(ListingItem item) {
        api.getAllReviews(item.getId(), new Callback<AllReviewsWrapper>() {
            @Override
            public void success(AllReviewsWrapper allReviewsWrapper, Response response) {
                List<ItemReview> reviews = allReviewsWrapper.getData();
                eventBus.post(new AllReviewsResponseEvent(reviews));
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Chooses the request from the item's local liked flag: a liked item is unliked, any other is
     * liked; the shared action callback then refreshes the place.
     */
    public void toggleLikeItem(final Place place, ListingItem item) {
        if (item.isLiked()) {
            api.unlikeItem(item.getId(), getActionCallback(place));
        } else {
            api.likeItem(item.getId(), getActionCallback(place));
        }
    }

    /**
     * Same pattern as the like toggle, driven by the tried flag.
     */
    public void toggleTryItem(final Place place, ListingItem item) {
        if (item.isTried()) {
            api.untryItem(item.getId(), getActionCallback(place));
        } else {
            api.tryItem(item.getId(), getActionCallback(place));
        }
    }

    public void getTrendingItems(Location location) {
        // Asks for at most 20 trending items around the location.
        api.getTrendingItems(location.getLatitude(), location.getLongitude(), 20, new Callback<TrendingItemsWrapper>() {
            @Override
            public void success(TrendingItemsWrapper trendingItemsWrapper, Response response) {
                List<TrendingItem> items = trendingItemsWrapper.getData();
                eventBus.post(new TrendingItemsResponseEvent(items));
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Used by both toggles; the response body is ignored and only a successful reply leads to the
     * refetch.
     */
    private Callback<Object> getActionCallback(final Place place) {
        return new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                // refresh the place profile
                getPlace(place.id);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
    }

    /**
     * Fetches the place through the background task and posts its result as-is, with no null
     * check, as a PlaceUpdateEvent; for id 42 and token abc the task receives
     * 42?full=1&auth_token=abc.
     */
    public void getPlace(String placeId) {
        new GetPlaceProfileTask() {
            @Override
            protected void onPostExecute(Place place) {
                eventBus.post(new PlaceUpdateEvent(place));
            }
        }.execute(placeId + "?full=1" + getAuthTokenQueryParam());
    }

    /**
     * Pairs a caller-supplied item with its freshly fetched place, without checking that the item
     * belongs to it.
     */
    public void getPlaceForItem(final ListingItem item, String placeId) {
        new GetPlaceProfileTask() {
            @Override
            protected void onPostExecute(Place place) {
                eventBus.post(new PlaceForItemResponseEvent(item, place));
            }
        }.execute(placeId + "?full=1" + getAuthTokenQueryParam());
    }

    /**
     * Looks the item up by id in the fetched place's listing instead: a null place posts nothing,
     * an id not found posts a null item with the place, and with duplicate ids the first match
     * wins.
     */
    public void getPlaceForItem(final String itemId, String placeId) {
        new GetPlaceProfileTask() {
            @Override
            protected void onPostExecute(Place place) {
                if (place == null) return;
                ListingItem theItem = null;

                for (ListingItem item : place.listing.getListing().getItems().getAll()) {
                    if (itemId.equals(item.getId())) {
                        theItem = item;
                        break;
                    }
                }

                eventBus.post(new PlaceForItemResponseEvent(theItem, place));
            }
        }.execute(placeId + "?full=1" + getAuthTokenQueryParam());
    }

    /**
     * Calls doInBackground directly, so the fetch runs on the calling thread and blocks it until
     * done; returns null when no place came back, otherwise a pair whose item is null if the id is
     * absent.
     */
    public Pair<Place, ListingItem> getPlaceAndItem(final String itemId, String placeId) {
        Place place = new GetPlaceProfileTask().doInBackground(placeId + "?full=1" + getAuthTokenQueryParam());
        if (place == null) return null;

        ListingItem theItem = null;

        for (ListingItem item : place.listing.getListing().getItems().getAll()) {
            if (itemId.equals(item.getId())) {
                theItem = item;
                break;
            }
        }

        return new Pair<>(place, theItem);
    }

    /**
     * Builds the token suffix for place URLs: no token gives an empty string, so the URL ends at
     * full=1, while token abc gives &auth_token=abc.
     */
    private String getAuthTokenQueryParam() {
        String authToken = prefs.getAuthToken();
        return null == authToken ? "" : "&auth_token=" + authToken;
    }

    /**
     * Posts the item's list of likes as a MenuItemLikesResponseEvent.
     */
    public void requestLikes(ListingItem item) {
        api.getLikes(item.getId(), new Callback<LikesListWrapper>() {
            @Override
            public void success(LikesListWrapper likesListWrapper, Response response) {
                eventBus.post(new MenuItemLikesResponseEvent(likesListWrapper.getData()));
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Fire-and-forget like for trending items: unlike toggleLikeItem it refreshes no place and
     * posts no event.
     */
    public void likeItem(TrendingItem item) {
        api.likeItem(item.getId(), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Records a pass on the item, likewise with no refresh or event.
     */
    public void skipItem(TrendingItem item) {
        api.skipItem(item.getId(), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * With both search strings empty it loads the first page of 50 nearby explore items; if either
     * is non-empty it runs the term-and-location search with the same paging, so an empty what
     * with a non-empty where still takes the search branch. Both strings must be non-null.
     */
    public void getExploreItems(Location location, final String searchWhat, final String searchWhere) {
        if (searchWhat.isEmpty() && searchWhere.isEmpty()) {
            api.getExploreItems(location.getLatitude(), location.getLongitude(), 0, 50, new Callback<ExploreItemsWrapper>() {
                @Override
                public void success(ExploreItemsWrapper exploreItemsWrapper, Response response) {
                    onExploreItems(exploreItemsWrapper.getData());
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            api.getExploreSearchItems(searchWhat, searchWhere, location.getLatitude(), location.getLongitude(), 0, 50, new Callback<ExploreSearchItemsWrapper>() {
                @Override
                public void success(ExploreSearchItemsWrapper exploreItemsWrapper, Response response) {
                    // The search response nests its items one level deeper, so they are unwrapped
                    // here to reach the same handler as the explore branch.
                    onExploreItems(exploreItemsWrapper.getData().getItems());
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Both explore paths end here, so subscribers get one ExploreItemsResponseEvent type whichever
     * endpoint answered.
     */
    private void onExploreItems(List<ListingItem> items) {
        eventBus.post(new ExploreItemsResponseEvent(items));
    }
}
