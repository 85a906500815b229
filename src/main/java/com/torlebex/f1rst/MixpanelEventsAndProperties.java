/*
 * Names the analytics events and their attributes as string constants. Interface fields are
 * implicitly public static final, so a class can implement the interface or reference the names
 * directly. Callers pass the string values, not the constant names, to MixpanelHandlerInterface,
 * so editing a value changes the name the handler receives.
 */
package com.torlebex.f1rst;

/**
 *This class hold events and properties that are tracked
 */
public interface MixpanelEventsAndProperties {

	// Event names
	String KEY_CHECK_IN = "Check in";
	String KEY_ACTIVITY = "Activity";
	String KEY_REVIEW = "Review";
	String KEY_EXPLORE = "Explore";
	String KEY_FOLLOW = "Follow";
	String KEY_LIKE_MENU_CATALOGUE_ITEM = "Like Menu Catalogue Item";
	String KEY_SHARE_MENU_CATALOGUE_ITEM = "Share Menu Catalogue Item";
	String KEY_REVIEW_MENU_CATALOGUE_ITEM = "Review Menu Catalogue Item";
	String KEY_TRY_MENU_CATALOGUE_ITEM = "Try Menu Catalogue Item";
	String KEY_ADD_MENU_CATALOGUE_ITEM = "Create Menu Catalogue Item";
	String KEY_LOGIN = "Login";
	String KEY_SIGN_UP_WITH_FACEBOOK = "Sign up with Facebook";
	String KEY_CONTINUE_WITHOUT_REGISTERING = "Continue without registering";
	String KEY_LOGIN_VIA_FACEBOOK = "Login via Facebook";
	String KEY_SIGN_UP_WITH_FORM = "Sign up with form";
	/**
	 * BrowseActivity tracks this with KEY_SEARCH_TEXT set to the raw search text.
	 */
	String KEY_SEARCH = "Search";
	String KEY_VIEW = "View";
	String KEY_DOWNLOAD_APP = "Download App";
	/**
	 * BrowseActivity tracks this with the chosen category's name as the value.
	 */
	String KEY_BROWSE_CATEGORY = "Browse Category";
	String KEY_ADD_FRIENDS = "Add Friends";
	String KEY_INVITE_FRIENDS = "Invite Friends";
	String KEY_EXPLORE_PLACES = "Explore Places";
	String KEY_EXPLORE_ITEMS = "Explore Items";
	String KEY_ADD_PHOTO = "Add Photo";
	String KEY_GET_DIRECTIONS = "Get Directions Via Place Profile";
	String KEY_CALL_BUSINESS = "Call Business";
	String KEY_VIEW_MENU_CATALOGUE = "View Menu Catalogue";

	// Attribute names
	String KEY_SEARCH_TEXT = "SearchText";
	String KEY_AUTOCOMPLETE_TEXT = "AutoCompleteText";
	String KEY_VIEWED_USER = "ViewedUser";
	String KEY_BUSINESS_PROFILE = "Business Profile View";
	String KEY_USER_PROFILE = "User Profile";
	
	//tutorial
	String KEY_SCREEN_NAME = "Screen Name";
	
}
