/*
 * Holds the constants the app uses to talk to its web service: endpoint URLs built on two base
 * addresses, JSON keys read from responses, form-field names sent in requests, and a few int and
 * MIME values. Every field of an interface is implicitly public, static and final, so the written
 * modifiers add nothing. A class can qualify each name with the interface or implement it and use
 * the names bare. Every value, including those joined with +, is a compile-time constant, so it is
 * copied into each class that reads it, and a changed value only reaches a class once that class
 * is recompiled.
 */
package com.torlebex.f1rst;

/**
 * Declares no methods, so implementing it only brings these names into the implementing class; a
 * field of the same name declared in that class hides the inherited constant.
 */
public interface APIConnectionConstants {

    //Web
    public static final String NEW_API_F1RST = "https://api.placesapp.example/v1/";
    /**
     * Both bases end in a slash, so any path joined with + becomes its own segment. For example,
     * NEW_API_F1RST + "users" ends in v1/users, and API_F1RST + "feedback" ends in api/feedback.
     * Which base an endpoint is built on decides which of the two hosts a request reaches.
     */
    public static final String API_F1RST = "https://www.placesapp.example/api/";

    /**
     * Registration and sign-in share the v1 users path, with sign-in adding a sign_in segment
     * beneath it, so editing NEW_API_F1RST moves both together.
     */
    public static final String POST_REGISTER = NEW_API_F1RST + "users";
    public static final String POST_SIGN_IN = NEW_API_F1RST + "users/sign_in";

    public static final String POST_FEEDBACK = API_F1RST + "feedback";
    public static final String AUTOCOMPLETE_SUBCATEGORIES = API_F1RST + "categories/autocomplete_sub_categories_with_category";

    public static final String GET_COUNTRIES = API_F1RST + "countries";
    /**
     * These two, like GET_FRIENDS_LAST_CHECKINS, SEARCH_FRIENDS and GET_ACTIVITY_FEEDS below,
     * write out the v1 address as a literal instead of joining NEW_API_F1RST, so editing that base
     * constant leaves them unchanged.
     */
    public static final String AUTOCOMPLETE_WHERE = "https://api.placesapp.example/v1/autocomplete/location";
    public static final String AUTOCOMPLETE_WHAT = "https://api.placesapp.example/v1/autocomplete/term";
    public static final String GET_CATEGORIES = API_F1RST + "categories";

    /**
     * REQUEST_AMENITIES and GET_AMENITIES hold the same text and compare equal as strings, so
     * nothing in the value itself tells the two uses apart.
     */
    public static final String REQUEST_AMENITIES = API_F1RST + "amenities";
    public static final String REQUEST_PAYMENT_TYPES = API_F1RST + "payment_types";

    public static final String REPORT_PLACE = API_F1RST + "reports";

    /**
     * Uses the rewards path, and the BADGES and REWARDS keys further down hold that same rewards
     * text.
     */
    public static final String GET_BADGES = API_F1RST + "rewards";
    public static final String GET_AMENITIES = API_F1RST + "amenities";


    /**
     * Unlike GET_PLACE and NEW_GET_PLACE, this value ends in a slash, so text appended directly
     * becomes a segment beneath places with no separator needed.
     */
    public static final String POST_CHECKIN = API_F1RST + "places/";

    public static final String GET_FRIENDS_LAST_CHECKINS = "https://api.placesapp.example/v1/activities/nearby/checkins";
    public static final String GET_EXPLORE_PLACES = NEW_API_F1RST + "places/search";
    /**
     * Already carries a query string with type=achievements and limit=3. Any further parameter
     * must therefore be joined with & instead of ?, and adding LIMIT_PARAM again would repeat that
     * parameter in the request.
     */
    public static final String GET_LEADERBOARD = NEW_API_F1RST + "users/leaderboard?type=achievements&limit=3";
    public static final String SHARE_BY_EMAIL = API_F1RST + "share/mail";
    /**
     * Holds the same text as PUT_PASSWORD two lines down, so the two strings are equal and
     * interchangeable wherever only the address matters.
     */
    public static final String RESET_FORGOTTEN_PASSWORD = NEW_API_F1RST + "users/password";
    public static final String GET_UNREGISTERED = NEW_API_F1RST + "users/unregistered";
    public static final String PUT_PASSWORD = NEW_API_F1RST + "users/password";
    public static final String FACEBOOK_CONNECT = NEW_API_F1RST + "users/me/connect/facebook";
    public static final String GET_FACEBOOK_UNREGISTERED = API_F1RST + "users/me/friendships/facebook_unregistered";
    /**
     * Ends with ?auth_token= and no value, so the token text is appended straight onto the string.
     * Any later parameter needs a leading &. Appending an empty token sends the parameter with no
     * value.
     */
    public static final String GET_INCOMING_FRIEND_REQUESTS = NEW_API_F1RST + "users/me/friendships/incoming?auth_token=";
    public static final String SEARCH_FRIENDS = "https://api.placesapp.example/v1/users/search";
    /**
     * Contains the literal markers :user_id and :activity_id, so the string is not a usable
     * address until both are replaced with real ids. The GET form also carries show_hidden=1 in
     * its query. The POST form below has the same path markers but no query.
     */
    public static final String GET_ACTIVITY_COMMENTS = NEW_API_F1RST + "users/:user_id/activities/:activity_id/comments?show_hidden=1";
    public static final String POST_ACTIVITY_COMMENT = NEW_API_F1RST + "users/:user_id/activities/:activity_id/comments";

    public static final String GET_ACTIVITY_FEEDS = "https://api.placesapp.example/v1/activities";
    /**
     * GET_USER and NEW_GET_USER share the users path on different bases, as do GET_PLACE and
     * NEW_GET_PLACE. None of the four ends in a slash, so an appended id needs its own leading /.
     */
    public static final String GET_USER = API_F1RST + "users";
    public static final String NEW_GET_USER = NEW_API_F1RST +"users";
    public static final String NEW_GET_PLACE = NEW_API_F1RST + "places";
    public static final String GET_PLACE = API_F1RST +"places";

    //JSON
    public static final String DATA = "data";
    /**
     * Keys named with an EXTRA_ prefix. Several share their text with unprefixed keys further
     * down; for example, EXTRA_ID and ID are both id, and EXTRA_CITIES and CITIES are both cities.
     * Either name therefore reads or writes the same entry.
     */
    public static final String EXTRA_CHECKIN = "checkin";
    public static final String EXTRA_PAYMENT_TYPES = "payment_types";
    public static final String EXTRA_AMENITIES = "place_amenities";
    public static final String EXTRA_PHONE_NUMBERS = "phone_numbers";
    public static final String EXTRA_SAVED_PHONE_NUMBERS = "saved_phone_numbers";

    public static final String EXTRA_ALL_CATEGORIES = "all_categories";
    public static final String EXTRA_ALL_FB_FRIENDS = "fb_friends";
    public static final String EXTRA_ALL_FB_FRIENDS_IN_F1RST = "fb_friends_in_f1rst";
    /**
     * Holds the same text as EXTRA_ALL_CATEGORIES, so if both are used as keys in one map or
     * bundle they address a single entry.
     */
    public static final String EXTRA_APPOINTMENTS = "all_categories";
    public static final String EXTRA_AMENITIES_IDS = "place_amenities_ids";
    public static final String EXTRA_PAYMENT_TYPES_IDS = "payment_types_ids";
    /**
     * A MIME wildcard that matches any image subtype, such as image/png or image/jpeg, rather than
     * one format.
     */
    public static final String TYPE_IMAGE = "image/*";
    /**
     * The two int values differ, so code that compares one incoming value against both can tell
     * them apart. A new value added beside them must not reuse either number.
     */
    public static final int SELECT_PICTURE = 10;
    public static final int TAKE_PICTURE = 12;
    public static final String CATEGORIES = "categories";
    /**
     * The trailing empty brackets let a form send this one name once per value, each occurrence
     * adding another id. USER_INTERESTS, EDIT_PAYMENT_TYPES and EDIT_UPDATE follow the same
     * pattern.
     */
    public static final String CATEGORY_IDS_PARAM = "category_ids[]";
    public static final String EXTRA_COUNTRIES = "countries";
    public static final String EXTRA_CITIES = "cities";
    public static final String CITIES = "cities";
    public static final String NEXT = "next";
    public static final String PREV = "prev";
    public static final String PERIOD_PARAM = "period";
    public static final String PAGINATION = "pagination";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CATEGORY = "category";
    public static final String AMENITY = "amenity";
    public static final String AMENITIES = "amenities";
    public static final String PAYMENT_TYPES = "payment_types";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TYPE = "type";
    public static final String ISO2 = "iso2";
    public static final String LATEST_SHOWN_PARAM = "latest_shown";
    public static final String REQUEST = "request";
    public static final String EXTRA_WORKING_HOURS = "working_hours";
    public static final String EXTRA_WORKING_HOURS_HASH = "working_hours_hash";
    public static final String COUNTRY_NAME = "country_name";
    public static final String EXTRA_FILTER = "filter";
    public static final String EXTRA_CATEGORY_ID = "category_id";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_FEED = "feed";
    public static final String EXTRA_FRIENDS = "friends";
    public static final String EXTRA_USER_PROFILE = "user_profile";
    public static final String EXTRA_DISTANCE = "distance";
    /**
     * Holds the same text as EXTRA_DISTANCE, so the two are interchangeable as keys.
     */
    public static final String DISTANCE = "distance";
    public static final String EXTRA_CREATED_AT = "created_at";
    public static final String EXTRA_INSIDE = "inside";
    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_AUTH_TOKEN = "auth_token";
    public static final String EXTRA_PERCENTS = "percents";
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_RECURSIVE = "recursive";
    public static final String EXTRA_WEB_URL = "web_url";
    public static final String EXTRA_BADGE = "badge";
    public static final String EXTRA_NO_MENU = "nomenu";
    public static final String EXTRA_OPEN = "open";
    public static final String EXTRA_WHAT = "what";
    public static final String EXTRA_NO_USER = "nouser";
    public static final String EXTRA_WHERE = "where";
    public static final String EXTRA_IMPROVEMENTS = "improvements";
    public static final String EXTRA_NOTIFICATIONS = "notifications";
    public static final String KEY = "key";
    /**
     * Holds the same text as DATA, so a lookup under either name reaches the same JSON field.
     */
    public static final String KEY_DATA = "data";
    public static final String META = "meta";
    public static final String SUCCESS = "success";
    public static final String COUNT = "count";

    public static final String MESSAGE = "message";
    public static final String ID = "id";
    /**
     * Differs from ID only by the leading underscore, so the two keys name different fields. The
     * same _id spelling sits inside EDIT_PHONE_NUMBER_ID.
     */
    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String GENDER = "gender";
    public static final String BIRTH = "birth";
    public static final String AVATAR = "avatar";
    public static final String THUMB = "thumb";
    public static final String CITY = "city";
    public static final String LOCATION = "location";
    public static final String ADDRESS = "address";
    public static final String STREET = "street";
    public static final String POSTCODE = "postcode";
    /**
     * This key spells out authentication_token, while AUTH_TOKEN_PARAM and EXTRA_AUTH_TOKEN are
     * auth_token, so a value stored under one spelling is not found under the other.
     */
    public static final String AUTH_TOKEN = "authentication_token";
    public static final String DEFAULT_AVATAR = "defaut_avatar";
    public static final String INTERESTS = "interests";
    public static final String CURRENT_USER_FOLLOWS = "current_user_follows";
    /**
     * Holds the same text as CURRENT_USER_FOLLOWS, so both names read the same field.
     */
    public static final String USER_FOLLOWS_PLACE = "current_user_follows";
    public static final String FOLLOWINGS = "followings";
    public static final String FOLLOWERS = "followers";
    public static final String FOLLOWEES = "followees";
    public static final String AUTH_TOKEN_PARAM = "auth_token";
    public static final String FACEBOOK_TOKEN_PARAM = "facebook_access_token";
    public static final String ICON = "icon";
    public static final String REVIEW = "review";
    public static final String PROVIDER = "provider";
    public static final String CODE = "code";
    public static final String TERM = "term";
    public static final String FORMATTED = "formatted";
    public static final String FILTER_PARAM = "filter";
    public static final String EXPLORE_PARAM = "explore";
    public static final String LONG_NAME = "long_name";
    public static final String SHORT_NAME = "short_name";
    public static final String ADDRESS_COMPONENTS = "address_components";
    /**
     * LNG spells longitude as lng, while LON and LON_PARAM use lon. A key from one spelling will
     * not find a value stored under the other.
     */
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String TIME_ZONE = "time_zone";
    public static final String TIME = "time";
    public static final String OPEN_WHOLE_DAY = "open_whole_day";

    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_TYPE = "error_type";

    public static final String PLACE = "place";
    public static final String PLACES = "places";
    public static final String ADDITIONAL = "additional";
    public static final String ADDITIONAL_INFO = "additional_info";
    public static final String WEBSITE = "website";
    public static final String AVAILABLE_OPTIONS = "available_options";
    public static final String CHECKIN = "checkin";
    public static final String CHECKINS = "checkins";
    public static final String FIRST_CHECKIN = "first_checkin";
    public static final String LAST_CHECKIN = "last_checkin";
    public static final String LAST_REVIEW = "last_review";
    public static final String REVIEWS = "reviews";
    public static final String CONTENT = "content";
    public static final String PHOTOS = "photos";
    public static final String TIMETABLE = "timetable";
    public static final String APPOINTMENTS_AVAILABLE = "appointments_available";
    public static final String GALLERY = "gallery";
    public static final String OPEN_EVERY_DAY = "open_everyday";
    public static final String OPEN_AT = "open_at";
    public static final String TYPES = "types";
    public static final String MAYOR = "mayor";
    /**
     * The question mark is part of the key, so a lookup for claimed without it will not match.
     */
    public static final String CLAIMED = "claimed?";
    public static final String TIPS = "tips";
    public static final String CURRENT_VISITORS = "current_visitors";
    public static final String FRIENDS_HAVE_BEEN_HERE = "friends_been_here";
    public static final String CITY_ID = "city_id";
    public static final String COUNTRY_ID = "country_id";
    /**
     * COUNTRY_ID_PARAM repeats COUNTRY_ID, and LEVEL_PARAM repeats LEVEL, so each pair is
     * interchangeable.
     */
    public static final String COUNTRY_ID_PARAM = "country_id";
    public static final String LEVEL = "level";
    public static final String LEVEL_PARAM = "level";
    public static final String STATUS = "status";
    public static final String SOCIAL_CONNECT = "social_connect";
    /**
     * Unlike its neighbours, this holds a value to send rather than the name of a key.
     */
    public static final String PLATFORM = "Android";
    public static final String USER = "user";
    public static final String USER_ID = "user_id";
    public static final String USER_HAS_REWARD = "user_has_reward";
    public static final String EMAIL = "email";
    public static final String TOTAL_COUNT = "total_count";

    public static final String EMERGENCY_SERVICE = "emergency_service";
    public static final String PARAMS = "params";
    public static final String HEADERS = "headers";
    public static final String CITY_NAME = "city_name";
    public static final String DESCRIPTION = "description";
    public static final String ACHIEVEMENTS = "achievements";
    public static final String POINTS = "points";
    public static final String RANK = "rank";
    public static final String REWARDS = "rewards";
    public static final String TOTAL_PLACES = "total_places";
    public static final String TOTAL_CATEGORIES = "total_categories";
    public static final String TOTAL_CITIES = "total_cities";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String GOOGLE_PLUS = "google_plus";
    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String SOCIAL = "social";
    public static final String INCLUDE_FRIENDS_PARAM = "include_friends";
    /**
     * Both parameter names are a single character, and a server reading them needs these exact
     * characters.
     */
    public static final String QUERY_PARAM = "q";
    public static final String LOCATION_PARAM = "l";
    public static final String PHOTO = "photo";
    /**
     * Nests the file under the photo name using the same bracketed form-field style as the
     * user[...], checkin[...] and place[...] keys below.
     */
    public static final String PHOTO_FILE = "photo[file]";

    public static final String FIELDS_PARAM = "fields";
    public static final String SORT_PARAM = "sort";
    /**
     * Each of these keys wraps a bare setting name in privacy_settings[...]. The bare names also
     * exist as separate constants: VIEW_ACTIVITY, FRIEND_REQUEST, PROFILE_VISIBILITY,
     * SHOW_CHECKIN_TO_MANGERS, SHOW_ME_FRIENDS_SOCIAL and LET_EARN_MAYORSHIP. Renaming a setting
     * therefore means editing both strings.
     */
    public static final String VIEW_ACTIVITY_SETTINGS = "privacy_settings[view_activity]";
    public static final String FRIEND_REQUEST_SETTINGS = "privacy_settings[friend_request]";
    public static final String PROFILE_VISIBILITY_SETTINGS = "privacy_settings[profile_visibility]";
    public static final String SHOW_CHECKIN_TO_MANGERS_SETTINGS = "privacy_settings[show_checkin_to_managers]";
    public static final String SHOW_ME_FRIENDS_SOCIAL_SETTINGS = "privacy_settings[show_me_in_friends_checkins_social]";
    public static final String LET_EARN_MAYORSHIP_SETTINGS = "privacy_settings[let_earn_mayorships]";

    /**
     * Each notifications_settings key wraps text that also appears alone among the MOBILE_ keys;
     * for example, this one wraps the text of MOBILE_FRIEND_REQUEST. FB_CHECKIN_SETTINGS, set
     * between them, instead wraps FB_CHECKIN in sharing_settings[...].
     */
    public static final String FRIEND_REQUEST_NOTIFICATION = "notifications_settings[email_friend_request]";
    public static final String FB_CHECKIN_SETTINGS = "sharing_settings[fb_checkin]";
    public static final String FRIEND_CHECKIN = "notifications_settings[email_friend_checkin]";
    public static final String FRIEND_WRITES_REVIEW = "notifications_settings[email_friend_writes_review]";
    public static final String FRIEND_MENTIONS_ME = "notifications_settings[email_friend_mentions_me]";
    public static final String UNLOCK_BADGE = "notifications_settings[email_unlock_badge]";
    public static final String BECOME_MAYOR = "notifications_settings[email_became_mayor]";
    public static final String OUSTED_MAYOR = "notifications_settings[email_ousted_mayor]";
    public static final String FRIEND_SHARE_PLACE = "notifications_settings[email_friend_shares_place]";
    public static final String FRIEND_JOINS = "notifications_settings[email_friend_joins]";
    /**
     * Wraps the same text as MOBILE_ACTIVITY_REPLY, tying it to that constant even though the two
     * names differ.
     */
    public static final String ACTIVITY_REPLAY = "notifications_settings[email_activity_reply]";

    public static final String FRIEND_ID = "friend_id";
    public static final String FRIEND_REQUEST = "friend_request";
    public static final String FRIEND_REQUESTS_SENT = "friend_request_sent";
    public static final String FRIEND_REQUESTS_RECEIVED = "friend_request_received";
    public static final String MESSAGE_VARS = "message_vars";

    public static final String DAY = "day";
    public static final String FORMATTED_ADDRESS = "formatted_address";
    public static final String OPTIONS = "options";

    public static final String VIEW_ACTIVITY = "view_activity";
    public static final String REWARD = "reward";
    public static final String PRIMARY_NUMBER = "primary_number";
    public static final String SHOW_ME_FRIENDS_SOCIAL = "show_me_in_friends_checkins_social";
    public static final String PHONE_NUMBERS = "phone_numbers";
    public static final String TITLE = "title";
    public static final String PRIMARY = "primary";
    public static final String PRIVATE = "private";
    public static final String SUB_CATEGORIES = "sub_categories";
    public static final String AMOUNT = "amount";
    public static final String EMAILS = "emails";
    public static final String REVIEWS_AVERAGE_RATING = "reviews_average_rating";
    public static final String USERNAME = "username";
    public static final String FRIENDS = "friends";
    /**
     * Nests rating and content under review, while RATING, CONTENT and REVIEW stay available as
     * separate bare keys.
     */
    public static final String REVIEW_RATING = "review[rating]";
    public static final String REVIEW_CONTENT = "review[content]";
    public static final String BODY = "body";
    public static final String TEXT = "text";
    public static final String COMMENT = "comment";
    public static final String COMMENTS = "comments";
    /**
     * Nests text under comment in the same bracket style, while TEXT and COMMENT remain separate
     * bare keys.
     */
    public static final String COMMENT_TEXT = "comment[text]";
    public static final String TARGET = "target";
    public static final String TARGET_TYPE = "target_type";
    public static final String CURRENT_API_USER = "current_api_user";
    public static final String URL = "url";
    /**
     * Holds the same text as EXTRA_WEB_URL, so the two are interchangeable.
     */
    public static final String WEB_URL = "web_url";
    public static final String EXTRA_PHOTOS = "photos";
    public static final int IMAGE_LIMIT_SIZE = 5;
    public static final String REDUCED_POINTS = "reduced_points";
    public static final String REWARDING = "rewarding";
    public static final String MARKER = "marker";
    /**
     * Holds the same text as MARKER, so either name picks the same icon field.
     */
    public static final String ICON_MARKER = "marker";
    public static final String ICON_SMALL = "small";
    public static final String ICON_NORMAL = "normal";
    public static final String ICON_65 = "65x65";
    public static final String ICON_85 = "85x85";
    public static final String COLOR = "color";
    /**
     * COLOR_BIG holds ios_big, which differs from BIG, so the two select different entries.
     */
    public static final String COLOR_BIG = "ios_big";
    public static final String BIG = "big";

    //Icons
    public static final String DARK_62 = "dark-62";
    public static final String DARK = "dark";
    public static final String GREY = "grey";
    public static final String TRANSPARENT = "transparent";

    //Place report
    public static final String REPORT_TEXT = "report[text]";
    /**
     * Report fields nest under report[...]. REPORT_EMAIL and REPORT_TEXT carry values, while the
     * remaining four each name one reason in the bracketed form style.
     */
    public static final String REPORT_EMAIL = "report[email]";
    public static final String REPORT_DATED_CONTENT = "report[dated_content]";
    public static final String REPORT_PLACE_NO_LONGER_OPEN = "report[place_no_longer_open]";
    public static final String REPORT_INAPROPRIATE_ABUSE = "report[inappropriate_abuse]";
    public static final String REPORT_OFFENSIVE_IMAGES_OR_REVIEWS = "report[offensive_images_or_reviews]";

    //Register/Edit user
    public static final String USER_FIRST_NAME = "user[first_name]";
    /**
     * Registration and profile fields nest under user[...]. The inner names repeat bare keys such
     * as FIRST_NAME, AVATAR and the text of COUNTRY_ID, and USER_FACEBOOK wraps the text of
     * FACEBOOK_TOKEN_PARAM. USER_INTERESTS ends in [] so that one name can carry several
     * interests.
     */
    public static final String USER_LAST_NAME = "user[last_name]";
    public static final String USER_INTERESTS = "user[interests][]";
    public static final String USER_EMAIL = "user[email]";
    public static final String USER_USERNAME = "user[username]";
    public static final String USER_PASSWORD = "user[password]";
    public static final String USER_COUNTRY = "user[country_id]";
    public static final String USER_CITY = "user[city_id]";
    public static final String USER_BIRTH = "user[birth]";
    public static final String USER_GENDER = "user[gender]";
    public static final String USER_PHOTO = "user[avatar]";
    public static final String USER_FACEBOOK = "user[facebook_access_token]";
    public static final String COMPLETENESS = "completeness";
    public static final String PROFILE = "profile";
    public static final String PROFILE_IMPROVE = "profile_improve";
    public static final String CURRENT_PASSWORD = "current_password";
    public static final String PASSWORD = "password";
    public static final String PASSWORD_CONFIRMATION = "password_confirmation";

    //Checkin
    public static final String CHECKIN_COMMENT = "checkin[comment]";
    /**
     * Check-in fields nest under checkin[...], and CHECKIN_PRIVATE wraps the text of PRIVATE.
     * BROADCAST_PARAM, by contrast, has no wrapper and is sent at the top level.
     */
    public static final String CHECKIN_PHOTO = "checkin[photo]";
    public static final String CHECKIN_LOCAL_HOUR = "checkin[local_hour]";
    public static final String CHECKIN_LOCAL_TIME = "checkin[local_time]";
    public static final String CHECKIN_PRIVATE = "checkin[private]";
    public static final String BROADCAST_PARAM = "broadcast";

    public static final String CITIES_URL = "cities_url";
    public static final String TOTAL_USERS = "total_users";
    public static final String STATISTICS = "statistics";

    //User Activity
    public static final String CATEGORY = "category";
    /**
     * CATEGORY, CREATED_AT and WORKING_HOURS repeat EXTRA_CATEGORY, EXTRA_CREATED_AT and
     * EXTRA_WORKING_HOURS, so each pair addresses the same field.
     */
    public static final String CREATED_AT = "created_at";
    public static final String PLACE_NAME = "place_name";
    public static final String PLACE_ID = "place_id";
    public static final String ACTIVITY = "activity";
    public static final String PLACE_IMAGE = "place_image";
    public static final String RATING = "rating";
    public static final String LONG_DESCRIPTION = "long_description";
    public static final String OWNER = "owner";
    public static final String WORKING_HOURS = "working_hours";
    public static final String LAT_PARAM = "lat";
    public static final String LON_PARAM = "lon";
    public static final String LON = "lon";
    public static final String ORIGIN = "origin";
    public static final String OWNER_ID = "owner_id";
    public static final String NEW = "new";
    public static final String SEEN = "seen";

    //Add business
    public static final String PLACE_NAME_ADDBUSINESS = "place[name]";
    /**
     * The name, street and city keys here hold exactly the text of EDIT_PLACE_NAME,
     * EDIT_PLACE_ADDRESS_STREET and EDIT_PLACE_CITY_ID, so each pair is interchangeable.
     */
    public static final String PLACE_ADDRESS_ADDBUSINESS = "place[address][street]";
    public static final String PLACE_CITY_ADDBUSINESS = "place[address][city_id]";
    public static final String PLACE_PHONE_NUMBER_ADDBUSINESS = "place[phone_number]";
    /**
     * The index is fixed at 0, so as written this key names only the first sub-category entry.
     * EDIT_SUBCATGORIES puts # in that same slot.
     */
    public static final String PLACE_SUBCATEGORIES_ADDBUSINESS = "sub_categories[0][id]";
    public static final String PLACE_AGREE_TERMS = "place[agree_terms]";

    //Place Editing
    public static final String EDIT_PLACE_NAME = "place[name]";
    public static final String EDIT_PLACE_EMAIL = "place[email]";
    public static final String EDIT_PLACE_DESCRIPTION = "place[description]";
    public static final String EDIT_PLACE_AMOUNT = "place[amount]";
    /**
     * Each timetable key holds # where PLACE_SUBCATEGORIES_ADDBUSINESS holds a literal 0, so one
     * entry's keys share whatever index replaces it. The parenthesised suffix is part of the name
     * and must be sent exactly as written.
     */
    public static final String EDIT_PLACE_TIMETABLE_OT00 = "place[timetable_attributes][business_days_attributes][#][ot00(5i)]";
    public static final String EDIT_PLACE_TIMETABLE_OT01 = "place[timetable_attributes][business_days_attributes][#][ot01(5i)]";
    public static final String EDIT_PLACE_TIMETABLE_OT10 = "place[timetable_attributes][business_days_attributes][#][ot10(5i)]";
    public static final String EDIT_PLACE_TIMETABLE_OT11 = "place[timetable_attributes][business_days_attributes][#][ot11(5i)]";
    public static final String EDIT_PLACE_TIMETABLE_CLOSED = "place[timetable_attributes][business_days_attributes][#][closed]";
    public static final String EDIT_PLACE_TIMETABLE_DAY = "place[timetable_attributes][business_days_attributes][#][day]";
    public static final String EDIT_PLACE_WEBSITE = "place[website]";
    public static final String EDIT_PLACE_TIMETABLE_APPOINTMENTS = "place[timetable_attributes][appointments_available]";
    public static final String EDIT_SUBCATGORIES = "sub_categories[#][id]";
    /**
     * Phone-number keys use the same # slot, so one number's primary, title, number, _id and
     * _destroy fields only belong together when they share one index.
     */
    public static final String EDIT_PHONE_NUMBER_PRIMARY = "place[phone_numbers_attributes][#][primary]";
    public static final String EDIT_PHONE_NUMBER_TITLE = "place[phone_numbers_attributes][#][title]";
    public static final String EDIT_PHONE_NUMBER_NUMBER = "place[phone_numbers_attributes][#][number]";
    public static final String EDIT_PHONE_NUMBER_ID = "place[phone_numbers_attributes][#][_id]";
    public static final String EDIT_PHONE_NUMBER_DESTROY = "place[phone_numbers_attributes][#][_destroy]";
    public static final String EDIT_PLACE_ADDRESS_STREET = "place[address][street]";
    public static final String EDIT_PLACE_ADDRESS_POSTCODE = "place[address][postcode]";
    public static final String EDIT_PLACE_CITY_ID = "place[address][city_id]";
    /**
     * These keys use manual_lat and manual_lon, which differ from LAT_PARAM and LON_PARAM, so the
     * pairs are not interchangeable.
     */
    public static final String EDIT_PLACE_ADDRESS_LAT = "place[address][manual_lat]";
    public static final String EDIT_PLACE_ADDRESS_LON = "place[address][manual_lon]";
    /**
     * The option key combines the # index slot with trailing [], so one amenity entry can carry
     * several options under one name.
     */
    public static final String EDIT_PLACE_AMENITY_ID = "amenities[#][id]";
    public static final String EDIT_PLACE_AMENITY_OPTION = "amenities[#][options][]";
    public static final String EDIT_PAYMENT_TYPES = "payment_types[]";
    public static final String EDIT_UPDATE = "update[]";
    public static final String EDIT_PLACE_SOCIAL_FACEBOOK = "place[social_facebook]";

    public static final String ACTIVITY_URL = "activity_url";


    public static final String ACTORS = "actors";
    public static final String RECIPIENT = "recipient";
    public static final String DISPLAY_NAME = "display_name";
    /**
     * Holds rewards, the same text as REWARDS and as the path segment in GET_BADGES.
     */
    public static final String BADGES = "rewards";
    public static final String REWARDS_TO_UNLOCK = "rewards_to_unlock";
    public static final String FB_EARN_MAYOR = "fb_earn_mayor";
    public static final String FB_NEW_BADGE = "fb_new_badge";
    public static final String FB_CHECKIN = "fb_checkin";
    public static final String FB_NEW_REVIEW = "fb_new_review";
    public static final String FB_NEW_PHOTO = "fb_new_photo";
    /**
     * Each of these wraps the matching FB_ key above in sharing_settings[...], as
     * FB_CHECKIN_SETTINGS does for FB_CHECKIN.
     */
    public static final String FB_EARN_MAYOR_SETTINGS = "sharing_settings[fb_earn_mayor]";
    public static final String FB_NEW_BADGE_SETTINGS = "sharing_settings[fb_new_badge]";
    public static final String FB_NEW_REVIEW_SETTINGS = "sharing_settings[fb_new_review]";
    public static final String FB_NEW_PHOTO_SETTINGS = "sharing_settings[fb_new_photo]";
    public static final String TYPE = "type";
    /**
     * Bare forms of the notifications_settings keys above; for example, MOBILE_BECOME_MAYOR holds
     * the text found inside BECOME_MAYOR, so the two must change together.
     */
    public static final String MOBILE_FRIEND_REQUEST = "email_friend_request";
    public static final String MOBILE_FRIEND_CHECKIN = "email_friend_checkin";
    public static final String MOBILE_FRIEND_WRITES_REVIEW = "email_friend_writes_review";
    public static final String MOBILE_FRIEND_MENTIONS_ME = "email_friend_mentions_me";
    public static final String MOBILE_UNLOCK_BADGE = "email_unlock_badge";
    public static final String MOBILE_BECOME_MAYOR = "email_became_mayor";
    public static final String MOBILE_OUSTED_MAYOR = "email_ousted_mayor";
    public static final String MOBILE_FRIEND_SHARE_PLACE = "email_friend_shares_place";
    public static final String MOBILE_FRIEND_JOINS = "email_friend_joins";
    public static final String MOBILE_ACTIVITY_REPLY = "email_activity_reply";

    /**
     * Holds the same text as EXTRA_LIMIT. GET_LEADERBOARD already fixes a limit in its query
     * string.
     */
    public static final String LIMIT_PARAM = "limit";

    public static final String FOLLOWING = "following";

    /**
     * Bare forms of the privacy_settings keys above; each holds the text found inside its matching
     * _SETTINGS constant, so renaming one means renaming the other.
     */
    public static final String SHOW_CHECKIN_TO_MANGERS = "show_checkin_to_managers";
    public static final String PROFILE_VISIBILITY = "profile_visibility";

    public static final String LET_EARN_MAYORSHIP = "let_earn_mayorships";


}
