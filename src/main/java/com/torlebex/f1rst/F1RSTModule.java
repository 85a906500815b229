/*
 * Declares the objects the app's dependency graph supplies and the classes it may inject into. The
 * Context passed to the constructor is the source for the Context binding, the location service
 * and the default SharedPreferences. A Preferences object from the graph configures one Retrofit
 * RestAdapter. The three API interfaces are created from that adapter, and they feed the client
 * objects together with the shared EventBus. Every provider is marked @Singleton, so each object
 * is built once per graph and shared by all injection sites.
 */
package com.torlebex.f1rst;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlebex.f1rst.activity.ActivityFeedActivity;
import com.torlebex.f1rst.activity.ActivityMapActivity;
import com.torlebex.f1rst.activity.CommentActivity;
import com.torlebex.f1rst.add_edit_business.AddBusiness;
import com.torlebex.f1rst.add_edit_business.AddBusinessCategories;
import com.torlebex.f1rst.add_edit_business.ChooseCountryOrCityActivity;
import com.torlebex.f1rst.add_edit_business.ContactsInformation;
import com.torlebex.f1rst.add_edit_business.EditBusinessMain;
import com.torlebex.f1rst.add_edit_business.EditCategories;
import com.torlebex.f1rst.add_edit_business.EditServicesActivity;
import com.torlebex.f1rst.add_edit_business.EditWorkingHours;
import com.torlebex.f1rst.add_edit_business.MapBusinessActivity;
import com.torlebex.f1rst.add_edit_business.PaymentEdit;
import com.torlebex.f1rst.add_edit_business.SubCategories;
import com.torlebex.f1rst.add_edit_business.SuccessfullSubmissionActivity;
import com.torlebex.f1rst.add_edit_business.TestStatusAndLocation;
import com.torlebex.f1rst.api.MenuCatalogueApi;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.api.UsersApi;
import com.torlebex.f1rst.api.UsersClient;
import com.torlebex.f1rst.autocomplete.AutocompleteWhatAdapter;
import com.torlebex.f1rst.badges.BadgeInfoActivity;
import com.torlebex.f1rst.badges.BadgesActivity;
import com.torlebex.f1rst.checkin.CheckinActivity;
import com.torlebex.f1rst.checkin.CheckinAtPlaceActivity;
import com.torlebex.f1rst.checkin.CheckinHistory;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.explore.ExploreMapActivity;
import com.torlebex.f1rst.explore.ExplorePlacesAdapter;
import com.torlebex.f1rst.explore.ExploreSearchActivity;
import com.torlebex.f1rst.find_friends.AllFriendsActivity;
import com.torlebex.f1rst.find_friends.FacebookFriendsActivity;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.find_friends.SearchFriendsActivity;
import com.torlebex.f1rst.gcm.GCMRegister;
import com.torlebex.f1rst.gcm.handler.ItemAddedHandler;
import com.torlebex.f1rst.leaderboard.LeaderboardActivity;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.login.CreateAccountActivity;
import com.torlebex.f1rst.login.FacebookLogin;
import com.torlebex.f1rst.login.ForgottenPasswordActivity;
import com.torlebex.f1rst.login.LoginActivity;
import com.torlebex.f1rst.login.RegisterActivity;
import com.torlebex.f1rst.login.TipsActivity;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.main.activity.ActivityFragment;
import com.torlebex.f1rst.main.explore.ExploreItemsFragment;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;
import com.torlebex.f1rst.main.explore.PlacesApi;
import com.torlebex.f1rst.main.explore.PlacesClient;
import com.torlebex.f1rst.main.explore.ui.ExplorePlacesFragment;
import com.torlebex.f1rst.main.navigation.NavigationFragment;
import com.torlebex.f1rst.menu_catalogue.CatalogueAddCategoryActivity;
import com.torlebex.f1rst.menu_catalogue.CreateOrEditMenuItemFormActivity;
import com.torlebex.f1rst.menu_catalogue.MenuCatalogueActivity;
import com.torlebex.f1rst.menu_catalogue.MenuCatalogueAddReviewActivity;
import com.torlebex.f1rst.menu_catalogue.MenuCatalogueAllReviewsActivity;
import com.torlebex.f1rst.menu_catalogue.MenuCatalogueCarouselFragment;
import com.torlebex.f1rst.menu_catalogue.MenuCatalogueFilteringActivity;
import com.torlebex.f1rst.menu_catalogue.MenuCatalogueListFragment;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.menu_catalogue.MenuItemCategoryChooserActivity;
import com.torlebex.f1rst.menu_catalogue.MenuItemLikesActivity;
import com.torlebex.f1rst.menu_catalogue.MenuItemPhotosActivity;
import com.torlebex.f1rst.menu_catalogue.MenuItemSwipeablePhotosActivity;
import com.torlebex.f1rst.menu_catalogue.MenuLimitReachedActivity;
import com.torlebex.f1rst.menu_catalogue.SingleCategoryItemsActivity;
import com.torlebex.f1rst.menu_catalogue.UploadMenuItemPhotoActivity;
import com.torlebex.f1rst.navigation.MainNavigation;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.non_registered.LoginCommentActivity;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.non_registered.LoginFriendsActivity;
import com.torlebex.f1rst.non_registered.LoginPhotosActivity;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.non_registered.LoginReviewActivity;
import com.torlebex.f1rst.non_registered.LoginSettingsActivity;
import com.torlebex.f1rst.notifications.AcountNotificationsActivity;
import com.torlebex.f1rst.notifications.FriendRequest;
import com.torlebex.f1rst.onboarding.NewWhiteOnboardingActivity;
import com.torlebex.f1rst.place_profile.PlaceCheckIns;
import com.torlebex.f1rst.place_profile.PlaceFollowersActivity;
import com.torlebex.f1rst.place_profile.PlaceInfoActivity;
import com.torlebex.f1rst.place_profile.PlacePhotosActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.place_profile.PlaceReviewsActivity;
import com.torlebex.f1rst.place_profile.ReportBusiness;
import com.torlebex.f1rst.place_profile.UploadPhotoActivity;
import com.torlebex.f1rst.place_profile.WriteReviewActivity;
import com.torlebex.f1rst.place_profile.ZoomImagesActivity;
import com.torlebex.f1rst.settings.ChangePasswordFragment;
import com.torlebex.f1rst.settings.ChooseCity;
import com.torlebex.f1rst.settings.ChooseCountry;
import com.torlebex.f1rst.settings.DatePickerFragment;
import com.torlebex.f1rst.settings.DistanceUnitsSettings;
import com.torlebex.f1rst.settings.GiveFeedbackActivity;
import com.torlebex.f1rst.settings.MainSettingsActivity;
import com.torlebex.f1rst.settings.NotificationSettings;
import com.torlebex.f1rst.settings.PrivacySettings;
import com.torlebex.f1rst.settings.PrivacySettingsFragment;
import com.torlebex.f1rst.settings.ShareSettings;
import com.torlebex.f1rst.settings.UserAccountActivity;
import com.torlebex.f1rst.settings.UserInterestsActivity;
import com.torlebex.f1rst.share_f1rst.ShareF1rstActivity;
import com.torlebex.f1rst.trending.TrendingActivity;
import com.torlebex.f1rst.user_profile.CompleteUserProfile;
import com.torlebex.f1rst.user_profile.UserBadges;
import com.torlebex.f1rst.user_profile.UserCheckIns;
import com.torlebex.f1rst.user_profile.UserFollowings;
import com.torlebex.f1rst.user_profile.UserFriendsActivity;
import com.torlebex.f1rst.user_profile.UserPhotosActivity;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.user_profile.UserReviews;
import com.torlebex.f1rst.user_profile.UserZoomImagesActivity;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * injects lists each class the graph may inject members into. The adapter's INJECTS array holds
 * the same classes as members/ keys, and the two must stay in step. The graph refuses to inject a
 * class that is not listed here.
 */
@Module(
        injects = {TrendingActivity.class, PlaceProfile.class,
                ExploreSearchActivity.class, MainNavigation.class,CreateOrEditMenuItemFormActivity.class,
                MenuLimitReachedActivity.class, MenuItemCategoryChooserActivity.class,MenuCatalogueActivity.class,
                MenuCatalogueListFragment.class, MenuCatalogueCarouselFragment.class,
                MenuCatalogueAllReviewsActivity.class,SingleCategoryItemsActivity.class, MenuItemActivity.class,
                CatalogueAddCategoryActivity.class, MenuCatalogueAddReviewActivity.class,
                MenuCatalogueFilteringActivity.class, UserProfile.class, ActivityFeedActivity.class,
                MenuItemPhotosActivity.class, MenuItemSwipeablePhotosActivity.class, MenuItemLikesActivity.class,
                SplashActivity.class, LoginActivity.class,
                CreateAccountActivity.class, RegisterActivity.class,
                TipsActivity.class, NewWhiteOnboardingActivity.class, NewWhiteOnboardingActivity.WhiteOnboardingPage.class,
                ExploreActivity.class, MainNavigation.class, BrowseActivity.class,
                UploadPhotoActivity.class, CheckinAtPlaceActivity.class, WriteReviewActivity.class,
                GCMRegister.class, MainActivity.class, NewMainActivity.class, NavigationFragment.class,
                ExplorePlacesFragment.class, ExploreItemsFragment.class, ActivityFragment.class, FacebookLogin.class,
                ChangePasswordFragment.class, DatePickerFragment.class, PrivacySettingsFragment.class,
                ActivityMapActivity.class, CommentActivity.class, AddBusiness.class, AddBusinessCategories.class,
                ChooseCountryOrCityActivity.class, ContactsInformation.class, EditBusinessMain.class, EditCategories.class,
                EditServicesActivity.class, EditWorkingHours.class, MapBusinessActivity.class, PaymentEdit.class,
                SubCategories.class, SuccessfullSubmissionActivity.class, TestStatusAndLocation.class,
                BadgeInfoActivity.class, BadgesActivity.class, CheckinActivity.class,
                CheckinHistory.class, ExploreMapActivity.class, ExploreSearchActivity.class,
                AllFriendsActivity.class, FacebookFriendsActivity.class, FindFriends.class, SearchFriendsActivity.class,
                LeaderboardActivity.class, ForgottenPasswordActivity.class, UploadMenuItemPhotoActivity.class,
                LoginActivityActivity.class, LoginCheckinActivity.class, LoginCommentActivity.class,
                LoginFollowActivity.class, LoginFriendsActivity.class, LoginPhotosActivity.class,
                LoginRequiredForActionActivity.class, LoginReviewActivity.class, LoginSettingsActivity.class,
                AcountNotificationsActivity.class, FriendRequest.class, PlaceCheckIns.class,
                PlaceFollowersActivity.class, PlaceInfoActivity.class, PlacePhotosActivity.class,
                PlaceReviewsActivity.class, ReportBusiness.class, ZoomImagesActivity.class, ChooseCity.class,
                ChooseCountry.class, DistanceUnitsSettings.class, GiveFeedbackActivity.class, MainSettingsActivity.class,
                NotificationSettings.class, PrivacySettings.class, ShareSettings.class, UserAccountActivity.class,
                UserInterestsActivity.class, ShareF1rstActivity.class, CompleteUserProfile.class, UserBadges.class,
                UserCheckIns.class, UserFollowings.class, UserFriendsActivity.class, UserPhotosActivity.class,
                UserReviews.class, UserZoomImagesActivity.class, ExplorePlacesAdapter.class, AutocompleteWhatAdapter.class,
                ItemAddedHandler.class
        })
public final class F1RSTModule {
    // Stored for the life of the module, and so of the graph. The location service, the
    // SharedPreferences and the Context binding are all derived from it.
    private final Context context;

    public F1RSTModule(final Context context) {
        this.context = context;
    }

    // Hands back the same Context the constructor received, so injection sites that ask for a
    // Context get this one rather than their own.
    @Provides
    @Singleton
    public Context provideAppContext() {
        return context;
    }

    // EventBus.getDefault() returns the library's process-wide instance. Code that posts to the
    // default bus directly therefore reaches the same subscribers as code that injects it.
    @Provides
    @Singleton
    public EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    // All three parameters come from the graph. The api argument is the interface created by the
    // shared RestAdapter, and prefs is the same Preferences that the RestAdapter uses for its auth
    // token.
    @Provides
    @Singleton
    public MenuCatalogueClient provideMenuCatalogueClient(final MenuCatalogueApi api, final EventBus eventBus, final Preferences prefs) {
        return new MenuCatalogueClient(api, eventBus, prefs);
    }


    // Builds the service from the stored Context. Because the provider is a singleton, only one
    // service exists per graph.
    @Provides
    @Singleton
    public NewLocationService provideNewLocationService(){
        return new NewLocationService(this.context);
    }


    // Binds the handler interface to the stub implementation created here. Every injection site
    // receives this one instance.
    @Provides
    @Singleton
    public MixpanelHandlerInterface provideMixpanelApi(){
        return new MixpanelHandlerStub();
    }

    // Combines the shared EventBus with the PlacesApi interface created by the RestAdapter.
    @Provides
    @Singleton
    public PlacesClient providePlacesClient(EventBus eventBus, PlacesApi placesApi) {
        return new PlacesClient(eventBus, placesApi);
    }

    // Wraps the UsersApi interface created by the shared RestAdapter.
    @Provides
    @Singleton
    public UsersClient provideUsersClient(UsersApi usersApi) {
        return new UsersClient(usersApi);
    }

    // restAdapter.create returns a proxy whose methods become HTTP calls on the adapter's
    // endpoint, using its interceptor and Gson converter.
    @Provides
    @Singleton
    public PlacesApi providePlacesApi(RestAdapter restAdapter) {
        return restAdapter.create(PlacesApi.class);
    }

    // Follows the same steps as providePlacesApi, for the users interface.
    @Provides
    @Singleton
    public UsersApi provideUsersApi(RestAdapter restAdapter) {
        return restAdapter.create(UsersApi.class);
    }

    // Follows the same steps as providePlacesApi, for the menu catalogue interface.
    @Provides
    @Singleton
    public MenuCatalogueApi provideMenuCatalogueApi(RestAdapter restAdapter) {
        return restAdapter.create(MenuCatalogueApi.class);
    }

    // Builds the single HTTP adapter that the three API interfaces share. Preferences is handed to
    // the interceptor instead of being read here, so the token is looked up for each request
    // rather than fixed when the adapter is built.
    @Provides
    @Singleton
    public RestAdapter provideRestAdapter(Preferences prefs) {


        // The Gson converter uses LOWER_CASE_WITH_UNDERSCORES, which maps a Java field named
        // authToken to the JSON name auth_token in both directions. LogLevel.NONE keeps requests
        // and responses out of the log.
        return new RestAdapter.Builder()
                .setEndpoint("https://api.sample-service.example/v1/")
                .setRequestInterceptor(createRequestInterceptor(prefs))
                .setConverter(new GsonConverter(new GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                .create()
                ))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
    }

    // Appends the stored auth token as a query parameter to every request
    private RequestInterceptor createRequestInterceptor(final Preferences prefs) {
        // Retrofit runs intercept for each request, and getAuthToken is called inside it. The
        // token used is therefore whatever prefs returns at request time.
        return new RequestInterceptor() {
            @Override
            public void intercept(final RequestFacade request) {
                // A null token leaves the request without an auth_token parameter; any other value
                // is sent.
                if (prefs.getAuthToken() != null) {
                    // addEncodedQueryParam treats the value as already URL-encoded, so the token
                    // goes into the query string as is.
                    request.addEncodedQueryParam("auth_token", prefs.getAuthToken());
                }
            }
        };
    }

    // Opens the app's default shared-preferences file through the stored Context.
    // PreferenceManager resolves that file from the package, so any Context of the same app
    // reaches the same file.
    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences(){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Wraps the SharedPreferences provided above, so the settings this object keeps are stored in
    // the default preferences file.
    @Provides
    @Singleton
    public ExplorePlaceSortFilterPreferences provideExplorePlaceSortFilterPreferences(SharedPreferences prefs) {
        return new ExplorePlaceSortFilterPreferences(prefs);
    }
}
