/*
 * Starts navigation to a place whose coordinates arrive as "lat" and "lon" strings in a map.
 * openWaze sends a Waze deep link when the package is installed and otherwise shows a dialog. In
 * that dialog, "yes" opens the Waze store page and "no" falls back to openGoogleMaps.
 * openGoogleMaps can also be called directly. It builds a maps URL with the destination and adds a
 * start point only when a device location was given to the constructor.
 */
package com.torlebex.f1rst.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;

import java.util.HashMap;

public class WazeAndGoogleMapsUtils implements APIConnectionConstants{

    private Context context;
    private Location myLocation;
    /**
     * Must contain "lat" and "lon"; if a key is missing, get returns null and the URIs contain the
     * text "null" in its place.
     */
    private HashMap<String,String> placeLocation;

    public WazeAndGoogleMapsUtils (Context context, Location location, HashMap <String,String> placeLocation){
        this.context=context;
        this.myLocation=location;
        this.placeLocation=placeLocation;
    }

    private static final String WAZE_PACKAGE_NAME = "com.waze";
    private static final String WAZE_URL = "https://play.google.com/store/apps/details?id=com.waze";

    /**
     * Returns true when PackageManager finds the Waze package; NameNotFoundException means it is
     * absent, so false is returned.
     */
    private boolean isWazeInstalled(Context context) {

        Boolean isInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(WAZE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return isInstalled;
        }
        isInstalled = packageInfo != null;
        return isInstalled;
    }

    public void openWaze(){
        if(isWazeInstalled(context)) {
            String uri = "waze://?ll="+placeLocation.get("lat")+","+placeLocation.get("lon")+"&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }else{
            // Waze is not installed
            createDialog(context);
        }

    }

    private void createDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.view_filter_title, null);
        TextView txt_filterText = (TextView) titleView.findViewById(R.id.filterText);
        txt_filterText.setText(R.string.download_waze);
        builder.setCustomTitle(titleView);
        // Back press cannot dismiss the dialog, so the user must pick the store page or the Google
        // Maps fallback.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(WAZE_URL));
                context.startActivity(i);

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining the install still gives the user directions through the maps URL.
                openGoogleMaps();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void openGoogleMaps(){

        String url="http://maps.google.com/maps?";
        String destinationLoc="daddr="+placeLocation.get("lat")+","+placeLocation.get("lon");
        String myLocUrl="saddr=";
        if(myLocation!=null){
            myLocUrl+=myLocation.getLatitude()+","+myLocation.getLongitude();
            url+=myLocUrl+"&"+destinationLoc;
        }else{
            url+=destinationLoc;
        }

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        // ACTION_VIEW on an http URL opens whichever installed app handles that link.
        context.startActivity(intent);

    }

}
