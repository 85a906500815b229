/*
 * Registers each object that F1RSTModule's @Provides methods build with a Dagger 1 object graph,
 * and lists the classes that graph may inject into. getBindings gives the graph one binding per
 * provided type, keyed by that type's fully qualified name. The graph calls attach on each binding
 * to resolve the keys it depends on, then getDependencies to check that those keys resolve, and
 * only then get, which passes the resolved values to the matching module method. Dependencies run
 * from Context, EventBus, SharedPreferences and Preferences, through one RestAdapter, to the three
 * API interfaces and then to the client objects that wrap them. Every binding is created with
 * singleton=true, so the graph calls each module method at most once and shares the result.
 */
package com.torlebex.f1rst;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlebex.f1rst.api.MenuCatalogueApi;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.api.UsersApi;
import com.torlebex.f1rst.api.UsersClient;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;
import com.torlebex.f1rst.main.explore.PlacesApi;
import com.torlebex.f1rst.main.explore.PlacesClient;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Binds F1RSTModule to the graph. The type parameter and the class passed to super tell the graph
 * which module instance getBindings receives.
 */
public final class F1RSTModule$$ModuleAdapter extends ModuleAdapter<F1RSTModule> {
  /**
   * Holds a members/<class> key for each class that may be passed to the graph's inject call. It
   * names the same classes as the injects list on F1RSTModule, and the graph rejects an inject
   * call for a class named in neither. Two classes appear twice in the array; the repeated key
   * resolves to the same entry.
   */
  private static final String[] INJECTS = { "members/com.torlebex.f1rst.trending.TrendingActivity", "members/com.torlebex.f1rst.place_profile.PlaceProfile", "members/com.torlebex.f1rst.explore.ExploreSearchActivity", "members/com.torlebex.f1rst.navigation.MainNavigation", "members/com.torlebex.f1rst.menu_catalogue.CreateOrEditMenuItemFormActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuLimitReachedActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuItemCategoryChooserActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueListFragment", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueCarouselFragment", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueAllReviewsActivity", "members/com.torlebex.f1rst.menu_catalogue.SingleCategoryItemsActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuItemActivity", "members/com.torlebex.f1rst.menu_catalogue.CatalogueAddCategoryActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueAddReviewActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueFilteringActivity", "members/com.torlebex.f1rst.user_profile.UserProfile", "members/com.torlebex.f1rst.activity.ActivityFeedActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuItemPhotosActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuItemSwipeablePhotosActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuItemLikesActivity", "members/com.torlebex.f1rst.SplashActivity", "members/com.torlebex.f1rst.login.LoginActivity", "members/com.torlebex.f1rst.login.CreateAccountActivity", "members/com.torlebex.f1rst.login.RegisterActivity", "members/com.torlebex.f1rst.login.TipsActivity", "members/com.torlebex.f1rst.onboarding.NewWhiteOnboardingActivity", "members/com.torlebex.f1rst.onboarding.NewWhiteOnboardingActivity$WhiteOnboardingPage", "members/com.torlebex.f1rst.explore.ExploreActivity", "members/com.torlebex.f1rst.navigation.MainNavigation", "members/com.torlebex.f1rst.BrowseActivity", "members/com.torlebex.f1rst.place_profile.UploadPhotoActivity", "members/com.torlebex.f1rst.checkin.CheckinAtPlaceActivity", "members/com.torlebex.f1rst.place_profile.WriteReviewActivity", "members/com.torlebex.f1rst.gcm.GCMRegister", "members/com.torlebex.f1rst.MainActivity", "members/com.torlebex.f1rst.main.NewMainActivity", "members/com.torlebex.f1rst.main.navigation.NavigationFragment", "members/com.torlebex.f1rst.main.explore.ui.ExplorePlacesFragment", "members/com.torlebex.f1rst.main.explore.ExploreItemsFragment", "members/com.torlebex.f1rst.main.activity.ActivityFragment", "members/com.torlebex.f1rst.login.FacebookLogin", "members/com.torlebex.f1rst.settings.ChangePasswordFragment", "members/com.torlebex.f1rst.settings.DatePickerFragment", "members/com.torlebex.f1rst.settings.PrivacySettingsFragment", "members/com.torlebex.f1rst.activity.ActivityMapActivity", "members/com.torlebex.f1rst.activity.CommentActivity", "members/com.torlebex.f1rst.add_edit_business.AddBusiness", "members/com.torlebex.f1rst.add_edit_business.AddBusinessCategories", "members/com.torlebex.f1rst.add_edit_business.ChooseCountryOrCityActivity", "members/com.torlebex.f1rst.add_edit_business.ContactsInformation", "members/com.torlebex.f1rst.add_edit_business.EditBusinessMain", "members/com.torlebex.f1rst.add_edit_business.EditCategories", "members/com.torlebex.f1rst.add_edit_business.EditServicesActivity", "members/com.torlebex.f1rst.add_edit_business.EditWorkingHours", "members/com.torlebex.f1rst.add_edit_business.MapBusinessActivity", "members/com.torlebex.f1rst.add_edit_business.PaymentEdit", "members/com.torlebex.f1rst.add_edit_business.SubCategories", "members/com.torlebex.f1rst.add_edit_business.SuccessfullSubmissionActivity", "members/com.torlebex.f1rst.add_edit_business.TestStatusAndLocation", "members/com.torlebex.f1rst.badges.BadgeInfoActivity", "members/com.torlebex.f1rst.badges.BadgesActivity", "members/com.torlebex.f1rst.checkin.CheckinActivity", "members/com.torlebex.f1rst.checkin.CheckinHistory", "members/com.torlebex.f1rst.explore.ExploreMapActivity", "members/com.torlebex.f1rst.explore.ExploreSearchActivity", "members/com.torlebex.f1rst.find_friends.AllFriendsActivity", "members/com.torlebex.f1rst.find_friends.FacebookFriendsActivity", "members/com.torlebex.f1rst.find_friends.FindFriends", "members/com.torlebex.f1rst.find_friends.SearchFriendsActivity", "members/com.torlebex.f1rst.leaderboard.LeaderboardActivity", "members/com.torlebex.f1rst.login.ForgottenPasswordActivity", "members/com.torlebex.f1rst.menu_catalogue.UploadMenuItemPhotoActivity", "members/com.torlebex.f1rst.non_registered.LoginActivityActivity", "members/com.torlebex.f1rst.non_registered.LoginCheckinActivity", "members/com.torlebex.f1rst.non_registered.LoginCommentActivity", "members/com.torlebex.f1rst.non_registered.LoginFollowActivity", "members/com.torlebex.f1rst.non_registered.LoginFriendsActivity", "members/com.torlebex.f1rst.non_registered.LoginPhotosActivity", "members/com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity", "members/com.torlebex.f1rst.non_registered.LoginReviewActivity", "members/com.torlebex.f1rst.non_registered.LoginSettingsActivity", "members/com.torlebex.f1rst.notifications.AcountNotificationsActivity", "members/com.torlebex.f1rst.notifications.FriendRequest", "members/com.torlebex.f1rst.place_profile.PlaceCheckIns", "members/com.torlebex.f1rst.place_profile.PlaceFollowersActivity", "members/com.torlebex.f1rst.place_profile.PlaceInfoActivity", "members/com.torlebex.f1rst.place_profile.PlacePhotosActivity", "members/com.torlebex.f1rst.place_profile.PlaceReviewsActivity", "members/com.torlebex.f1rst.place_profile.ReportBusiness", "members/com.torlebex.f1rst.place_profile.ZoomImagesActivity", "members/com.torlebex.f1rst.settings.ChooseCity", "members/com.torlebex.f1rst.settings.ChooseCountry", "members/com.torlebex.f1rst.settings.DistanceUnitsSettings", "members/com.torlebex.f1rst.settings.GiveFeedbackActivity", "members/com.torlebex.f1rst.settings.MainSettingsActivity", "members/com.torlebex.f1rst.settings.NotificationSettings", "members/com.torlebex.f1rst.settings.PrivacySettings", "members/com.torlebex.f1rst.settings.ShareSettings", "members/com.torlebex.f1rst.settings.UserAccountActivity", "members/com.torlebex.f1rst.settings.UserInterestsActivity", "members/com.torlebex.f1rst.share_f1rst.ShareF1rstActivity", "members/com.torlebex.f1rst.user_profile.CompleteUserProfile", "members/com.torlebex.f1rst.user_profile.UserBadges", "members/com.torlebex.f1rst.user_profile.UserCheckIns", "members/com.torlebex.f1rst.user_profile.UserFollowings", "members/com.torlebex.f1rst.user_profile.UserFriendsActivity", "members/com.torlebex.f1rst.user_profile.UserPhotosActivity", "members/com.torlebex.f1rst.user_profile.UserReviews", "members/com.torlebex.f1rst.user_profile.UserZoomImagesActivity", "members/com.torlebex.f1rst.explore.ExplorePlacesAdapter", "members/com.torlebex.f1rst.autocomplete.AutocompleteWhatAdapter", "members/com.torlebex.f1rst.gcm.handler.ItemAddedHandler" };
  /**
   * This array is empty, so no class receives static field injection through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * This array is empty, so the module includes no other modules, and the only bindings it adds
   * are the ones contributed in getBindings.
   */
  private static final Class<?>[] INCLUDES = {  };

  /**
   * The constructor takes no arguments, so the graph can create this adapter without knowing
   * anything about the module instance it will later receive.
   */
  public F1RSTModule$$ModuleAdapter() {
    // The arguments, in order, are the module class, the entry-point keys, the static injections,
    // overrides=false (these bindings do not replace other bindings under the same key), the
    // includes, complete=true, and library=false. The last two are the flags that control how
    // strictly the graph checks for unresolved and unused bindings.
    super(com.torlebex.f1rst.F1RSTModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup map, F1RSTModule module) {
    // Context has no dependencies. Other bindings request it only indirectly, through the module's
    // own context field.
    map.contributeProvidesBinding("android.content.Context", new ProvideAppContextProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.event.EventBus", new ProvideEventBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.api.MenuCatalogueClient", new ProvideMenuCatalogueClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.location.NewLocationService", new ProvideNewLocationServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.MixpanelHandlerInterface", new ProvideMixpanelApiProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.main.explore.PlacesClient", new ProvidePlacesClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.api.UsersClient", new ProvideUsersClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.main.explore.PlacesApi", new ProvidePlacesApiProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.api.UsersApi", new ProvideUsersApiProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.api.MenuCatalogueApi", new ProvideMenuCatalogueApiProvidesAdapter(module));
    // One RestAdapter key serves the three API bindings. Because the binding is a singleton, those
    // bindings share a single adapter along with its interceptor and converter.
    map.contributeProvidesBinding("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences", new ProvideExplorePlaceSortFilterPreferencesProvidesAdapter(module));
  }

  /**
   * Builds the sort and filter preferences object on top of the SharedPreferences binding. It
   * follows the same steps as every adapter here: request in attach, report in getDependencies,
   * build in get.
   */
  public static final class ProvideExplorePlaceSortFilterPreferencesProvidesAdapter extends ProvidesBinding<ExplorePlaceSortFilterPreferences> implements Provider<ExplorePlaceSortFilterPreferences> {
    private final F1RSTModule module;
    /**
     * This field is set by attach and stays null until the graph links the binding, so get must
     * not be called before attach.
     */
    private Binding<SharedPreferences> prefs;

    public ProvideExplorePlaceSortFilterPreferencesProvidesAdapter(F1RSTModule module) {
      // The arguments are the key this binding answers to, singleton=true so the graph caches the
      // first result, the declaring module, and the provider method name used to describe the
      // binding in errors.
      super("com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences", true, "com.torlebex.f1rst.F1RSTModule", "provideExplorePlaceSortFilterPreferences");
      this.module = module;
      // Marks the binding as not library-only, so the graph's unused-binding checks do not exempt
      // it.
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Looks up the SharedPreferences key through the linker. The module class identifies who is
      // asking, and the class loader is where the linker loads a class if it must build the key
      // from an injectable constructor.
      prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", F1RSTModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports SharedPreferences as a provision dependency rather than a members-injection one,
      // so graph validation checks that it resolves.
      getBindings.add(prefs);
    }

    @Override public ExplorePlaceSortFilterPreferences get() {
      // Because the binding is a singleton, this call runs once. Every later request receives the
      // same object, built over the same SharedPreferences instance.
      return module.provideExplorePlaceSortFilterPreferences(prefs.get());
    }
  }

  /**
   * This binding has no dependencies, so it overrides neither attach nor getDependencies, and get
   * calls the module directly.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final F1RSTModule module;

    public ProvideSharedPreferencesProvidesAdapter(F1RSTModule module) {
      super("android.content.SharedPreferences", true, "com.torlebex.f1rst.F1RSTModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(false);
    }

    /**
     * The module opens the preferences through the Context it was constructed with.
     */
    @Override public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  /**
   * Sits between Preferences and the three API bindings. It resolves Preferences and hands it to
   * provideRestAdapter, which reads it inside a per-request interceptor.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final F1RSTModule module;
    /**
     * This is the same Preferences key that the MenuCatalogueClient binding requests, so both
     * resolve to the same binding.
     */
    private Binding<Preferences> prefs;

    public ProvideRestAdapterProvidesAdapter(F1RSTModule module) {
      super("retrofit.RestAdapter", true, "com.torlebex.f1rst.F1RSTModule", "provideRestAdapter");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // The key names com.torlebex.f1rst.Preferences, so the binding must be registered under
      // exactly that name.
      prefs = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", F1RSTModule.class, getClass().getClassLoader());
    }

    /**
     * Only Preferences is reported, because the adapter needs nothing else from the graph. The
     * endpoint, converter and log level are fixed inside the module method.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
    }

    /**
     * Building the adapter resolves Preferences first, so Preferences exists before any API
     * interface is created.
     */
    @Override public RestAdapter get() {
      return module.provideRestAdapter(prefs.get());
    }
  }

  /**
   * This is one of three bindings that turn the shared RestAdapter into an API interface. The
   * three differ only in their key, their return type and the module method they call.
   */
  public static final class ProvideMenuCatalogueApiProvidesAdapter extends ProvidesBinding<MenuCatalogueApi> implements Provider<MenuCatalogueApi> {
    private final F1RSTModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideMenuCatalogueApiProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.api.MenuCatalogueApi", true, "com.torlebex.f1rst.F1RSTModule", "provideMenuCatalogueApi");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Requests the RestAdapter binding under the same key that getBindings registered it with; a
      // mismatch would leave this binding unresolved.
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", F1RSTModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public MenuCatalogueApi get() {
      // Resolving restAdapter may build the RestAdapter and Preferences first, if this is the
      // first API requested.
      return module.provideMenuCatalogueApi(restAdapter.get());
    }
  }

  /**
   * Provides UsersApi from the shared RestAdapter. UsersClient is the only binding in this module
   * that depends on it.
   */
  public static final class ProvideUsersApiProvidesAdapter extends ProvidesBinding<UsersApi> implements Provider<UsersApi> {
    private final F1RSTModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideUsersApiProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.api.UsersApi", true, "com.torlebex.f1rst.F1RSTModule", "provideUsersApi");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", F1RSTModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * The returned interface is created by the shared RestAdapter, so its calls use that adapter's
     * auth interceptor.
     */
    @Override public UsersApi get() {
      return module.provideUsersApi(restAdapter.get());
    }
  }

  /**
   * Provides PlacesApi from the shared RestAdapter. PlacesClient is the only binding in this
   * module that depends on it.
   */
  public static final class ProvidePlacesApiProvidesAdapter extends ProvidesBinding<PlacesApi> implements Provider<PlacesApi> {
    private final F1RSTModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvidePlacesApiProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.main.explore.PlacesApi", true, "com.torlebex.f1rst.F1RSTModule", "providePlacesApi");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", F1RSTModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * The result is cached, so PlacesClient and any injection site that asks for PlacesApi share
     * one interface instance.
     */
    @Override public PlacesApi get() {
      return module.providePlacesApi(restAdapter.get());
    }
  }

  /**
   * Depends on UsersApi. On first use, asking for UsersClient builds, in order, Preferences, the
   * RestAdapter, UsersApi and then the client.
   */
  public static final class ProvideUsersClientProvidesAdapter extends ProvidesBinding<UsersClient> implements Provider<UsersClient> {
    private final F1RSTModule module;
    private Binding<UsersApi> api;

    public ProvideUsersClientProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.api.UsersClient", true, "com.torlebex.f1rst.F1RSTModule", "provideUsersClient");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      api = (Binding<UsersApi>) linker.requestBinding("com.torlebex.f1rst.api.UsersApi", F1RSTModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(api);
    }

    /**
     * api.get() returns the cached UsersApi once that binding has been built.
     */
    @Override public UsersClient get() {
      return module.provideUsersClient(api.get());
    }
  }

  /**
   * Needs two dependencies: the shared EventBus and PlacesApi.
   */
  public static final class ProvidePlacesClientProvidesAdapter extends ProvidesBinding<PlacesClient> implements Provider<PlacesClient> {
    private final F1RSTModule module;
    private Binding<EventBus> eventBus;
    private Binding<PlacesApi> api;

    public ProvidePlacesClientProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.main.explore.PlacesClient", true, "com.torlebex.f1rst.F1RSTModule", "providePlacesClient");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Both keys must be requested here. A binding that is reported in getDependencies but never
     * requested would still be null when get runs.
     */
    @Override public void attach(Linker linker) {
      eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", F1RSTModule.class, getClass().getClassLoader());
      api = (Binding<PlacesApi>) linker.requestBinding("com.torlebex.f1rst.main.explore.PlacesApi", F1RSTModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(eventBus);
      getBindings.add(api);
    }

    /**
     * The argument order matches providePlacesClient(EventBus, PlacesApi). The two types differ,
     * so swapping them would fail to compile instead of passing the wrong objects.
     */
    @Override public PlacesClient get() {
      return module.providePlacesClient(eventBus.get(), api.get());
    }
  }

  /**
   * Has no dependencies. The key is the interface name, so injection sites never see the concrete
   * class the module returns.
   */
  public static final class ProvideMixpanelApiProvidesAdapter extends ProvidesBinding<MixpanelHandlerInterface> implements Provider<MixpanelHandlerInterface> {
    private final F1RSTModule module;

    public ProvideMixpanelApiProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.MixpanelHandlerInterface", true, "com.torlebex.f1rst.F1RSTModule", "provideMixpanelApi");
      this.module = module;
      setLibrary(false);
    }

    @Override public MixpanelHandlerInterface get() {
      return module.provideMixpanelApi();
    }
  }

  /**
   * Has no dependencies; the module builds the service from its stored Context.
   */
  public static final class ProvideNewLocationServiceProvidesAdapter extends ProvidesBinding<NewLocationService> implements Provider<NewLocationService> {
    private final F1RSTModule module;

    public ProvideNewLocationServiceProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.location.NewLocationService", true, "com.torlebex.f1rst.F1RSTModule", "provideNewLocationService");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Because the binding is a singleton, every injection site shares one location service.
     */
    @Override public NewLocationService get() {
      return module.provideNewLocationService();
    }
  }

  /**
   * Needs three dependencies: the MenuCatalogueApi interface, the shared EventBus and Preferences.
   */
  public static final class ProvideMenuCatalogueClientProvidesAdapter extends ProvidesBinding<MenuCatalogueClient> implements Provider<MenuCatalogueClient> {
    private final F1RSTModule module;
    private Binding<MenuCatalogueApi> api;
    private Binding<EventBus> eventBus;
    /**
     * This is the same Preferences key the RestAdapter binding requests, so both resolve to the
     * same binding.
     */
    private Binding<Preferences> prefs;

    public ProvideMenuCatalogueClientProvidesAdapter(F1RSTModule module) {
      super("com.torlebex.f1rst.api.MenuCatalogueClient", true, "com.torlebex.f1rst.F1RSTModule", "provideMenuCatalogueClient");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Each field is filled here, and get uses all three, so none may be left unrequested.
     */
    @Override public void attach(Linker linker) {
      api = (Binding<MenuCatalogueApi>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueApi", F1RSTModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", F1RSTModule.class, getClass().getClassLoader());
      prefs = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", F1RSTModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(prefs);
    }

    /**
     * The argument order matches provideMenuCatalogueClient(MenuCatalogueApi, EventBus,
     * Preferences). Each parameter has a distinct type, so a swap would not compile.
     */
    @Override public MenuCatalogueClient get() {
      return module.provideMenuCatalogueClient(api.get(), eventBus.get(), prefs.get());
    }
  }

  /**
   * Every binding that requests the EventBus key, such as PlacesClient and MenuCatalogueClient,
   * receives this binding's cached result.
   */
  public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<EventBus> implements Provider<EventBus> {
    private final F1RSTModule module;

    public ProvideEventBusProvidesAdapter(F1RSTModule module) {
      super("de.greenrobot.event.EventBus", true, "com.torlebex.f1rst.F1RSTModule", "provideEventBus");
      this.module = module;
      setLibrary(false);
    }

    @Override public EventBus get() {
      return module.provideEventBus();
    }
  }

  /**
   * Returns the Context passed to F1RSTModule's constructor and has no dependencies.
   */
  public static final class ProvideAppContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final F1RSTModule module;

    public ProvideAppContextProvidesAdapter(F1RSTModule module) {
      super("android.content.Context", true, "com.torlebex.f1rst.F1RSTModule", "provideAppContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
      return module.provideAppContext();
    }
  }
}
