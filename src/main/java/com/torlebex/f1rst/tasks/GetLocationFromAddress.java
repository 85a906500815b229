package com.torlebex.f1rst.tasks;

import android.net.Uri;
import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Geocodes a free-text address through a public geocoding web service and returns what it finds as
 * a flat list of strings. The constructor stores the address, and doInBackground delegates to
 * fetchAddressUsingGoogleMap. That method URL-encodes the address, fetches the JSON with a plain
 * DefaultHttpClient, and reads only the first result. Each position in the returned list has its
 * own meaning, so callers index into it rather than search it.
 */
public class GetLocationFromAddress extends AsyncTask<Void, Void, ArrayList<String>> implements
        APIConnectionConstants {

    /** The address which will be used to get the location coordinates **/
    private String address;

    public GetLocationFromAddress(String addressAlt) {
        address = addressAlt;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<String> doInBackground(Void... arg) {
        // Yields null on any failure and also when the response has no results.
        return fetchAddressUsingGoogleMap();
    }

    /**
     * Using Google-Map Api-calls to get the coordinate's for the address
     * 
     * @return - Latitude, Longtitude, country long, country short, city, street, street number
     */
    private ArrayList<String> fetchAddressUsingGoogleMap() {
        // Uri.encode escapes spaces and reserved characters, e.g. "Main St 5" becomes
        // "Main%20St%205", so the address cannot break the query string.
        String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?address="
                + Uri.encode(address).toString() + "&sensor=false&language=engl";

        // This local list shadows the address field; from here on, address means the result being
        // built.
        ArrayList<String> address = null;
        try {
            HttpClient client = new DefaultHttpClient();
            JSONObject googleMapResponse = new JSONObject(
                    (String) client.execute(new HttpGet(googleMapUrl), new BasicResponseHandler()));

            if (googleMapResponse.has("results")) {
                JSONArray results = (JSONArray) googleMapResponse.get("results");

                // Only results[0] is used; an empty results array leaves the list null, so the
                // method returns null.
                if ((results) != null && results.length() > 0) {
                    JSONObject result = results.getJSONObject(0);
                    address = new ArrayList<String>();

                    // Without geometry, lat and lng are not added and every later entry moves two
                    // places forward. Example: with geometry the list is [lat, lng, country long,
                    // country short, city, street, number]; without it, the list has five entries
                    // starting with country long.
                    if (result.has("geometry")) {
                        JSONObject location = result.getJSONObject("geometry").getJSONObject(
                                "location");
                        address.add(String.valueOf(location.getDouble("lat")));
                        address.add(String.valueOf(location.getDouble("lng")));
                    }

                    JSONArray country_info = result.getJSONArray("address_components");

                    String country_long = null;
                    String country_short = null;
                    String city = "";
                    String street = "";
                    String street_number = "";

                    // Each component is classified only by the first entry of its types array, and
                    // a later match of the same type overwrites an earlier one. When nothing
                    // matches, the country names stay null and city, street and number stay empty
                    // strings.
                    for (int i = 0; i < country_info.length(); i++) {
                        JSONObject info = country_info.getJSONObject(i);
                        if (info.getJSONArray("types").get(0).toString()
                                .equalsIgnoreCase("country")) {
                            country_long = info.getString("long_name");
                            country_short = info.getString("short_name");
                        }

                        if (info.getJSONArray("types").get(0).toString()
                                .equalsIgnoreCase("locality")) {
                            city = info.getString("long_name");
                        }

                        if (info.getJSONArray("types").get(0).toString()
                                .equalsIgnoreCase("route")) {
                            street = info.getString("long_name");
                        }

                        if (info.getJSONArray("types").get(0).toString()
                                .equalsIgnoreCase("street_number")) {
                            street_number = info.getString("long_name");
                        }
                    }
                    address.add(country_long);
                    address.add(country_short);
                    address.add(city);
                    address.add(street);
                    address.add(street_number);
                }
            }

            return address;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
