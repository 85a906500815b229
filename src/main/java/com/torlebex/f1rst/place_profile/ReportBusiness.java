/*
 * Collects a report on a place from four check boxes, a free-text message and an e-mail, then
 * posts it once through POSTReportPlace while a progress dialog shows. onCreate binds the views
 * and reads the saved token and e-mail. onSendReportClick checks the input, builds two maps and
 * starts the task. The task's callbacks clear reportTask and dismiss the dialog, and onDestroy
 * cancels a task still running. reportTask also marks a send in progress: while it is non-null, a
 * second send is blocked.
 */
package com.torlebex.f1rst.place_profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.POSTReportPlace;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.HashMap;

/**
 * Reports a problem with a place: four kinds to tick, a message and the reporter's e-mail. The
 * extra "id" is the place reported, "name" (optional) its name.
 */
public class ReportBusiness extends BaseActivity implements APIConnectionConstants {

    /**
     * The report's target type; the target is the place id.
     */
    private static final String TARGET_TYPE_PLACE = "Place";

    /**
     * Taken unchecked from the "id" extra; it is null if the extra is absent, and it is sent as
     * the report's TARGET.
     */
    private String placeId;
    /**
     * Null when no user is logged in; then AUTH_TOKEN_PARAM is left out of the form entirely.
     */
    private String auth_token;
    private CheckBox checkBox_dated_content;
    private CheckBox checkBox_inappropriate_abuse;
    private CheckBox checkBox_place_no_longer_open;
    private CheckBox checkBox_offensive_images_or_reviews;
    private EditText report_message;
    private EditText reporter_email;
    /**
     * Non-null only while a report is being sent; both task callbacks set it back to null.
     */
    private POSTReportPlace reportTask;
    private F1rstProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report_business);

        placeId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.report_business));
        if (getIntent().hasExtra("name")) {
            ((TextView) findViewById(R.id.place_name)).setText(getIntent().getStringExtra("name"));
        }

        checkBox_dated_content = (CheckBox) findViewById(R.id.checkBox_dated_content);
        checkBox_inappropriate_abuse = (CheckBox) findViewById(R.id.checkBox_inappropriate_abuse);
        checkBox_place_no_longer_open = (CheckBox) findViewById(R.id.checkBox_place_no_longer_open);
        checkBox_offensive_images_or_reviews = (CheckBox) findViewById(R.id.checkBox_offensive_images_or_reviews);
        report_message = (EditText) findViewById(R.id.report_message);
        reporter_email = (EditText) findViewById(R.id.reporter_email);
        dialog = new F1rstProgressDialog(this);

        // A logged-in user's e-mail is filled in; it can still be changed.
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        auth_token = prefs.getString("auth_token", null);
        // The default is an empty string, not null, so with no saved e-mail the field simply
        // starts blank.
        reporter_email.setText(prefs.getString("email", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling runs onCancelled instead of onPostExecute, so no toast or finish follows a
        // destroyed screen.
        if (reportTask != null) {
            reportTask.cancel(true);
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Every option is sent, ticked or not. The token goes in the form, and only when there is one.
     * A report with no option ticked and no message is not sent.
     */
    public void onSendReportClick(View v) {
        // A send is already running; without this a second tap would post the same report twice.
        if (reportTask != null) {
            return;
        }
        // Whitespace-only text counts as empty, so "   " with nothing ticked is refused, while one
        // ticked box is enough even with no text.
        if (!checkBox_dated_content.isChecked() && !checkBox_inappropriate_abuse.isChecked()
                && !checkBox_place_no_longer_open.isChecked() && !checkBox_offensive_images_or_reviews.isChecked()
                && report_message.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.enter_text), Toast.LENGTH_SHORT).show();
            return;
        }
        // Unticked options go in as false, so the map always holds all four keys.
        HashMap<String, Boolean> options = new HashMap<String, Boolean>();
        options.put(REPORT_DATED_CONTENT, checkBox_dated_content.isChecked());
        options.put(REPORT_INAPROPRIATE_ABUSE, checkBox_inappropriate_abuse.isChecked());
        options.put(REPORT_PLACE_NO_LONGER_OPEN, checkBox_place_no_longer_open.isChecked());
        options.put(REPORT_OFFENSIVE_IMAGES_OR_REVIEWS, checkBox_offensive_images_or_reviews.isChecked());

        HashMap<String, String> settings = new HashMap<String, String>();
        // The e-mail is sent as typed, empty or not; only the ticked-or-message rule above is
        // enforced.
        settings.put(REPORT_EMAIL, reporter_email.getText().toString());
        settings.put(REPORT_TEXT, report_message.getText().toString());
        settings.put(TYPE, TARGET_TYPE_PLACE);
        settings.put(TARGET, placeId);
        if (auth_token != null) {
            settings.put(AUTH_TOKEN_PARAM, auth_token);
        }

        reportTask = new POSTReportPlace(options, settings) {
            @Override
            protected void onPostExecute(Boolean success) {
                // Cleared first, so after an error the user can tap send again.
                reportTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (success) {
                    Toast.makeText(ReportBusiness.this, getResources().getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
                    // Only a success closes the screen; after an error the form stays filled for
                    // another try.
                    finish();
                } else {
                    Toast.makeText(ReportBusiness.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onCancelled() {
                reportTask = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // Shown before execute, so the dialog is already up when either callback tries to dismiss
        // it.
        dialog.show();
        reportTask.execute(REPORT_PLACE);
    }
}
