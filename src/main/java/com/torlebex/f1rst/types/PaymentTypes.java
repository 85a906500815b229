/*
 * Converts a JSON array of payment types into PaymentTypes objects, marking each one checked or
 * unchecked according to the where flag. A null array gives null; a parse error returns the
 * entries read before it.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.APIConnectionConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypes implements APIConnectionConstants, Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public Boolean isChecked;
	
	public static ArrayList<PaymentTypes> parseFromJSON(JSONArray json, boolean where){
		ArrayList<PaymentTypes> types = null;
		if(json != null){
			try{
				types = new ArrayList<PaymentTypes>();
				for(int i = 0; i < json.length(); i++){
					PaymentTypes newType = new PaymentTypes();
					JSONObject type = json.getJSONObject(i);
					newType.id = type.getString("id");
					newType.name = type.getString("name");
					if(where){
						// isChecked is a boxed Boolean but this parser never leaves it null.
						newType.isChecked = true;
					}else{
						newType.isChecked = false;
					}
					types.add(newType);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return types;
	}
	
}
