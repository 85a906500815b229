/*
 * Plain holder for one device contact's id, name, emails, phone numbers, image and bitmap; email
 * and SMS selection both start checked.
 */
package com.torlebex.f1rst.types;

import android.graphics.Bitmap;

public class PhoneContact {

	public String id;
	public String name;
	public String[] emails;
	public String[] phoneNumbers;
	public String image;
	public boolean isEmailChecked = true;
	public boolean isSMSChecked     = true;
	public Bitmap bitmap;
}
