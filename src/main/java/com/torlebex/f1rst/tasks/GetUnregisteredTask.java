/*
 * Asks the server which of the supplied emails are unregistered. doInBackground sends emails[0] as
 * a single form-encoded "emails" field in a POST to a fixed endpoint. It checks the JSON
 * envelope's status.code and, on 200, delegates to parseReturnEmails. That method turns the "data"
 * array into a list of strings. Failures at either stage produce null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUnregisteredTask extends AsyncTask<String, Void, ArrayList<String>> implements APIConnectionConstants{
	private ArrayList<String> returnEmails;

	@Override
	protected ArrayList<String> doInBackground(String... emails) {
		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		
		try {
			HttpPost request = new HttpPost("http://api.placesapp.example/v1/users/unregistered");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// All addresses travel in one field, so the caller must join them into a single string
			// beforehand; further varargs are ignored.
			params.add(new BasicNameValuePair("emails", emails[0]));
			// The UrlEncodedFormEntity constructor can throw UnsupportedEncodingException, which
			// the IOException handler below catches.
			request.setEntity(new UrlEncodedFormEntity(params));
			
			HttpResponse response = httpClient.execute(request);
			String jSon = EntityUtils.toString(response.getEntity());

			JSONObject json = new JSONObject(jSon);
			
			// Checked before parsing, so a body with status.code 400 returns null even if it
			// carries a data array.
			int responceCode = (int) json.getJSONObject("status").getLong("code");
        	if (responceCode != 200) {
        		return null;
        	} 

        	returnEmails = parseReturnEmails(json);
        	return returnEmails;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Copies each element of "data" into a new list in order. An empty array gives an empty list,
	 * not null.
	 */
	private ArrayList<String> parseReturnEmails (JSONObject json){
        ArrayList<String> returnEmails = new ArrayList<String>();
		
		try {
			// A missing, null or non-array "data" value returns null rather than an empty list.
			// For example, a "data" holding an object gives null.
			if (!json.isNull("data") && json.get("data") instanceof JSONArray){
    			JSONArray jsonData = json.getJSONArray("data");
    			for (int i = 0; i < jsonData.length(); i++){
    				returnEmails.add(jsonData.getString(i));
    			}
			}else{
				returnEmails = null;
			}
		}catch(JSONException ex){
			ex.printStackTrace();
			// An error part-way through the loop discards the items already collected, so callers
			// never receive a partial list.
			returnEmails = null;
		}
		return returnEmails;
	}

}
