/*
 * Shares an image and a message through the Twitter app when it is installed, and otherwise asks
 * the user whether to open its store page. The constructor stores the context, the image Uri, the
 * place name and a view id, and openTwitter is the entry point. It checks for the package with
 * PackageManager, then either sends an ACTION_SEND intent aimed only at that package or shows a
 * dialog. In that dialog, "yes" opens the store URL and "no" unchecks the ToggleButton with the
 * stored id, which requires the context to be an Activity.
 */
package com.torlebex.f1rst.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;

public class TwitterUtils implements APIConnectionConstants{

    private Context context;
    private Uri fileUri;
    private String place_name;
    /**
     * View id of the ToggleButton that the dialog's "no" button unchecks; it is looked up in the
     * Activity held by context.
     */
    private int id;

    public TwitterUtils(Context context, Uri fileUri, String place_name, int id) {
        this.context = context;
        this.fileUri = fileUri;
        this.place_name=place_name;
        this.id=id;
    }

    private static final String TWITTER_URL = "https://play.google.com/store/apps/details?id=com.twitter.android";
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Returns true when PackageManager finds the package; NameNotFoundException means it is
     * absent, so false is returned.
     */
    private boolean isTwitterInsalled(Context context) {

        Boolean isInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(TWITTER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return isInstalled;
        }
        isInstalled = packageInfo != null;
        return isInstalled;
    }

    public void openTwitter(){

        if(isTwitterInsalled(context)) {
            Intent targetedShare = new Intent(Intent.ACTION_SEND);
            targetedShare.setType("image/png");
            String tweetMsg = context.getResources().getString(R.string.tweet_message);
            // Replaces every '#' in the string resource with place_name; for example, "At #!" with
            // place "Cafe" becomes "At Cafe!".
            tweetMsg = tweetMsg.replace("#", place_name);
            targetedShare.putExtra(Intent.EXTRA_TEXT, tweetMsg);
            targetedShare.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Limits resolution to activities in the Twitter package instead of any app that
            // accepts image/png.
            targetedShare.setPackage(TWITTER_PACKAGE);
            context.startActivity(targetedShare);
        }else{
            createDialog(context);
        }

    }

    private void createDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.view_filter_title, null);
        TextView txt_filterText = (TextView) titleView.findViewById(R.id.filterText);
        txt_filterText.setText(R.string.download_twitter);
        builder.setCustomTitle(titleView);
        // Back press cannot dismiss the dialog, so it closes only through yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(TWITTER_URL));
                // The toggle is left unchanged on this path.
                context.startActivity(i);

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cast fails with ClassCastException unless the context passed to the
                // constructor is an Activity.
                final Activity activity = (Activity) context;
                ToggleButton btn_twitter = (ToggleButton)activity.findViewById(id);
                // Unchecks the toggle so it no longer shows as on after the user declines the
                // install.
                btn_twitter.setChecked(false);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



}
