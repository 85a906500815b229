/*
 * Reverse-geocodes a LatLng through the Google geocoding web service and returns a five-element
 * list built from the first result: street, street number, country long name, country short name
 * and locality, in that order. A component that is not found stays an empty string. A status other
 * than "OK", or any exception during the request or parsing, returns null.
 */
package com.torlebex.f1rst.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GetAddressTask extends AsyncTask<Void, Void, ArrayList<String>> implements APIConnectionConstants{
	/**
	 * The coordinates are inserted into the request URL with Java's default double formatting.
	 */
	private LatLng point;
	private Context mContext;
	private String address;
	private String streetName = null;
	private ArrayList<String> place_address;
	/**
	 * street and street_number start as empty strings, so a result with no route or street_number
	 * component leaves "" in the returned list.
	 */
	private String street = "";
	private String street_number = "";
	
	public GetAddressTask(LatLng point, Context ctx){
		mContext = ctx;
		this.point = point;
		
	}
	
	@Override
	protected void onPreExecute() {
	}
	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		return fetchAddressUsingGoogleMap();
		
	}
	
	private ArrayList<String> fetchAddressUsingGoogleMap() {
		  // For example, latitude 48.2 and longitude 16.37 produce the query parameter
		  // latlng=48.2,16.37.
		  String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
		    +point.latitude+","+point.longitude+"&sensor=false&language=engl";
		  // A plain DefaultHttpClient is used here rather than the project's own client.
		  HttpClient client = new DefaultHttpClient();
		     try{
		           // BasicResponseHandler returns the body as a string and throws
		           // HttpResponseException for HTTP statuses of 300 and above; that exception is
		           // caught below and gives null.
		           JSONObject googleMapResponse = new JSONObject(client.execute(new HttpGet(googleMapUrl),
		                   new BasicResponseHandler()));
		           // The service reports outcomes such as an empty result set through "status", so
		           // anything but "OK" stops here.
		           if(!googleMapResponse.getString("status").equals("OK"))
		            return null;
		           String country_long = "";
		           String country_short = "" ;
		           String locality = "";
		           JSONArray results = (JSONArray)googleMapResponse.get("results");
		           
		           place_address = new ArrayList<String>();
		           
		           // Only the first result is read. An empty "results" array would make
		           // getJSONObject(0) throw, which returns null.
		           JSONArray address_info = results.getJSONObject(0).getJSONArray("address_components");
		           for(int i = 0;i < address_info.length();i++){
		        	   JSONObject info = address_info.getJSONObject(i);
		        	   
		        	   // Only the first entry of each component's "types" array is compared. A
		        	   // component whose matching type appears later in that array is ignored, and
		        	   // when two components match, the later one overwrites the earlier.
		        	   if(info.getJSONArray("types").get(0).toString().equalsIgnoreCase("country")){
		        		   country_long = info.getString("long_name");
		        		   country_short = info.getString("short_name");
		        	   }
		        	   if(info.getJSONArray("types").get(0).toString().equalsIgnoreCase("locality")){
		        		   locality = info.getString("long_name");
		        	   }
		        	   if(info.getJSONArray("types").get(0).toString().equalsIgnoreCase("route")){
		        		   street = info.getString("long_name");
		        	   }
		        	   
		        	   if(info.getJSONArray("types").get(0).toString().equalsIgnoreCase("street_number")){
		        		   street_number = info.getString("long_name");
		        	   }
		           
		        	   
		           }
		          // Callers read the list by position, so this add order is part of the contract.
		          place_address.add(street);
		          place_address.add(street_number);
		          place_address.add(country_long);
		          place_address.add(country_short);
		          place_address.add(locality);
		     }catch(Exception ex){
		           ex.printStackTrace();
		           return null;
		     }

		     return place_address;
		}
	
	

}
