/*
 * Value holder for one day's opening times: a day label, two from/to pairs of strings and an int
 * closed value. All of them are set in the constructor and can be changed through setters.
 */
package com.torlebex.f1rst.types;

import java.io.Serializable;

public class WorkingHour implements Serializable{
	
	private String day;
	/**
	 * toString pairs ot00 with ot01 and ot10 with ot11 as two from/to ranges; the strings are
	 * stored as given, without any checking.
	 */
	private String ot00,ot01,ot10,ot11;
	private int closed;
	
	public WorkingHour(String day, String ot00, String ot01, String ot10, String ot11, int closed){
		this.day = day;
		this.ot00 = ot00;
		this.ot01 = ot01;
		this.ot10 = ot10;
		this.ot11 = ot11;
		this.closed = closed;
	}
	
	@Override
	public String toString(){
		// closed is left out, so two WorkingHours that differ only in closed print the same text.
		String string = "WorkingHour set: day: "+ day +", from: " + ot00 +" to: "+ ot01 +";    from:  " + ot10 + " to: "+ot11;
		return string;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getOt00() {
		return ot00;
	}

	public void setOt00(String ot00) {
		this.ot00 = ot00;
	}

	public String getOt01() {
		return ot01;
	}

	public void setOt01(String ot01) {
		this.ot01 = ot01;
	}

	public String getOt10() {
		return ot10;
	}

	public void setOt10(String ot10) {
		this.ot10 = ot10;
	}

	public String getOt11() {
		return ot11;
	}

	public void setOt11(String ot11) {
		this.ot11 = ot11;
	}

	public int getClosed() {
		return closed;
	}

	public void setClosed(int closed) {
		this.closed = closed;
	}

}
