/*
 * Keeps a most-recent-first list of up to three searched cities in the "search" preferences. Each
 * City is Java-serialized and Base64-encoded under keys "city0", "city1" and so on.
 * addCityToSearch reads the list, moves the city to the front, trims it to three and writes it
 * back over the same keys.
 */
package com.torlebex.f1rst.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torlebex.f1rst.types.City;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class is used to store the last cities the user searched.
 *
 */
public class SearchUtils {


    private static final String SHARED = "search";
    SharedPreferences mPrefs;
    private Context mContext;


    public SearchUtils(Context context){
        mContext = context;
        mPrefs =context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
    }

    /**
     * Counts all entries in the file, so the read loop expects only cityN keys there.
     */
    private int getItemsCount(){
            return mPrefs.getAll().size();
    }

    /**
     * Decode or class errors are printed and give null.
     */
    private City fromString( String s ) {
        City city = null;
            try {
                byte [] data = Base64.decode( s, Base64.DEFAULT );
                ObjectInputStream ois = new ObjectInputStream(
                        new ByteArrayInputStream(  data ) );
                city  = (City) ois.readObject();
                ois.close();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return city;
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
        return new String( Base64.encode( baos.toByteArray(), Base64.DEFAULT ) );
    }

    protected void writeArrayOfCities(ArrayList<City> list){
        SharedPreferences.Editor editor = mPrefs.edit();
        for (int i = 0; i < list.size(); i++){
            editor.putString("city" + i, toString(list.get(i)));
        }
        editor.commit();
    }


    public  ArrayList<City> readArrayOfCities(){
        ArrayList<City> list = new ArrayList<City>();
        // A failed decode here adds null to the list rather than skipping it, so callers may see
        // null entries.
        for(int i = 0; i < getItemsCount(); i++){
            String cityString = mPrefs.getString("city"+i, "");
            list.add(fromString(cityString));
        }
        return list;
    }

    public void addCityToSearch(City city){
        ArrayList<City> list = readArrayOfCities();
        // Matching uses City's equals; an equal city is taken out and reinserted at index 0.
        if(list.contains(city))
            list.remove(city);

        list.add(0, city);


        // E.g. three saved plus the new one is four; indexes 0 to 2 are kept and the oldest is
        // dropped.
        if(list.size()<3){
            writeArrayOfCities(list);
        } else {

            ArrayList<City> list3 = new ArrayList<City>();


            for (int i = 0; i < 3; i++) {
                list3.add(list.get(i));
            }


            writeArrayOfCities(list3);
        }

    }

    /**
     * Clearing removes every key, so the next read counts zero entries and returns an empty list.
     */
    public void clearSearch(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.commit();
    }
}
