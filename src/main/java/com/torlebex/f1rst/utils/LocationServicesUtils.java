/*
 * Checks the GPS and network location providers and builds a dialog that sends the user to the
 * system location settings when one or both are off. getLocationServicesDialog reads both flags
 * and picks one of the two builders, returning null when nothing needs turning on. The dialog is
 * only built here, so the caller has to show the one it gets back.
 */
package com.torlebex.f1rst.utils;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.torlebex.f1rst.R;

public class LocationServicesUtils {

    /**
     * This method checks which location providers are enabled and builds a dialog
     * asking the user to enable the missing ones.
     * @param c
     * @return the dialog, or null if GPS and network location are both enabled
     */
    public static AlertDialog getLocationServicesDialog(Context c){
        LocationManager lm = null;
        boolean gps_enabled=false,network_enabled=false;
        if(lm == null)
            lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // An exception from isProviderEnabled is swallowed and leaves the flag false, so that
        // provider is treated as off.
        try{
            gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){
        }
        try{
            network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){}

        Builder d = null;
        // Three cases: both off gives the location-disabled dialog, both on returns null with no
        // dialog, and exactly one off gives the dialog that names the missing provider.
        if(!gps_enabled && !network_enabled){
            d = getLocationSettingsOffDialog(c);
        }else
        if(gps_enabled && network_enabled){
            return null;
        }else {
            d = getTurnOnServiceDialog(c, gps_enabled, network_enabled);
        }
        AlertDialog alertDialog = null;
        if(d != null){
            alertDialog = d.create();
        }
        return alertDialog;
    }

    public static Builder getLocationSettingsOffDialog(Context c){
        Builder d = new Builder(c);
        d.setTitle(R.string.location_disabled);
        d.setMessage(R.string.location_access);

        d.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The settings button opens the system location source settings screen through the
                // context passed in.
                Intent myIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                c.startActivity(myIntent);
            }
        });
        // A null listener leaves cancel to the dialog's default dismiss.
        d.setNegativeButton(R.string.cancel, null);
        return d;
    }

    public static Builder getTurnOnServiceDialog(Context c, boolean gps_enabled, boolean network_enabled){
        Builder d = new Builder(c);
        d.setTitle(R.string.improve_location);
        String msg = c.getString(R.string.improve_location_msg);
        // Only called with one flag false, so exactly one branch appends; e.g. GPS off with
        // network on appends "GPS satellites." to the localized lead-in.
        if(!gps_enabled){
            msg += "GPS satellites.";
        }
        else if(!network_enabled){
            msg += "Wi-Fi and mobile network location.";
        }
        d.setMessage(msg);
        d.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                c.startActivity(myIntent);
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        return d;
    }
}
