/*
 * Shares an image to INSTAGRAM_PACKAGE when that app is installed, and otherwise asks the user
 * whether to open its store page. The constructor keeps the context, the image Uri and a view id.
 * openInstagram checks the install through the package manager, then either starts a send intent
 * or builds the dialog. The id names a ToggleButton that the dialog's "no" button unchecks, so the
 * context must be an Activity whose layout holds that button.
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

public class InstagramUtils implements APIConnectionConstants{

    private static final String INSTAGRAM_URL = "https://play.google.com/store/apps/details?id=com.instagram.android";
    private static final String INSTAGRAM_PACKAGE="com.instagram.android";
    private Context context = null;
    private Uri fileUri = null;
    private int id = 0;

    public InstagramUtils(Context context, Uri fileUri, int id){
        this.context = context;
        this.fileUri = fileUri;
        this.id = id;
    }

    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which is reported as
     * false; any returned info counts as installed.
     */
    private boolean isInstagramInsalled(Context context){
        Boolean instalado = false;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(INSTAGRAM_PACKAGE , 0 );
        }
        catch (PackageManager.NameNotFoundException e) {
            return instalado;
        }
        instalado = info != null;
        return instalado;
    }

    public void openInstagram(){
        if (isInstagramInsalled(context)) {
            // The send intent carries fileUri as EXTRA_STREAM with an image type, and setPackage
            // pins it to INSTAGRAM_PACKAGE so no app chooser appears.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            share.setPackage(INSTAGRAM_PACKAGE);
            context.startActivity(share);
        } else {
            createDialog(context);
        }
    }

    private void createDialog(Context context){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_filter_title, null);

        TextView title = (TextView) view.findViewById(R.id.filterText);
        title.setText(R.string.download_instagram);

        alertDialog.setCustomTitle(view);
        // Not cancelable, so back or an outside tap cannot close it; the user has to answer yes or
        // no, which keeps the toggle state decided.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_VIEW on INSTAGRAM_URL opens the store listing in whichever app handles
                // that link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(INSTAGRAM_URL));
                context.startActivity(intent);
            }
        });
        // Choosing no resets the ToggleButton found by id in the Activity, so it does not stay
        // checked when nothing was shared; a context that is not an Activity makes this cast fail.
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((ToggleButton)((Activity)context).findViewById(id)).setChecked(false);
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }
}
