/*
 * Mutable holder for account details gathered on the client, such as login credentials, profile
 * fields and a photo, passed around as one object rather than parsed from JSON. Every field starts
 * null and is set through its own setter; only the action string is fixed at construction.
 */
package com.torlebex.f1rst.types;

import com.torlebex.f1rst.UserConstants;

import java.io.File;

public class UserInfo implements UserConstants{
	
    public String getmFacebookID() {
		return mFacebookID;
	}

	public void setmFacebookID(String mFacebookID) {
		this.mFacebookID = mFacebookID;
	}

	/**
	 * Set only by the one-argument constructor and has no setter, so it cannot change after
	 * creation; the no-argument constructor leaves it null.
	 */
	private String mAction;
	private String mFacebookToken;
	private String mEmail;
	private String mPassword;
	private String mUserID;
	private String mAuthToken;
	private String mDisplayname;
	private String mFirstName;
	private String mLastName;
	private String mUsername;
	private String mCountryId;
	private String mCityId;
	private String mBirthday;
	private String mGender;
	/**
	 * The photo is kept both as a string and as a File. The two setters are independent, so
	 * setting one does not clear or update the other.
	 */
	private String mPhoto;
	private String mFacebookID;
	private File mPhotoFile;
	
	public UserInfo(String action){
		mAction = action;
	}
	
	/**
	 * Leaves every field null, including the action.
	 */
	public UserInfo(){
		
	}
	
	public String getAction(){
		return mAction;
	}

	public void setFBToken(String token) {
		mFacebookToken = token;
	}
	public String getFBToken() {
		return mFacebookToken;
	}

	public void setEmail(String email){
		mEmail = email;
	}
	
	public String getEmail(){
		return mEmail;
	}
	
	public void setPassword(String password){
		mPassword = password;
	}
	
	public String getPassword(){
		return mPassword;
	}
	
	public void setUserID(String id){
		mUserID = id;
	}
	
	public String getUserID(){
		return mUserID;
	}
	
	public void setAuthToken(String token){
		mAuthToken = token;
	}
	
	public String getAuthToken(){
		return mAuthToken;
	}
	
	public void setFirstName(String name){
		mFirstName = name;
	}

	public String getFirstName(){
		return mFirstName;
	}

	public void setLastName(String name){
		mLastName = name;
	}
	
	public String getLastName(){
		return mLastName;
	}

	public void setUsername(String name){
		mUsername = name;
	}
	
	public String getUsername(){
		return mUsername;
	}
	
	public void setCountryID(String id){
		mCountryId = id;
	}
	
	public String getCountryID(){
		return mCountryId;
	}

	public void setCityID(String id){
		mCityId = id;
	}
	
	public String getCityID(){
		return mCityId;
	}

	public void setBirthday(String birthday){
		mBirthday = birthday;
	}
	
	public String getBirthday(){
		return mBirthday;
	}

	public void setGender(String gender){
		mGender = gender;
	}
	
	public String getGender(){
		return mGender;
	}

	public void setPhoto(String photo){
		mPhoto = photo;
	}
	
	public String getPhoto(){
		return mPhoto;
	}	
	
	public void setPhotoFile(File file){
		mPhotoFile = file;
	}
	
	public File getPhotoFile(){
		return mPhotoFile;
	}
	
	public String getDisplayName() {
		return mDisplayname;
	}
	
	public void setDisplayName(String dispName) {
		mDisplayname = dispName;
	}
}
