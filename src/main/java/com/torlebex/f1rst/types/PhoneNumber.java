/*
 * Serializable value holding one phone number with its id, title, number, a destoyed value, and
 * whether it is primary and came from the API. The constructor sets every field, and getters and
 * setters expose each one.
 */
package com.torlebex.f1rst.types;

import java.io.Serializable;

public class PhoneNumber implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String number;
	/**
	 * destoyed is an int, not a boolean; this class only stores and prints it.
	 */
	private int destoyed;
	private boolean primary;
	private boolean fromAPI;

	public PhoneNumber(String id, String title, String number, int destoyed, boolean primary, boolean fromAPI) {
		this.id=id;
		this.title = title;
		this.number = number;
		this.destoyed = destoyed;
		this.primary = primary;
		this.fromAPI = fromAPI;
	}
	
	@Override
	public String toString(){
		// primary is the only field left out of this text.
		String string = "PhoneNumber: titte:"+title+", id:"+id+", number:"+number+", destroyed: "+destoyed+", fromAPI: "+fromAPI;
		return string;
	}
	
	
	public String getId(){
		return this.id;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getTitle() {

		return title;
	}

	public void setTitle(String title) {

		this.title = title;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getDestoyed() {
		return destoyed;
	}

	public void setDestoyed(int destoyed) {
		this.destoyed = destoyed;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
	
	public boolean isFromAPI() {
		return fromAPI;
	}

	public void setFromAPI(boolean fromAPI) {
		this.fromAPI = fromAPI;
	}
}
