/*
 * Keeps a most-recent-first list of up to five searched places in the
 * "f1rst_navigation_search_shared" preferences. Each Place is Java-serialized, Base64-encoded and
 * stored under keys "place0", "place1" and so on. readArrayOfPlaces walks those keys back, and
 * addPlaceToSearch rewrites the whole list after moving the new place to the front.
 */
package com.torlebex.f1rst.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torlebex.f1rst.types.Place;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class is used to store the last places the user searched.
 *
 */
public class NavigationSearchUtils {

    SharedPreferences mPrefs;
    private static final String F1RST_NAVIGATION_SEARCH_SHARED = "f1rst_navigation_search_shared";
    private Context mContext;

    public NavigationSearchUtils(Context context){
        this.mContext = context;
        mPrefs = mContext.getSharedPreferences(F1RST_NAVIGATION_SEARCH_SHARED, Context.MODE_PRIVATE);
    }

    /**
     * Counts every entry in the preferences file, so the read loop assumes the file holds only the
     * placeN keys.
     */
    private int getItemsCount(){
        return mPrefs.getAll().size();
    }

    /**
     * Any decode or deserialization error is printed and returns null, which the reader skips.
     */
    private Place fromString( String s ) {
        Place place = null;
        try {
            byte [] data = Base64.decode( s, Base64.DEFAULT );
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(  data ) );
            place  = (Place) ois.readObject();
            ois.close();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return place;
    }

    private String toString( Serializable o ) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream( baos );
            oos.writeObject( o );
            oos.close();
        } catch (IOException e) {
        }
        // Base64.DEFAULT inserts line breaks, which decode accepts back.
        return new String( Base64.encode( baos.toByteArray(), Base64.DEFAULT ) );
    }

    protected void writeArrayOfPlaces(ArrayList<Place> list){
        SharedPreferences.Editor editor = mPrefs.edit();
        for (int i = 0; i < list.size(); i++){
            editor.putString("place" + i, toString(list.get(i)));
        }
        editor.commit();
    }


    public  ArrayList<Place> readArrayOfPlaces(){
        ArrayList<Place> list = new ArrayList<Place>();
        // A missing key gives "", which decodes to no bytes, so ObjectInputStream fails and that
        // slot is dropped.
        for(int i = 0; i < getItemsCount(); i++){
            String placeString = mPrefs.getString("place"+i, "");
            Place place = fromString(placeString);
            if(place != null)
                list.add(place);
        }
        return list;
    }

    public void addPlaceToSearch(Place place){
        ArrayList<Place> list = readArrayOfPlaces();
        // contains and remove use Place's equals, so an equal place is moved to the front instead
        // of appearing twice.
        if(list.contains(place)){
            list.remove(place);
        }
        list.add(0, place);
        // E.g. five stored plus the new one makes six; the else branch keeps indexes 0 to 4 and
        // drops the oldest, overwriting place0 to place4 in order.
        if(list.size() < 5) {
            writeArrayOfPlaces(list);
        }else{
            ArrayList<Place> list5 = new ArrayList<Place>();
            for(int i = 0; i< 5; i++){
                list5.add(list.get(i));
            }
            writeArrayOfPlaces(list5);
        }
    }

    public void clearSearch(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.commit();
    }
}
