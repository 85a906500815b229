/*
 * Sends a partial edit of one place to the server as a form-encoded PUT and returns a string
 * describing the outcome. The constructor stores each section of the edit, and any section left
 * null is skipped, so a caller can pass only the parts it changed. doInBackground builds one flat
 * list of form pairs from the stored sections, sends it, and reads the JSON "status" block of the
 * reply. It returns "error" when there is nothing to send or the request cannot be executed.
 * Otherwise it returns the server's status message, or null if no message could be read.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.PhoneNumber;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.types.WorkingHour;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task takes string parameters and yields a string result, which the caller reads to tell
 * success from failure.
 */
public class EditPlaceTask extends AsyncTask<String, Void, String> implements APIConnectionConstants {
	private HashMap<String, String> general;
	private HashMap<String, Double> location;
	private ArrayList<PhoneNumber> phoneNumbers;
	private ArrayList<String> payment_ids;
	private ArrayList<WorkingHour> working_hours;
	/**
	 * Stored as 1 or 0 so it can be sent as a plain form value under appointments_available.
	 */
	private int appointments;
	private ArrayList<String> subcategories_ids;
	private ArrayList<HashMap<String, String>> amenities;
	/**
	 * Zero means "not set": only a nonzero amount is added to the request.
	 */
	private int amount;
	/**
	 * Last status message read from the server; stays null until a reply is parsed far enough to
	 * reach the message.
	 */
	private String massage;

	/**
	 * The Boolean appointments is unboxed, so passing null throws NullPointerException here; every
	 * other argument may be null to leave that section out.
	 */
	public EditPlaceTask(HashMap<String, String> general, HashMap<String, Double> location, ArrayList<PhoneNumber> phoneNumbers, ArrayList<String> payment_ids, ArrayList<WorkingHour> working_hours, Boolean appointments, ArrayList<String> subcategories_ids,
			ArrayList<HashMap<String, String>> amenities, int amount, Place place) {
		super();
		this.general = general;
		this.location = location;
		this.phoneNumbers = phoneNumbers;
		this.payment_ids = payment_ids;
		this.working_hours = working_hours;
		this.appointments = appointments ? 1 : 0;
		this.subcategories_ids = subcategories_ids;
		this.amenities = amenities;
		this.amount = amount;
	}

	@Override
	protected String doInBackground(String... params) {
		F1RSTHttpClient client = new F1RSTHttpClient();
		// Callers must pass the place id first and the auth token second; fewer than two params
		// throws ArrayIndexOutOfBoundsException.
		String place_id = params[0];
		String auth_token = params[1];
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {

			// The place id goes into the path and the auth token into the query string, so neither
			// is part of the form body.
			String url = "https://places.example/api/places/" + place_id + "?" + "auth_token=" + auth_token;
			HttpPut httpPut = new HttpPut(url);

			nameValuePairs.clear();
			// The "update[]" markers depend only on the list being non-null, while the entries
			// themselves need a non-empty list. For example, an empty working_hours list sends
			// "update[]=visiting" but no timetable fields and no appointments flag.
			if (working_hours != null) {
				nameValuePairs.add(new BasicNameValuePair("update[]", "visiting"));
			}
			if (subcategories_ids != null) {
				nameValuePairs.add(new BasicNameValuePair("update[]", "categories"));
			}

			// Keys are copied verbatim as form field names, and HashMap iteration order is not
			// fixed, so these pairs can appear in any order in the body.
			if (general != null) {
				for (Map.Entry<String, String> entry : general.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					nameValuePairs.add(new BasicNameValuePair(key, value));
				}
			}
			if (location != null) {
				for (Map.Entry<String, Double> entry : location.entrySet()) {
					String key = entry.getKey();
					// Each coordinate is sent as its decimal string, for example 42.5 becomes
					// "42.5".
					String value = String.valueOf(entry.getValue());
					nameValuePairs.add(new BasicNameValuePair(key, value));
				}
			}
			if (phoneNumbers != null && phoneNumbers.size() > 0) {
				for (int i = 0; i < phoneNumbers.size(); i++) {
					PhoneNumber phn = phoneNumbers.get(i);
					// The '#' in each key is replaced by the list position, so the second phone
					// produces keys such as place[phone_numbers_attributes][1][title]. The index
					// follows list order, not the phone's id.
					nameValuePairs.add(new BasicNameValuePair("place[phone_numbers_attributes][#][title]".replace("#", String.valueOf(i)), phn.getTitle()));
					nameValuePairs.add(new BasicNameValuePair("place[phone_numbers_attributes][#][number]".replace("#", String.valueOf(i)), phn.getNumber()));
					nameValuePairs.add(new BasicNameValuePair("place[phone_numbers_attributes][#][primary]".replace("#", String.valueOf(i)), String.valueOf(phn.isPrimary())));
					nameValuePairs.add(new BasicNameValuePair("place[phone_numbers_attributes][#][_destroy]".replace("#", String.valueOf(i)), String.valueOf(phn.getDestoyed())));
					// The _id key is added only for phones that already carry an id, so a phone
					// without one is sent with no id field.
					if (phn.getId() != null) {
						nameValuePairs.add(new BasicNameValuePair("place[phone_numbers_attributes][#][_id]".replace("#", String.valueOf(i)), String.valueOf(phn.getId())));
					}
				}
			}
			if (payment_ids != null && payment_ids.size() > 0) {
				for (int i = 0; i < payment_ids.size(); i++) {
					// Each payment id is added under the same repeated key "payment_types[]",
					// which forms an array in the form body.
					nameValuePairs.add(new BasicNameValuePair("payment_types[]", payment_ids.get(i)));
				}
			}
			if (working_hours != null && working_hours.size() > 0) {
				for (int i = 0; i < working_hours.size(); i++) {
					WorkingHour hours_day = working_hours.get(i);
					nameValuePairs.add(new BasicNameValuePair("place[timetable_attributes][business_days_attributes][#][day]".replace("#", String.valueOf(i)), hours_day.getDay()));
					nameValuePairs.add(new BasicNameValuePair("place[timetable_attributes][business_days_attributes][#][ot00(5i)]".replace("#", String.valueOf(i)), hours_day.getOt00()));
					nameValuePairs.add(new BasicNameValuePair("place[timetable_attributes][business_days_attributes][#][ot01(5i)]".replace("#", String.valueOf(i)), hours_day.getOt01()));
					// The second time pair is sent only when both ot10 and ot11 are non-null and
					// non-empty; otherwise the day carries only ot00 and ot01.
					if (hours_day.getOt10() != null && hours_day.getOt11() != null && !hours_day.getOt10().equals("") && !hours_day.getOt11().equals("")) {
						nameValuePairs.add(new BasicNameValuePair("place[timetable_attributes][business_days_attributes][#][ot10(5i)]".replace("#", String.valueOf(i)), hours_day.getOt10()));
						nameValuePairs.add(new BasicNameValuePair("place[timetable_attributes][business_days_attributes][#][ot11(5i)]".replace("#", String.valueOf(i)), hours_day.getOt11()));
					}
					nameValuePairs.add(new BasicNameValuePair("place[timetable_attributes][business_days_attributes][#][closed]".replace("#", String.valueOf(i)), String.valueOf(hours_day.getClosed())));
				}
				// The appointments flag is sent once, after all days, and only when at least one
				// working day was added.
				nameValuePairs.add(new BasicNameValuePair("place[timetable_attributes][appointments_available]", String.valueOf(appointments)));
			}
			if (subcategories_ids != null && subcategories_ids.size() > 0) {
				for (int i = 0; i < subcategories_ids.size(); i++) {
					// Subcategories are indexed by list position, for example the third id becomes
					// sub_categories[2][id].
					nameValuePairs.add(new BasicNameValuePair("sub_categories[#][id]".replace("#", String.valueOf(i)), subcategories_ids.get(i)));
				}
			}
			if (amenities != null) {
				for (int i = 0; i < amenities.size(); i++) {
					HashMap<String, String> item = amenities.get(i);
					// Each amenity map is expected to hold "id" and "options" keys; a missing key
					// makes item.get return null for that value.
					nameValuePairs.add(new BasicNameValuePair("amenities[#][id]".replace("#", i + ""), item.get("id")));
					nameValuePairs.add(new BasicNameValuePair("amenities[#][options][]".replace("#", i + ""), item.get("options")));
				}
			}
			// Because zero doubles as "not set", a real amount of 0 cannot be sent through this
			// task.
			if (amount != 0) {
				nameValuePairs.add(new BasicNameValuePair("place[amount]", String.valueOf(amount)));
			}

			// Nothing to send means no network call is made at all.
			if (nameValuePairs.size() <= 0) {
				return "error";
			}

			// The single-argument UrlEncodedFormEntity constructor encodes with ISO-8859-1. Its
			// UnsupportedEncodingException is caught by the outer handler, which returns massage,
			// still null at that point.
			httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response;
			try {
				// The client is executed through the HttpClient interface; any protocol or I/O
				// failure returns "error" before the body is read.
				response = ((HttpClient) client).execute(httpPut);

			} catch (ClientProtocolException e) {

				e.printStackTrace();
				return "error";
			} catch (IOException e) {
				e.printStackTrace();
				return "error";
			}

			// Check for success

			JSONObject json;
			try {

				String jsonResponse = EntityUtils.toString(response.getEntity());
				json = new JSONObject(jsonResponse);
				// The status code is read from the JSON body, not from the HTTP status line, and
				// is narrowed to int. Only 200 and 201 count as success.
				int code = (int) json.getJSONObject("status").getLong("code");
				// The message is stored before the code check, so it is returned on both failure
				// and success.
				massage = json.getJSONObject("status").getString("message");
				if (code != 200 && code != 201) {
					return massage;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return massage;
			} catch (IOException e) {
				e.printStackTrace();
				return massage;
			} catch (JSONException e) {
				e.printStackTrace();
				// When parsing fails before the message is read, for example when "status" lacks
				// "message", massage is still null and null is returned.
				return massage;
			}

		} catch (ParseException e) {
			e.printStackTrace();
			return massage;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// On success this returns the server's status message.
		return massage;

	}
}
