/*
 * Holds one venue record decoded from a JSON API response and carries it between Android
 * components, either as a Parcel or through Java serialization. parseFromJSON builds a fresh
 * instance and fills its public fields from the response's "data" object, flattening nested JSON
 * into string or double maps. The with... methods return a copy that differs in one field and
 * shares every other reference, or the same instance when nothing changes. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same fixed order, and CREATOR
 * connects them for Android. Equality and hashing depend only on id.
 */
package com.torlebex.f1rst.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.ListingWrapper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public and mutable, yet the with... methods also let callers treat an instance as
 * a value. Serializable covers Java serialization, and the explicit Parcel code covers Android
 * binder transport, so a new field must be added to both paths.
 */
public class Place implements APIConnectionConstants, Serializable, Parcelable {
    /**
     * Pinned so that serialized instances stay readable after recompilation, as long as the field
     * set remains compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only field that equals and hashCode inspect, so two places with different content but
     * the same id count as equal. parseFromJSON reads it from data.id as a required string.
     */
    public String id;
    public String name;
    /**
     * parseFromJSON fills this from the JSON key "primary_number", not from a key with the field's
     * own name.
     */
    public String phone_number;
    public String web_url;
    public String email;
    public String website;
    /**
     * A tri-state Boolean: null, false and true all survive a parcel round trip because null is
     * written as -1.
     */
    public Boolean defaut_avatar;
    public String description;
    /**
     * parseFromJSON never sets this, so it stays at 0.0 unless the constructor or withRating
     * supplies it. The parsed review average is stored instead in statistics under
     * "reviews_average_rating".
     */
    public double rating;
    /**
     * parseFromJSON does not set this either, so it is null unless the constructor or withOption
     * supplies it.
     */
    public String option;
    public String additional_info;
    public String amount;
    public boolean open_everyday;
    public boolean emergency_service;
    public boolean open_whole_day;
    public boolean claimed;
    public boolean appointments_available;
    /**
     * parseFromJSON stores exactly the keys "street" and "postcode". Coordinates and city go into
     * placeLocation and city, even though they come from inside the same JSON address object.
     */
    public HashMap<String, String> address;
    /**
     * Filled with the keys "profile" and "activity", both copied from data.avatar.
     */
    public HashMap<String, String> avatar;
    /**
     * Holds "lon" and "lat" as Double values taken from address.location. Its values may be null,
     * which is why the parcel code writes a presence flag before each value.
     */
    public HashMap<String, Double> placeLocation;
    /**
     * Keys are "id", "name", "icon" (the 65x65 icon) and "dark-62" (the dark icon). isRestaurant
     * reads "name" from this map.
     */
    public HashMap<String, String> category;
    /**
     * Keys are "name", "id", "country_id" and "country_name", taken from address.city.
     */
    public HashMap<String, String> city;
    /**
     * Flattens data.last_review together with its user and avatar into one map. Keys are
     * "content", "rating", "created_at", "user_id", "display_name", "first_name" and "profile". It
     * stays null when last_review is null or absent.
     */
    public HashMap<String, String> last_reviews;
    /**
     * Flattened from data.first_checkin with keys "id", "comment", "private", "created_at",
     * "user_id", "display_name" and "profile". It stays null when the JSON value is null, absent
     * or an empty object.
     */
    public HashMap<String, String> first_checkin;
    /**
     * Holds "id", "display_name" and "profile". The profile may be the empty string, because it is
     * read with optString.
     */
    public HashMap<String, String> mayor;
    /**
     * Keys are "checkins", "followers", "photos", "reviews" and "reviews_average_rating". Every
     * value is stored as a double, so a JSON count of 12 becomes 12.0.
     */
    public HashMap<String, Double> statistics;
    /**
     * Holds "facebook", "twitter" and "google_plus" when data.social is non-empty; otherwise it is
     * null.
     */
    public HashMap<String, String> social;
    /**
     * Each entry maps "id", "title", "primary" and "formatted". "primary" holds the text "true" or
     * "false", not a Boolean.
     */
    public ArrayList<HashMap<String, String>> phone_numbers;
    /**
     * Built by PaymentTypes.parseFromJSON. It is null when the JSON array is empty.
     */
    public ArrayList<PaymentTypes> payment_types;
    /**
     * Each entry has an "amenity" key and, when the JSON options value is not null, an "options"
     * key holding only the first option or "".
     */
    public ArrayList<HashMap<String, String>> amenities;
    /**
     * Filled from data.friends_been_here. Each visitor entry has "id", "display_name", "city_name"
     * and "profile".
     */
    public ArrayList<HashMap<String, String>> visitors;
    /**
     * Each entry has the keys "day" and "time". It stays null when there is no timetable.
     */
    public ArrayList<HashMap<String, String>> working_hours;
    /**
     * Each entry has the keys "id" and "name". Unlike the other lists, parseFromJSON sets this to
     * an empty list rather than null when the JSON array is empty.
     */
    public ArrayList<HashMap<String, String>> sub_categories;
    /**
     * A typed view of the same JSON amenities array that feeds amenities. It is set only when that
     * array is non-empty.
     */
    public ArrayList<Amenity> amenities_list;
    /**
     * Decoded by Gson from data.listing, and the base that withItem rebuilds.
     */
    public ListingWrapper listing;
    /**
     * Stays false unless the response carries the key. The parcel format stores it between
     * sub_categories and amenities_list.
     */
    public boolean current_user_follows = false;

    /**
     * Assigns every argument directly without copying, so the maps and lists stay shared with the
     * caller and with any instance derived through the with... methods.
     */
    public Place(String id, String name, String phone_number, String web_url, String email, String website, Boolean defaut_avatar, String description,
            double rating, String option, String additional_info, String amount, boolean open_everyday, boolean emergency_service, boolean open_whole_day,
            boolean claimed, boolean appointments_available, HashMap<String, String> address, HashMap<String, String> avatar,
            HashMap<String, Double> placeLocation, HashMap<String, String> category, HashMap<String, String> city,
            HashMap<String, String> last_reviews, HashMap<String, String> first_checkin, HashMap<String, String> mayor,
            HashMap<String, Double> statistics, HashMap<String, String> social, ArrayList<HashMap<String, String>> phone_numbers,
            ArrayList<PaymentTypes> payment_types, ArrayList<HashMap<String, String>> amenities, ArrayList<HashMap<String, String>> visitors,
            ArrayList<HashMap<String, String>> working_hours, ArrayList<HashMap<String, String>> sub_categories, boolean current_user_follows, ArrayList<Amenity> amenities_list, 
            ListingWrapper listing) {
        super();
        this.id = id;
        this.name = name;
        this.phone_number = phone_number;
        this.web_url = web_url;
        this.email = email;
        this.website = website;
        this.defaut_avatar = defaut_avatar;
        this.description = description;
        this.rating = rating;
        this.option = option;
        this.additional_info = additional_info;
        this.amount = amount;
        this.open_everyday = open_everyday;
        this.emergency_service = emergency_service;
        this.open_whole_day = open_whole_day;
        this.claimed = claimed;
        this.appointments_available = appointments_available;
        this.address = address;
        this.avatar = avatar;
        this.placeLocation = placeLocation;
        this.category = category;
        this.city = city;
        this.last_reviews = last_reviews;
        this.first_checkin = first_checkin;
        this.mayor = mayor;
        this.statistics = statistics;
        this.social = social;
        this.phone_numbers = phone_numbers;
        this.payment_types = payment_types;
        this.amenities = amenities;
        this.visitors = visitors;
        this.working_hours = working_hours;
        this.sub_categories = sub_categories;
        this.current_user_follows = current_user_follows;
        this.amenities_list = amenities_list;
        this.listing = listing;
    }

    /**
     * Checks ==, which is a reference check for Strings. An id with equal text held in a different
     * String instance therefore still produces a new Place.
     */
    public Place withId(String id) {
        if (this.id == id)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns this when the same String reference is passed in. Otherwise it builds a copy that
     * shares every collection with the current instance.
     */
    public Place withName(String name) {
        if (this.name == name)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Same copy-on-change pattern as the other with... methods. Changing phone_number here does
     * not update the "primary" flags stored inside phone_numbers.
     */
    public Place withPhone_number(String phone_number) {
        if (this.phone_number == phone_number)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a new instance differing only in web_url, unless the argument is the identical
     * reference already held.
     */
    public Place withWeb_url(String web_url) {
        if (this.web_url == web_url)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Reference comparison on email decides whether a copy is made, the same as for the other
     * String fields.
     */
    public Place withEmail(String email) {
        if (this.email == email)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Produces a copy with a new website. Every map and list in the copy is the same object as in
     * this instance.
     */
    public Place withWebsite(String website) {
        if (this.website == website)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Compares Boolean references. Autoboxed true or false values come from Boolean.valueOf and
     * are shared constants, so passing the value already held returns this; null compared with
     * null also returns this.
     */
    public Place withDefaut_avatar(Boolean defaut_avatar) {
        if (this.defaut_avatar == defaut_avatar)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns this only for the identical description reference; otherwise it returns a copy.
     */
    public Place withDescription(String description) {
        if (this.description == description)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Compares with == on a double. NaN never equals itself, so withRating(Double.NaN) on a NaN
     * rating still returns a new copy, while 4.5 passed against 4.5 returns this.
     */
    public Place withRating(double rating) {
        if (this.rating == rating)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy with a new option, or this when the same reference is passed.
     */
    public Place withOption(String option) {
        if (this.option == option)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Copy-on-change for additional_info, following the same rule as the other String setters.
     */
    public Place withAdditional_info(String additional_info) {
        if (this.additional_info == additional_info)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * amount is kept as a String, exactly as read from JSON. This method only swaps the reference
     * and never parses the amount.
     */
    public Place withAmount(String amount) {
        if (this.amount == amount)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Primitive booleans compare by value, so passing the current flag always returns this, with
     * no allocation.
     */
    public Place withOpen_everyday(boolean open_everyday) {
        if (this.open_everyday == open_everyday)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns this when emergency_service already matches; otherwise it returns a copy with the
     * flag flipped.
     */
    public Place withEmergency_service(boolean emergency_service) {
        if (this.emergency_service == emergency_service)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Value comparison on the boolean, as in the other flag setters.
     */
    public Place withOpen_whole_day(boolean open_whole_day) {
        if (this.open_whole_day == open_whole_day)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy only when the claimed flag actually changes.
     */
    public Place withClaimed(boolean claimed) {
        if (this.claimed == claimed)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Same value check as the other boolean with... methods.
     */
    public Place withAppointments_available(boolean appointments_available) {
        if (this.appointments_available == appointments_available)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Identity check on the map. Editing the held address map in place and passing it back returns
     * this, because the map is the same object.
     */
    public Place withAddress(HashMap<String, String> address) {
        if (this.address == address)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Replaces the avatar map reference. The old map is still shared by this instance.
     */
    public Place withAvatar(HashMap<String, String> avatar) {
        if (this.avatar == avatar)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Swaps the coordinate map. A copy is made only for a different map object, even if that map
     * has identical entries.
     */
    public Place withPlaceLocation(HashMap<String, Double> placeLocation) {
        if (this.placeLocation == placeLocation)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Changing the category map changes what isRestaurant reports on the returned copy.
     */
    public Place withCategory(HashMap<String, String> category) {
        if (this.category == category)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Identity-based copy for the city map.
     */
    public Place withCity(HashMap<String, String> city) {
        if (this.city == city)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy holding the given review map, or this for the same reference.
     */
    public Place withLast_reviews(HashMap<String, String> last_reviews) {
        if (this.last_reviews == last_reviews)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy holding the given first-checkin map, or this for the same reference.
     */
    public Place withFirst_checkin(HashMap<String, String> first_checkin) {
        if (this.first_checkin == first_checkin)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy holding the given mayor map, or this for the same reference.
     */
    public Place withMayor(HashMap<String, String> mayor) {
        if (this.mayor == mayor)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Identity check on the statistics map decides between returning this and building a copy.
     */
    public Place withStatistics(HashMap<String, Double> statistics) {
        if (this.statistics == statistics)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy holding the given social map, or this for the same reference.
     */
    public Place withSocial(HashMap<String, String> social) {
        if (this.social == social)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * The list itself is compared by reference, not by its elements.
     */
    public Place withPhone_numbers(ArrayList<HashMap<String, String>> phone_numbers) {
        if (this.phone_numbers == phone_numbers)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Replaces the payment type list reference. The copy shares the elements with whatever list is
     * passed in.
     */
    public Place withPayment_types(ArrayList<PaymentTypes> payment_types) {
        if (this.payment_types == payment_types)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Replaces the amenities list but not amenities_list, so the two views of the amenities can
     * drift apart.
     */
    public Place withAmenities(ArrayList<HashMap<String, String>> amenities) {
        if (this.amenities == amenities)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy holding the given visitor list, or this for the same reference.
     */
    public Place withVisitors(ArrayList<HashMap<String, String>> visitors) {
        if (this.visitors == visitors)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy holding the given working hours list, or this for the same reference.
     */
    public Place withWorking_hours(ArrayList<HashMap<String, String>> working_hours) {
        if (this.working_hours == working_hours)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy holding the given sub-category list, or this for the same reference.
     */
    public Place withSub_categories(ArrayList<HashMap<String, String>> sub_categories) {
        if (this.sub_categories == sub_categories)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Leaves every field at its Java default: null, false or 0.0. parseFromJSON starts from this
     * state, and fields it cannot read stay that way.
     */
    public Place() {
        super();
    }

    /**
     * Decodes the layout that writeToParcel produces, reading fields in exactly the same order.
     * Reordering, adding or removing a read without the matching write shifts every later value
     * and corrupts the decoded object.
     */
    protected Place(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone_number = in.readString();
        this.web_url = in.readString();
        this.email = in.readString();
        this.website = in.readString();
        int tmpDefaut_avatar = in.readInt();
        // Reverses the tri-state encoding: -1 gives null, 0 gives false, and any other value gives
        // true.
        this.defaut_avatar = tmpDefaut_avatar == -1 ? null : tmpDefaut_avatar == 0 ? false : true;
        this.description = in.readString();
        this.rating = in.readDouble();
        this.option = in.readString();
        this.additional_info = in.readString();
        this.amount = in.readString();
        // Any non-zero int is read as true, matching the 1 or 0 that writeToParcel emits.
        this.open_everyday = in.readInt() != 0;
        this.emergency_service = in.readInt() != 0;
        this.open_whole_day = in.readInt() != 0;
        this.claimed = in.readInt() != 0;
        this.appointments_available = in.readInt() != 0;
        // The size prefix doubles as a null marker. -1 restores null, 0 restores an empty map, and
        // n is followed by n key and value string pairs. For example, 2 then "street", "Main 1",
        // "postcode", "1000" rebuilds a two-entry address.
        int addressSize = in.readInt();
        if (addressSize == -1) {
            this.address = null;
        }
        else {
            this.address = new HashMap<String, String>();
            // Counts down from the prefix. Because each pair carries its own key, the order in
            // which HashMap iterated during writing does not matter.
            while (addressSize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.address.put(_key, _value);
                addressSize--;
            }
        }
        int avatarSize = in.readInt();
        if (avatarSize == -1) {
            this.avatar = null;
        }
        else {
            this.avatar = new HashMap<String, String>();
            while (avatarSize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.avatar.put(_key, _value);
                avatarSize--;
            }
        }
        // Same size-prefixed layout as address, except that each value is preceded by its own
        // presence flag.
        int placeLocationSize = in.readInt();
        if (placeLocationSize == -1) {
            this.placeLocation = null;
        }
        else {
            this.placeLocation = new HashMap<String, Double>();
            while (placeLocationSize != 0) {
                String _key = in.readString();
                // A 0 flag means the stored Double was null and no double follows it. Otherwise
                // the next item in the parcel is the double value.
                Double _value = in.readInt() == 0 ? null : in.readDouble();
                this.placeLocation.put(_key, _value);
                placeLocationSize--;
            }
        }
        // Same size-prefixed map layout as address, restoring the category keys.
        int categorySize = in.readInt();
        if (categorySize == -1) {
            this.category = null;
        }
        else {
            this.category = new HashMap<String, String>();
            while (categorySize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.category.put(_key, _value);
                categorySize--;
            }
        }
        // Restores the city map with the same size-prefixed encoding.
        int citySize = in.readInt();
        if (citySize == -1) {
            this.city = null;
        }
        else {
            this.city = new HashMap<String, String>();
            while (citySize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.city.put(_key, _value);
                citySize--;
            }
        }
        // Restores last_reviews. -1 keeps it null, as it is when no review was parsed.
        int last_reviewsSize = in.readInt();
        if (last_reviewsSize == -1) {
            this.last_reviews = null;
        }
        else {
            this.last_reviews = new HashMap<String, String>();
            while (last_reviewsSize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.last_reviews.put(_key, _value);
                last_reviewsSize--;
            }
        }
        // Restores first_checkin using the same size-prefixed encoding.
        int first_checkinSize = in.readInt();
        if (first_checkinSize == -1) {
            this.first_checkin = null;
        }
        else {
            this.first_checkin = new HashMap<String, String>();
            while (first_checkinSize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.first_checkin.put(_key, _value);
                first_checkinSize--;
            }
        }
        // Restores the mayor map using the same size-prefixed encoding.
        int mayorSize = in.readInt();
        if (mayorSize == -1) {
            this.mayor = null;
        }
        else {
            this.mayor = new HashMap<String, String>();
            while (mayorSize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.mayor.put(_key, _value);
                mayorSize--;
            }
        }
        // Reads doubles with the per-value presence flag, as for placeLocation.
        int statisticsSize = in.readInt();
        if (statisticsSize == -1) {
            this.statistics = null;
        }
        else {
            this.statistics = new HashMap<String, Double>();
            while (statisticsSize != 0) {
                String _key = in.readString();
                Double _value = in.readInt() == 0 ? null : in.readDouble();
                this.statistics.put(_key, _value);
                statisticsSize--;
            }
        }
        // Restores the social map using the same size-prefixed encoding.
        int socialSize = in.readInt();
        if (socialSize == -1) {
            this.social = null;
        }
        else {
            this.social = new HashMap<String, String>();
            while (socialSize != 0) {
                String _key = in.readString();
                String _value = in.readString();
                this.social.put(_key, _value);
                socialSize--;
            }
        }
        // A two-level layout: the list size (or -1), then each element's own map size (or -1)
        // followed by its pairs. A null element inside a non-null list is therefore preserved.
        int phone_numbersSize = in.readInt();
        if (phone_numbersSize == -1) {
            this.phone_numbers = null;
        }
        else {
            this.phone_numbers = new ArrayList<HashMap<String, String>>();
            while (phone_numbersSize != 0) {
                // Declared inside the loop so that each element gets a fresh map.
                HashMap<String, String> _item;
                int item_Size = in.readInt();
                if (item_Size == -1) {
                    _item = null;
                }
                else {
                    _item = new HashMap<String, String>();
                    while (item_Size != 0) {
                        String _key = in.readString();
                        String _value = in.readString();
                        _item.put(_key, _value);
                        item_Size--;
                    }
                }
                this.phone_numbers.add(_item);
                phone_numbersSize--;
            }
        }
        // The element count is followed by one readValue per element. The PaymentTypes class
        // loader is passed so the values can be resolved.
        int payment_typesSize = in.readInt();
        if (payment_typesSize == -1) {
            this.payment_types = null;
        }
        else {
            this.payment_types = new ArrayList<PaymentTypes>();
            while (payment_typesSize != 0) {
                PaymentTypes _item = (PaymentTypes) in.readValue(PaymentTypes.class.getClassLoader());
                this.payment_types.add(_item);
                payment_typesSize--;
            }
        }
        // Same nested list-of-maps layout as phone_numbers.
        int amenitiesSize = in.readInt();
        if (amenitiesSize == -1) {
            this.amenities = null;
        }
        else {
            this.amenities = new ArrayList<HashMap<String, String>>();
            while (amenitiesSize != 0) {
                HashMap<String, String> _item;
                int item_Size = in.readInt();
                if (item_Size == -1) {
                    _item = null;
                }
                else {
                    _item = new HashMap<String, String>();
                    while (item_Size != 0) {
                        String _key = in.readString();
                        String _value = in.readString();
                        _item.put(_key, _value);
                        item_Size--;
                    }
                }
                this.amenities.add(_item);
                amenitiesSize--;
            }
        }
        // Same nested list-of-maps layout as phone_numbers.
        int visitorsSize = in.readInt();
        if (visitorsSize == -1) {
            this.visitors = null;
        }
        else {
            this.visitors = new ArrayList<HashMap<String, String>>();
            while (visitorsSize != 0) {
                HashMap<String, String> _item;
                int item_Size = in.readInt();
                if (item_Size == -1) {
                    _item = null;
                }
                else {
                    _item = new HashMap<String, String>();
                    while (item_Size != 0) {
                        String _key = in.readString();
                        String _value = in.readString();
                        _item.put(_key, _value);
                        item_Size--;
                    }
                }
                this.visitors.add(_item);
                visitorsSize--;
            }
        }
        // Same nested list-of-maps layout as phone_numbers.
        int working_hoursSize = in.readInt();
        if (working_hoursSize == -1) {
            this.working_hours = null;
        }
        else {
            this.working_hours = new ArrayList<HashMap<String, String>>();
            while (working_hoursSize != 0) {
                HashMap<String, String> _item;
                int item_Size = in.readInt();
                if (item_Size == -1) {
                    _item = null;
                }
                else {
                    _item = new HashMap<String, String>();
                    while (item_Size != 0) {
                        String _key = in.readString();
                        String _value = in.readString();
                        _item.put(_key, _value);
                        item_Size--;
                    }
                }
                this.working_hours.add(_item);
                working_hoursSize--;
            }
        }
        // Same nested list-of-maps layout as phone_numbers.
        int sub_categoriesSize = in.readInt();
        if (sub_categoriesSize == -1) {
            this.sub_categories = null;
        }
        else {
            this.sub_categories = new ArrayList<HashMap<String, String>>();
            while (sub_categoriesSize != 0) {
                HashMap<String, String> _item;
                int item_Size = in.readInt();
                if (item_Size == -1) {
                    _item = null;
                }
                else {
                    _item = new HashMap<String, String>();
                    while (item_Size != 0) {
                        String _key = in.readString();
                        String _value = in.readString();
                        _item.put(_key, _value);
                        item_Size--;
                    }
                }
                this.sub_categories.add(_item);
                sub_categoriesSize--;
            }
        }
        // Read at this position because writeToParcel writes it after sub_categories and before
        // amenities_list.
        this.current_user_follows = in.readInt() != 0;
        // Each Amenity is decoded with readValue, mirroring the writeValue calls in writeToParcel.
        int amenities_listSize = in.readInt();
        if (amenities_listSize == -1) {
            this.amenities_list = null;
        }
        else {
            this.amenities_list = new ArrayList<Amenity>();
            while (amenities_listSize != 0) {
                Amenity _item = (Amenity) in.readValue(Amenity.class.getClassLoader());
                this.amenities_list.add(_item);
                amenities_listSize--;
            }
        }
        // The listing uses a 0 or 1 presence flag instead of -1, and on 1 delegates the rest of
        // the stream to ListingWrapper's own creator.
        int hasListing = in.readInt();
        if (hasListing == 0) {
            this.listing = null;
        }
        else {
            this.listing = ListingWrapper.CREATOR.createFromParcel(in);
        }
    }

    /**
     * Value comparison on the boolean. A copy is made only when the follow state changes.
     */
    public Place withCurrent_user_follows(boolean current_user_follows) {
        if (this.current_user_follows == current_user_follows)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Identity check on the typed amenity list.
     */
    public Place withAmenities_list(ArrayList<Amenity> amenities_list) {
        if (this.amenities_list == amenities_list)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Returns a copy pointing at the given wrapper. withItem depends on this method to publish its
     * rebuilt listing.
     */
    public Place withListing(ListingWrapper listing) {
        if (this.listing == listing)
            return this;

        return new Place(id, name, phone_number, web_url, email, website, defaut_avatar, description, rating, option, additional_info, amount,
                open_everyday, emergency_service, open_whole_day, claimed, appointments_available, address, avatar, placeLocation, category, city,
                last_reviews, first_checkin, mayor, statistics, social, phone_numbers, payment_types, amenities, visitors, working_hours,
                sub_categories, current_user_follows, amenities_list, listing);
    }

    /**
     * Method for parsing JSON to Place object
     * */
    public static Place parseFromJSON(JSONObject json) {
        // Starts from an all-default instance. Each required key is read with a get... call that
        // throws JSONException when the key is missing or has the wrong type.
        Place place = new Place();
        // One try block covers almost every field. The first failure abandons all remaining reads
        // in the block, but the fields already assigned are kept. For example, a missing "social"
        // leaves amenities, visitors, payment_types and listing unset while id, name and address
        // are already filled.
        try {
            // place
            JSONObject data = json.getJSONObject("data");
            // Required key. Without it, nothing else in this block is parsed and id stays null.
            place.id = data.getString("id");
            place.name = data.getString("name");
            place.web_url=data.getString("web_url");
            place.phone_number = data.getString("primary_number");
            place.email = data.getString("email");
            place.description = data.getString("description");
            // The JSON key really includes the trailing question mark.
            place.claimed = data.getBoolean("claimed?");
            place.additional_info = data.getString("additional_info");
            place.website = data.getString("website");
            place.amount = data.getString("amount");
            place.defaut_avatar = data.getBoolean("defaut_avatar");
            // The has guard leaves the field false when the key is absent. optBoolean also yields
            // false for a value it cannot read as a boolean.
            if (data.has("current_user_follows")) {
                place.current_user_follows = data.optBoolean("current_user_follows");
            }
            // avatar
            JSONObject json_avatar = data.getJSONObject("avatar");
            // Only the two named avatar sizes are copied. Any other keys in data.avatar are
            // dropped.
            place.avatar = new HashMap<String, String>();
            place.avatar.put("profile", json_avatar.getString("profile"));
            place.avatar.put("activity", json_avatar.getString("activity"));
            // statistics
            JSONObject stat = data.getJSONObject("statistics");
            place.statistics = new HashMap<String, Double>();
            // Each statistic is required and becomes a Double, so missing counters abort the
            // remaining parse.
            place.statistics.put("checkins", stat.getDouble("checkins"));
            place.statistics.put("followers", stat.getDouble("followers"));
            place.statistics.put("photos", stat.getDouble("photos"));
            place.statistics.put("reviews", stat.getDouble("reviews"));
            place.statistics.put("reviews_average_rating", stat.getDouble("reviews_average_rating"));
            // category
            JSONObject category = data.getJSONObject("category");
            place.category = new HashMap<String, String>();
            place.category.put("id", category.getString("id"));
            place.category.put("name", category.getString("name"));
            // The icon object is nested inside category, and both of its sizes are stored in the
            // same flat category map.
            JSONObject icon = category.getJSONObject("icon");
            place.category.put("icon", icon.getString("65x65"));
            place.category.put("dark-62", icon.getString("dark"));

            // sub categories
            JSONArray sub_categories = data.getJSONArray("sub_categories");
            // Created before the length check, so an empty JSON array still yields an empty,
            // non-null list.
            place.sub_categories = new ArrayList<HashMap<String, String>>();
            if (sub_categories.length() > 0) {
                for (int i = 0; i < sub_categories.length(); i++) {
                    HashMap<String, String> sub_category = new HashMap<String, String>();
                    sub_category.put("id", sub_categories.getJSONObject(i).getString("id"));
                    sub_category.put("name", sub_categories.getJSONObject(i).getString("name"));
                    place.sub_categories.add(sub_category);
                }
            }

            // address
            JSONObject address = data.getJSONObject("address");
            place.address = new HashMap<String, String>();
            place.address.put("street", address.getString("street"));
            place.address.put("postcode", address.getString("postcode"));
            // Coordinates and city are nested inside address, so a missing address also leaves
            // placeLocation and city unset.
            JSONObject location = address.getJSONObject("location");
            place.placeLocation = new HashMap<String, Double>();
            place.placeLocation.put("lon", location.getDouble("lon"));
            place.placeLocation.put("lat", location.getDouble("lat"));
            JSONObject city = address.getJSONObject("city");
            place.city = new HashMap<String, String>();
            place.city.put("name", city.getString("name"));
            place.city.put("id", city.getString("id"));
            place.city.put("country_id", city.getString("country_id"));
            place.city.put("country_name", city.getString("country_name"));
            // phone numbers
            JSONArray phone_numbers = data.getJSONArray("phone_numbers");
            // Only a non-empty array creates the list; an empty array leaves phone_numbers null.
            if (phone_numbers.length() > 0) {
                place.phone_numbers = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < phone_numbers.length(); i++) {
                    HashMap<String, String> number = new HashMap<String, String>();
                    JSONObject one_number = phone_numbers.getJSONObject(i);
                    number.put("id", one_number.getString("id"));
                    number.put("title", one_number.getString("title"));
                    // The boolean is turned into its text form so it fits the String-valued map.
                    number.put("primary", String.valueOf(one_number.getBoolean("primary")));
                    number.put("formatted", one_number.getString("formatted"));
                    place.phone_numbers.add(number);
                }
            }
            // timetable
            if (!data.isNull("timetable")) {
                JSONObject timetable = data.getJSONObject("timetable");
                // The working_hours array is fetched before any flag is read. If it is missing,
                // the exception leaves all four timetable flags at false.
                JSONArray hours = data.getJSONObject("timetable").getJSONArray("working_hours");
                place.open_everyday = timetable.getBoolean("open_everyday");
                place.emergency_service = timetable.getBoolean("emergency_service");
                place.open_whole_day = timetable.getBoolean("open_whole_day");
                place.appointments_available = timetable.getBoolean("appointments_available");
                // working hours
                if (hours != null) {
                    place.working_hours = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < hours.length(); i++) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        JSONObject hour_item = hours.getJSONObject(i);
                        item.put("day", hour_item.getString("day"));
                        item.put("time", hour_item.getString("time"));
                        place.working_hours.add(item);
                    }
                }
            }
            // first_checkin
            if (!data.isNull("first_checkin")) {
                JSONObject first_checkin = data.getJSONObject("first_checkin");
                // An empty object is treated like a missing one and leaves first_checkin null.
                if (first_checkin.length() > 0) {
                    place.first_checkin = new HashMap<String, String>();
                    place.first_checkin.put("id", first_checkin.getString("id"));
                    place.first_checkin.put("comment", first_checkin.getString("comment"));
                    place.first_checkin.put("private", first_checkin.getString("private"));
                    place.first_checkin.put("created_at", first_checkin.getString("created_at"));
                    // The nested user and its avatar are flattened into the same map under
                    // "user_id", "display_name" and "profile".
                    JSONObject user_checkin = first_checkin.getJSONObject("user");
                    place.first_checkin.put("user_id", user_checkin.getString("id"));
                    place.first_checkin.put("display_name", user_checkin.getString("display_name"));
                    JSONObject user_avatar_checkin = user_checkin.getJSONObject("avatar");
                    place.first_checkin.put("profile", user_avatar_checkin.getString("profile"));
                }
            }
            // mayor
            if (!data.isNull("mayor")) {
                JSONObject mayor = data.getJSONObject("mayor");
                if (mayor.length() > 0) {
                    place.mayor = new HashMap<String, String>();
                    place.mayor.put("id", mayor.getString("id"));
                    place.mayor.put("display_name", mayor.getString("display_name"));
                    JSONObject mayor_avatar = mayor.getJSONObject("avatar");
                    // optString returns "" for a missing profile instead of aborting, unlike the
                    // getString calls used for the other mayor keys.
                    place.mayor.put("profile", mayor_avatar.optString("profile"));
                }
            }
            // social
            JSONObject social = data.getJSONObject("social");
            if (social.length() > 0) {
                place.social = new HashMap<String, String>();
                place.social.put("facebook", social.getString("facebook"));
                place.social.put("twitter", social.getString("twitter"));
                place.social.put("google_plus", social.getString("google_plus"));
            }
            // amenities
            if (!data.isNull("amenities")) {
                JSONArray amenities = data.getJSONArray("amenities");
                if (amenities.length() > 0) {
                    place.amenities = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < amenities.length(); i++) {
                        HashMap<String, String> amenity = new HashMap<String, String>();
                        // Read with optJSONObject, so the element must be a JSON object for the
                        // getString call on the next line to work.
                        JSONObject item = amenities.optJSONObject(i);
                        amenity.put("amenity", item.getString("amenity"));
                        // A missing or null "options" value leaves out the "options" key entirely.
                        // An empty array stores "", and a longer array keeps only its first
                        // element. For example, ["Wi-Fi","Free"] stores "Wi-Fi".
                        if (!item.isNull("options")) {
                            JSONArray options = item.optJSONArray("options");
                            if (options.length() > 0) {
                                amenity.put("options", options.getString(0));
                            } else {
                                amenity.put("options", "");
                            }
                        }
                        place.amenities.add(amenity);
                    }
                    place.amenities_list = new ArrayList<Amenity>();
                    // The typed list is built by Amenity.parseFromJSON from the same JSON array
                    // used for the map list above.
                    place.amenities_list = Amenity.parseFromJSON(amenities);
                }
            }
            // friends_been_here
            if (!data.isNull("friends_been_here") && data.get("friends_been_here") instanceof JSONArray) {
                JSONArray visitors = data.getJSONArray("friends_been_here");
                if (visitors.length() > 0) {
                    place.visitors = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < visitors.length(); i++) {
                        HashMap<String, String> visit = new HashMap<String, String>();
                        visit.put("id", visitors.getJSONObject(i).getString("id"));
                        visit.put("display_name", visitors.getJSONObject(i).getString("display_name"));
                        visit.put("city_name", visitors.getJSONObject(i).getString("city_name"));
                        // Reads the nested avatar.profile of each visitor. A visitor without it
                        // aborts the remaining parse.
                        visit.put("profile", visitors.getJSONObject(i).getJSONObject("avatar").getString("profile"));
                        place.visitors.add(visit);
                    }
                }
            }
            // payment types
            JSONArray array = data.getJSONArray("payment_types");
            // An empty array leaves payment_types null.
            if (array != null && array.length() > 0) {
                place.payment_types = PaymentTypes.parseFromJSON(array, true);
            }
            if (!data.isNull("listing")) {
                // The lower-case-with-underscores naming policy maps Java field names such as
                // itemCount to JSON keys such as item_count. The org.json object is turned back
                // into text so that Gson can decode it.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                place.listing = gson.fromJson(data.getJSONObject("listing").toString(), ListingWrapper.class);
            }
        } catch (JSONException e) {
            // The exception is only logged. Parsing continues with the separate last-review block,
            // and the caller receives a partly filled object rather than an error.
            e.printStackTrace();
        }
        // A separate try block, so the last review is still parsed when the first block failed
        // partway. If "data" itself is missing, both blocks fail and every field stays at its
        // default.
        try {
            JSONObject data = json.getJSONObject("data");
            // last review
            if (!data.isNull("last_review")) {
                JSONObject last_review = data.getJSONObject("last_review");
                if (last_review != null) {
                    place.last_reviews = new HashMap<String, String>();
                    place.last_reviews.put("content", last_review.getString("content"));
                    // The review rating is stored as text in the String map.
                    place.last_reviews.put("rating", last_review.getString("rating"));
                    place.last_reviews.put("created_at", last_review.getString("created_at"));
                    JSONObject user = last_review.getJSONObject("user");
                    place.last_reviews.put("user_id", user.getString("id"));
                    place.last_reviews.put("display_name", user.getString("display_name"));
                    place.last_reviews.put("first_name", user.getString("first_name"));
                    JSONObject user_avatar = user.getJSONObject("avatar");
                    place.last_reviews.put("profile", user_avatar.getString("profile"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never returns null. Callers that need to detect a failed parse must check fields such as
        // id themselves.
        return place;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a changed copy from a with... method still equals its source
        // whenever the id is unchanged.
        if (o instanceof Place && id.equals(((Place) o).id)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on id. A null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public boolean isRestaurant() {
        // Matches the exact category name "Food & Drink" in a case-sensitive comparison. category
        // must be non-null, because get is called on it directly.
        return "Food & Drink".equals(category.get("name"));
    }

    /**
     * listing must be non-null. The method builds a fresh item list, then rebuilds each level of
     * the wrapper chain (items, inner listing, wrapper) through their with... methods, and finally
     * returns a new Place through withListing.
     */
    public Place withItem(ListingItem item) {
        // Copies the current items into a new ArrayList, so appending on the next line does not
        // change the list returned by getAll.
        List<ListingItem> items = new ArrayList<ListingItem>(listing.getListing().getItems().getAll());
        items.add(item);
        return withListing(listing.withListing(listing.getListing().withItems(listing.getListing().getItems().withAll(items))));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the wire format that the Parcel constructor reads back. Any
        // change here must be mirrored there, field by field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone_number);
        dest.writeString(this.web_url);
        dest.writeString(this.email);
        dest.writeString(this.website);
        // Encodes the Boolean as -1 for null, 0 for false and 1 for true, so that null survives
        // the round trip.
        dest.writeInt(this.defaut_avatar == null ? -1 : this.defaut_avatar == false ? 0 : 1);
        dest.writeString(this.description);
        dest.writeDouble(this.rating);
        dest.writeString(this.option);
        dest.writeString(this.additional_info);
        dest.writeString(this.amount);
        dest.writeInt(this.open_everyday ? 1 : 0);
        dest.writeInt(this.emergency_service ? 1 : 0);
        dest.writeInt(this.open_whole_day ? 1 : 0);
        dest.writeInt(this.claimed ? 1 : 0);
        dest.writeInt(this.appointments_available ? 1 : 0);
        // -1 marks a null map; otherwise the entry count precedes the key and value pairs. An
        // empty map writes just 0, and the reader rebuilds it as empty rather than null.
        if (address == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(address.size());
            // Pairs are written in HashMap iteration order. This is safe because the reader puts
            // each pair back by its key.
            for (Map.Entry<String, String> entry : address.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (avatar == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(avatar.size());
            for (Map.Entry<String, String> entry : avatar.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (placeLocation == null) {
            dest.writeInt(-1);
        }
        else {
            // Double values may be null, so each value gets a 0 or 1 presence flag, and a double
            // follows only after a 1.
            dest.writeInt(placeLocation.size());
            for (Map.Entry<String, Double> entry : placeLocation.entrySet()) {
                String _key = entry.getKey();
                Double _value = entry.getValue();
                dest.writeString(_key);
                if (_value == null) {
                    dest.writeInt(0);
                }
                else {
                    dest.writeInt(1);
                    dest.writeDouble(_value);
                }
            }
        }
        if (category == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(category.size());
            for (Map.Entry<String, String> entry : category.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (city == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(city.size());
            for (Map.Entry<String, String> entry : city.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (last_reviews == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(last_reviews.size());
            for (Map.Entry<String, String> entry : last_reviews.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (first_checkin == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(first_checkin.size());
            for (Map.Entry<String, String> entry : first_checkin.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (mayor == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(mayor.size());
            for (Map.Entry<String, String> entry : mayor.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (statistics == null) {
            dest.writeInt(-1);
        }
        else {
            // Same flagged-double encoding as placeLocation.
            dest.writeInt(statistics.size());
            for (Map.Entry<String, Double> entry : statistics.entrySet()) {
                String _key = entry.getKey();
                Double _value = entry.getValue();
                dest.writeString(_key);
                if (_value == null) {
                    dest.writeInt(0);
                }
                else {
                    dest.writeInt(1);
                    dest.writeDouble(_value);
                }
            }
        }
        if (social == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(social.size());
            for (Map.Entry<String, String> entry : social.entrySet()) {
                String _key = entry.getKey();
                String _value = entry.getValue();
                dest.writeString(_key);
                dest.writeString(_value);
            }
        }
        if (phone_numbers == null) {
            dest.writeInt(-1);
        }
        else {
            // Writes the outer size first, then each element's map size or -1 for a null element,
            // so null entries inside the list survive.
            dest.writeInt(phone_numbers.size());
            for (HashMap<String, String> _item : phone_numbers) {
                if (_item == null) {
                    dest.writeInt(-1);
                }
                else {
                    dest.writeInt(_item.size());
                    for (Map.Entry<String, String> entry : _item.entrySet()) {
                        String _key = entry.getKey();
                        String _value = entry.getValue();
                        dest.writeString(_key);
                        dest.writeString(_value);
                    }
                }
            }
        }
        if (payment_types == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(payment_types.size());
            for (PaymentTypes _item : payment_types) {
                // writeValue records the value's type as well as its data, which lets readValue on
                // the other side rebuild it with the given class loader.
                dest.writeValue(_item);
            }
        }
        if (amenities == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(amenities.size());
            for (HashMap<String, String> _item : amenities) {
                if (_item == null) {
                    dest.writeInt(-1);
                }
                else {
                    dest.writeInt(_item.size());
                    for (Map.Entry<String, String> entry : _item.entrySet()) {
                        String _key = entry.getKey();
                        String _value = entry.getValue();
                        dest.writeString(_key);
                        dest.writeString(_value);
                    }
                }
            }
        }
        if (visitors == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(visitors.size());
            for (HashMap<String, String> _item : visitors) {
                if (_item == null) {
                    dest.writeInt(-1);
                }
                else {
                    dest.writeInt(_item.size());
                    for (Map.Entry<String, String> entry : _item.entrySet()) {
                        String _key = entry.getKey();
                        String _value = entry.getValue();
                        dest.writeString(_key);
                        dest.writeString(_value);
                    }
                }
            }
        }
        if (working_hours == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(working_hours.size());
            for (HashMap<String, String> _item : working_hours) {
                if (_item == null) {
                    dest.writeInt(-1);
                }
                else {
                    dest.writeInt(_item.size());
                    for (Map.Entry<String, String> entry : _item.entrySet()) {
                        String _key = entry.getKey();
                        String _value = entry.getValue();
                        dest.writeString(_key);
                        dest.writeString(_value);
                    }
                }
            }
        }
        if (sub_categories == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(sub_categories.size());
            for (HashMap<String, String> _item : sub_categories) {
                if (_item == null) {
                    dest.writeInt(-1);
                }
                else {
                    dest.writeInt(_item.size());
                    for (Map.Entry<String, String> entry : _item.entrySet()) {
                        String _key = entry.getKey();
                        String _value = entry.getValue();
                        dest.writeString(_key);
                        dest.writeString(_value);
                    }
                }
            }
        }
        // Must stay between sub_categories and amenities_list to match the reading constructor.
        dest.writeInt(this.current_user_follows ? 1 : 0);
        if (amenities_list == null) {
            dest.writeInt(-1);
        }
        else {
            dest.writeInt(amenities_list.size());
            for (Amenity _item : amenities_list) {
                // Same writeValue scheme as payment_types, applied to each Amenity.
                dest.writeValue(_item);
            }
        }
        // The listing uses its own 0 or 1 flag rather than -1. When present, it writes its fields
        // inline by passing the same flags to its own writeToParcel.
        if (this.listing == null) {
            dest.writeInt(0);
        }
        else {
            dest.writeInt(1);
            this.listing.writeToParcel(dest, flags);

        }
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling a Place, so it
     * must keep this exact name and type.
     */
    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the fields in write order.
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires for
            // typed array unparceling.
            return new Place[size];
        }
    };
}
