/*
 * Gathers place details through its constructor for a task run by AsyncTask. The details are
 * general string fields, coordinates, phone numbers, payment and subcategory ids, working hours,
 * amenities, an amount and a Place. doInBackground runs on a worker thread, reads a URL and an
 * auth token from its first two arguments, and returns the massage field as its String result.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.types.PhoneNumber;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.types.WorkingHour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class SuggestEditPlaceTask extends AsyncTask<String, Void, String> implements UserConstants, APIConnectionConstants {

    private HashMap<String, String> general;
    private HashMap<String, Double> location;
    private ArrayList<PhoneNumber> phoneNumbers;
    private ArrayList<String> payment_ids;
    private ArrayList<WorkingHour> working_hours;
    /**
     * Holds 1 for true and 0 for false, converted from the constructor's Boolean.
     */
    private int appointments;
    private ArrayList<String> subcategories_ids;
    private ArrayList<HashMap<String, String>> amenities;
    private int amount;
    private Place place;
    private String massage;

    public SuggestEditPlaceTask(HashMap<String, String> general,
                                HashMap<String, Double> location, ArrayList<PhoneNumber> phoneNumbers,
                                ArrayList<String> payment_ids, ArrayList<WorkingHour> working_hours,
                                Boolean appointments, ArrayList<String> subcategories_ids,
                                ArrayList<HashMap<String, String>> amenities, int amount, Place place) {
        this.general = general;
        this.location = location;
        this.phoneNumbers = phoneNumbers;
        this.payment_ids = payment_ids;
        this.working_hours = working_hours;
        // Unboxing a null Boolean throws NullPointerException, so callers must pass a non-null
        // appointments value.
        this.appointments = appointments ? 1 : 0;
        this.subcategories_ids = subcategories_ids;
        this.amenities = amenities;
        this.amount = amount;
        this.place = place;

    }

    @Override
    protected String doInBackground(String... params) {
        HttpClient httpclient = new DefaultHttpClient();

        String url = params[0];
        // This reads the second argument, so execute must be given at least two strings, or
        // ArrayIndexOutOfBoundsException is thrown.
        String auth_token = params[1];
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        return massage;
    }
}
