/*
 * Lets a user edit a place's weekly opening hours in one of two layouts, with one open/close range
 * per day or two ranges per day, and hands the result back to the caller. onCreate binds every
 * field and checkbox. extractWorkingHours fills both layouts from the Place passed in the intent,
 * and setCheckBoxListeners makes unchecking a day clear its fields. Tapping a time field runs
 * onTimePickClick: it stores the field in timeView, ticks that day's box through checkBox, and
 * opens a picker whose onTimeSet writes the formatted time back into that same field. On leaving,
 * collectData reads whichever layout is visible into WorkingHour objects and day/time maps, and
 * both back handlers return them with RESULT_OK.
 */
package com.torlebex.f1rst.add_edit_business;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.types.WorkingHour;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own TimePickerDialog.OnTimeSetListener, so every picker opened by
 * onTimePickClick reports back to onTimeSet. The field that receives the time is carried between
 * those calls in timeView.
 */
public class EditWorkingHours extends BaseActivity implements APIConnectionConstants, TimePickerDialog.OnTimeSetListener {

    /**
     * Tab labels that switch between the single-range layout and the two-range layout;
     * onOneSetClick and onTwoSetClick recolour them.
     */
    private TextView one_set_button, two_set_button;
    /**
     * Container layouts whose visibility is the only record of the chosen mode; collectData reads
     * the one-set inputs when one_set_layout is VISIBLE and the two-set inputs otherwise.
     */
    private LinearLayout one_set_layout, two_set_layout;
    /**
     * Parents of the per-day rows. collectData walks their children by index and identifies each
     * day by the child's view id.
     */
    private LinearLayout one_set_holder, two_set_holder;
    /**
     * Single-range opening times, one per weekday. They are filled by extractWorkingHours, cleared
     * by the one-set checkbox listeners, and written by onTimeSet when chosen as timeView.
     */
    private EditText open_mon, open_tue, open_wed, open_thu, open_fri, open_sat, open_sun;
    /**
     * Single-range closing times, paired with the open_* fields of the same day; collectData joins
     * each pair as "open-close".
     */
    private EditText closed_mon, closed_tue, closed_wed, closed_thu, closed_fri, closed_sat, closed_sun;
    /**
     * First-range opening times of the two-range layout. extractWorkingHours puts the same value
     * here as in the matching one-set open field, so switching tabs shows the first range in both
     * views.
     */
    private EditText open_mon_1, open_tue_1, open_wed_1, open_thu_1, open_fri_1, open_sat_1, open_sun_1;
    /**
     * Second-range opening times; they are only filled when the stored time string contains a "/".
     */
    private EditText open_mon_2, open_tue_2, open_wed_2, open_thu_2, open_fri_2, open_sat_2, open_sun_2;
    /**
     * First-range closing times of the two-range layout, mirrored from the one-set closing value
     * on load.
     */
    private EditText close_mon_1, close_tue_1, close_wed_1, close_thu_1, close_fri_1, close_sat_1, close_sun_1;
    /**
     * Second-range closing times, paired with open_*_2; collectData writes them after the "/" in
     * the day's time string.
     */
    private EditText close_mon_2, close_tue_2, close_wed_2, close_thu_2, close_fri_2, close_sat_2, close_sun_2;
    private ArrayList<EditText> one_set_open;
    /**
     * The time field most recently tapped. onTimePickClick sets it, checkBox reads its id to pick
     * the day's box, and onTimeSet casts it to EditText to write the chosen time. It holds a
     * single view, so opening a second picker before the first is confirmed redirects the result.
     */
    private View timeView;

    /**
     * Open/closed switches for the one-set layout. Checked means the day is open; unchecking
     * clears the day's two fields, and collectData turns an unchecked box into is_closed = 1.
     */
    private CheckBox checkBox_mon, checkBox_tue, checkBox_wed, checkBox_thu, checkBox_fri, checkBox_sat, checkBox_sun;
    /**
     * Open/closed switches for the two-set layout. They are separate from the one-set boxes, so
     * unchecking one here clears only the four two-set fields of that day.
     */
    private CheckBox checkBox_mon_1, checkBox_tue_1, checkBox_wed_1, checkBox_thu_1, checkBox_fri_1, checkBox_sat_1, checkBox_sun_1;
    /**
     * Appointment toggles, one per layout. Both start from place.appointments_available, and
     * collectData reads only the one in the visible layout.
     */
    private CheckBox checkBox_appointments, checkBox_appointments_1;

    /**
     * The place being edited, taken from the launching intent's "place" extra. Its working_hours
     * list and appointments_available flag seed the form.
     */
    private Place place;

    public String current_time = "";
    private boolean mIgnoreEvent = false;
    private static final int TIME_PICKER_INTERVAL = 30;
    private int populated_empty_fields = 0;

    /**
     * Appointment flag captured by collectData from the visible layout's checkbox. The back
     * handlers return it, so it keeps the value of the last collectData call.
     */
    private Boolean appointments = false;

    /**
     * WorkingHour objects built by collectData, one per day with usable times; each call replaces
     * the list. The back handlers only attach it when it is non-empty.
     */
    private ArrayList<WorkingHour> workingHours;
    /**
     * The same days as workingHours, each as a map with "day" (for example "Mon") and "time" (for
     * example "09:00am-05:00pm"). This is the shape extractWorkingHours reads, so a returned list
     * can be fed back in through a Place.
     */
    private ArrayList<HashMap<String,String>> hours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set after super.onCreate but before setContentView, so it applies to the
        // inflated layout; API levels below 13 get the light no-title theme instead of the Holo
        // one.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 13) {
            setTheme(android.R.style.Theme_Light_NoTitleBar);
        } else {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }
        setContentView(R.layout.activity_edit_working_hours);
        // Keeps the soft keyboard hidden. The time fields are filled through the picker, not by
        // typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView navTitle = (TextView) findViewById(R.id.navigationCaption);
        navTitle.setText(getResources().getString(R.string.working_hours));

        // The launching intent must carry a Place under "place". extractWorkingHours dereferences
        // place and its working_hours list with no null check, so a missing extra fails there.
        place = (Place) getIntent().getSerializableExtra("place");

        one_set_layout = (LinearLayout) findViewById(R.id.one_set_layout);
        two_set_layout = (LinearLayout) findViewById(R.id.two_set_layout);
        one_set_button = (TextView) findViewById(R.id.one_set_button);
        two_set_button = (TextView) findViewById(R.id.two_set_button);
        one_set_holder = (LinearLayout) findViewById(R.id.one_set_holder);
        two_set_holder = (LinearLayout) findViewById(R.id.two_set_holder);

        open_mon = (EditText) findViewById(R.id.open_mon);
        open_tue = (EditText) findViewById(R.id.open_tue);
        open_wed = (EditText) findViewById(R.id.open_wed);
        open_thu = (EditText) findViewById(R.id.open_thu);
        open_fri = (EditText) findViewById(R.id.open_fri);
        open_sat = (EditText) findViewById(R.id.open_sat);
        open_sun = (EditText) findViewById(R.id.open_sun);

        one_set_open = new ArrayList<EditText>();
        one_set_open.add(open_mon);
        one_set_open.add(open_tue);
        one_set_open.add(open_tue);
        one_set_open.add(open_tue);
        one_set_open.add(open_tue);
        one_set_open.add(open_tue);

        closed_mon = (EditText) findViewById(R.id.closed_mon);
        closed_tue = (EditText) findViewById(R.id.closed_tue);
        closed_wed = (EditText) findViewById(R.id.closed_wed);
        closed_thu = (EditText) findViewById(R.id.closed_thu);
        closed_fri = (EditText) findViewById(R.id.closed_fri);
        closed_sat = (EditText) findViewById(R.id.closed_sat);
        closed_sun = (EditText) findViewById(R.id.closed_sun);

        open_mon_1 = (EditText) findViewById(R.id.open_mon_1);
        open_tue_1 = (EditText) findViewById(R.id.open_tue_1);
        open_wed_1 = (EditText) findViewById(R.id.open_wed_1);
        open_thu_1 = (EditText) findViewById(R.id.open_thu_1);
        open_fri_1 = (EditText) findViewById(R.id.open_fri_1);
        open_sat_1 = (EditText) findViewById(R.id.open_sat_1);
        open_sun_1 = (EditText) findViewById(R.id.open_sun_1);

        open_mon_2 = (EditText) findViewById(R.id.open_mon_2);
        open_tue_2 = (EditText) findViewById(R.id.open_tue_2);
        open_wed_2 = (EditText) findViewById(R.id.open_wed_2);
        open_thu_2 = (EditText) findViewById(R.id.open_thu_2);
        open_fri_2 = (EditText) findViewById(R.id.open_fri_2);
        open_sat_2 = (EditText) findViewById(R.id.open_sat_2);
        open_sun_2 = (EditText) findViewById(R.id.open_sun_2);

        close_mon_1 = (EditText) findViewById(R.id.close_mon_1);
        close_tue_1 = (EditText) findViewById(R.id.close_tue_1);
        close_wed_1 = (EditText) findViewById(R.id.close_wed_1);
        close_thu_1 = (EditText) findViewById(R.id.close_thu_1);
        close_fri_1 = (EditText) findViewById(R.id.close_fri_1);
        close_sat_1 = (EditText) findViewById(R.id.close_sat_1);
        close_sun_1 = (EditText) findViewById(R.id.close_sun_1);

        close_mon_2 = (EditText) findViewById(R.id.close_mon_2);
        close_tue_2 = (EditText) findViewById(R.id.close_tue_2);
        close_wed_2 = (EditText) findViewById(R.id.close_wed_2);
        close_thu_2 = (EditText) findViewById(R.id.close_thu_2);
        close_fri_2 = (EditText) findViewById(R.id.close_fri_2);
        close_sat_2 = (EditText) findViewById(R.id.close_sat_2);
        close_sun_2 = (EditText) findViewById(R.id.close_sun_2);

        checkBox_mon = (CheckBox) findViewById(R.id.checkBox_mon);
        checkBox_tue = (CheckBox) findViewById(R.id.checkBox_tue);
        checkBox_wed = (CheckBox) findViewById(R.id.checkBox_wed);
        checkBox_thu = (CheckBox) findViewById(R.id.checkBox_thu);
        checkBox_fri = (CheckBox) findViewById(R.id.checkBox_fri);
        checkBox_sat = (CheckBox) findViewById(R.id.checkBox_sat);
        checkBox_sun = (CheckBox) findViewById(R.id.checkBox_sun);

        checkBox_mon_1 = (CheckBox) findViewById(R.id.checkBox_mon_1);
        checkBox_tue_1 = (CheckBox) findViewById(R.id.checkBox_tue_1);
        checkBox_wed_1 = (CheckBox) findViewById(R.id.checkBox_wed_1);
        checkBox_thu_1 = (CheckBox) findViewById(R.id.checkBox_thu_1);
        checkBox_fri_1 = (CheckBox) findViewById(R.id.checkBox_fri_1);
        checkBox_sat_1 = (CheckBox) findViewById(R.id.checkBox_sat_1);
        checkBox_sun_1 = (CheckBox) findViewById(R.id.checkBox_sun_1);

        checkBox_appointments = (CheckBox) findViewById(R.id.checkBox_appointments);
        checkBox_appointments_1 = (CheckBox) findViewById(R.id.checkBox_appointments_1);

        // Prefilling runs before the checkbox listeners are attached, so the setChecked(true)
        // calls made while loading fire no listener. The listeners only act on unchecking anyway.
        extractWorkingHours();
        setCheckBoxListeners();
    }

    /**
     * Copies the stored hours into both layouts. Each entry's "time" is either "open-close" or
     * "open1-close1/open2-close2" and is placed on the day named by "day" ("Mon" … "Sun"). Entries
     * whose time is null, empty, the text "null", "Closed" or "Open 24 Hours a day" are skipped,
     * so those days keep the layout's initial field and checkbox state. Any day that does get
     * times has both of its checkboxes ticked.
     */
    private void extractWorkingHours() {
        ArrayList<HashMap<String, String>> place_working_hours = place.working_hours;

        for (int i = 0; i < place_working_hours.size(); i++) {
            HashMap<String, String> buffer = place_working_hours.get(i);
            String time = buffer.get("time");
            String day = buffer.get("day");

            // "day" is compared with equals after this test, so an entry whose time passes it must
            // also carry a non-null day. An unmatched day string, such as "mon" in lower case,
            // falls through all seven branches and changes nothing.
            if (time != null && !time.equals("Closed") && !time.equals("null") && !time.equals("") && !time.equals("Open 24 Hours a day")) {
                if (day.equals("Mon")) {
                    // A "/" marks two ranges. For example, "09:00am-12:00pm/01:00pm-05:00pm"
                    // splits into "09:00am-12:00pm" and "01:00pm-05:00pm", and each of those
                    // splits again on "-".
                    if (time.contains("/")) {
                        String[] separated = time.split("/");
                        String set_1 = separated[0];
                        String set_2 = separated[1];

                        // The limit -1 keeps trailing empty strings, so a half-filled range still
                        // yields two elements. The time "09:00am-05:00pm/-" written by collectData
                        // gives ["", ""] for the second range, and empty text is set on the
                        // second-range fields.
                        String[] separate_set_1 = set_1.split("-", -1);
                        String open_1 = separate_set_1[0];
                        String close_1 = separate_set_1[1];

                        String[] separate_set_2 = set_2.split("-", -1);
                        String open_2 = separate_set_2[0];
                        String close_2 = separate_set_2[1];

                        // The first range also fills the one-set fields, so a two-range day shows
                        // its first range if the user switches to the single-range layout.
                        open_mon.setText(open_1);
                        closed_mon.setText(close_1);
                        open_mon_1.setText(open_1);
                        open_mon_2.setText(open_2);
                        close_mon_1.setText(close_1);
                        close_mon_2.setText(close_2);
                    } else {
                        // Without a "/" the day has a single range, which goes into the one-set
                        // fields and the first range of the two-set layout; the second-range
                        // fields stay as they are.
                        String[] separate_time = time.split("-");
                        String open_1 = separate_time[0];
                        String close_1 = separate_time[1];
                        open_mon.setText(open_1);
                        closed_mon.setText(close_1);
                        open_mon_1.setText(open_1);
                        close_mon_1.setText(close_1);
                    }
                    checkBox_mon.setChecked(true);
                    checkBox_mon_1.setChecked(true);
                }

                if (day.equals("Tue")) {
                    if (time.contains("/")) {
                        String[] separated = time.split("/");
                        String set_1 = separated[0];
                        String set_2 = separated[1];

                        String[] separate_set_1 = set_1.split("-", -1);
                        String open_1 = separate_set_1[0];
                        String close_1 = separate_set_1[1];

                        String[] separate_set_2 = set_2.split("-", -1);
                        String open_2 = separate_set_2[0];
                        String close_2 = separate_set_2[1];

                        open_tue.setText(open_1);
                        closed_tue.setText(close_1);
                        open_tue_1.setText(open_1);
                        open_tue_2.setText(open_2);
                        close_tue_1.setText(close_1);
                        close_tue_2.setText(close_2);
                    } else {
                        String[] separate_time = time.split("-");
                        String open_1 = separate_time[0];
                        String close_1 = separate_time[1];
                        open_tue.setText(open_1);
                        closed_tue.setText(close_1);
                        open_tue_1.setText(open_1);
                        close_tue_1.setText(close_1);
                    }
                    checkBox_tue.setChecked(true);
                    checkBox_tue_1.setChecked(true);
                }

                if (day.equals("Wed")) {
                    if (time.contains("/")) {
                        String[] separated = time.split("/");
                        String set_1 = separated[0];
                        String set_2 = separated[1];

                        String[] separate_set_1 = set_1.split("-", -1);
                        String open_1 = separate_set_1[0];
                        String close_1 = separate_set_1[1];

                        String[] separate_set_2 = set_2.split("-", -1);
                        String open_2 = separate_set_2[0];
                        String close_2 = separate_set_2[1];

                        open_wed.setText(open_1);
                        closed_wed.setText(close_1);
                        open_wed_1.setText(open_1);
                        open_wed_2.setText(open_2);
                        close_wed_1.setText(close_1);
                        close_wed_2.setText(close_2);
                    } else {
                        String[] separate_time = time.split("-");
                        String open_1 = separate_time[0];
                        String close_1 = separate_time[1];
                        open_wed.setText(open_1);
                        closed_wed.setText(close_1);
                        open_wed_1.setText(open_1);
                        close_wed_1.setText(close_1);
                    }
                    checkBox_wed.setChecked(true);
                    checkBox_wed_1.setChecked(true);
                }

                if (day.equals("Thu")) {
                    if (time.contains("/")) {
                        String[] separated = time.split("/");
                        String set_1 = separated[0];
                        String set_2 = separated[1];

                        String[] separate_set_1 = set_1.split("-", -1);
                        String open_1 = separate_set_1[0];
                        String close_1 = separate_set_1[1];

                        String[] separate_set_2 = set_2.split("-", -1);
                        String open_2 = separate_set_2[0];
                        String close_2 = separate_set_2[1];

                        open_thu.setText(open_1);
                        closed_thu.setText(close_1);
                        open_thu_1.setText(open_1);
                        open_thu_2.setText(open_2);
                        close_thu_1.setText(close_1);
                        close_thu_2.setText(close_2);
                    } else {
                        String[] separate_time = time.split("-");
                        String open_1 = separate_time[0];
                        String close_1 = separate_time[1];
                        open_thu.setText(open_1);
                        closed_thu.setText(close_1);
                        open_thu_1.setText(open_1);
                        close_thu_1.setText(close_1);
                    }
                    checkBox_thu.setChecked(true);
                    checkBox_thu_1.setChecked(true);
                }

                if (day.equals("Fri")) {
                    if (time.contains("/")) {
                        String[] separated = time.split("/");
                        String set_1 = separated[0];
                        String set_2 = separated[1];

                        String[] separate_set_1 = set_1.split("-", -1);
                        String open_1 = separate_set_1[0];
                        String close_1 = separate_set_1[1];

                        String[] separate_set_2 = set_2.split("-", -1);
                        String open_2 = separate_set_2[0];
                        String close_2 = separate_set_2[1];

                        open_fri.setText(open_1);
                        closed_fri.setText(close_1);
                        open_fri_1.setText(open_1);
                        open_fri_2.setText(open_2);
                        close_fri_1.setText(close_1);
                        close_fri_2.setText(close_2);
                    } else {
                        String[] separate_time = time.split("-");
                        String open_1 = separate_time[0];
                        String close_1 = separate_time[1];
                        open_fri.setText(open_1);
                        closed_fri.setText(close_1);
                        open_fri_1.setText(open_1);
                        close_fri_1.setText(close_1);
                    }
                    checkBox_fri.setChecked(true);
                    checkBox_fri_1.setChecked(true);
                }

                if (day.equals("Sat")) {
                    if (time.contains("/")) {
                        String[] separated = time.split("/");
                        String set_1 = separated[0];
                        String set_2 = separated[1];

                        String[] separate_set_1 = set_1.split("-", -1);
                        String open_1 = separate_set_1[0];
                        String close_1 = separate_set_1[1];

                        String[] separate_set_2 = set_2.split("-", -1);
                        String open_2 = separate_set_2[0];
                        String close_2 = separate_set_2[1];

                        open_sat.setText(open_1);
                        closed_sat.setText(close_1);
                        open_sat_1.setText(open_1);
                        open_sat_2.setText(open_2);
                        close_sat_1.setText(close_1);
                        close_sat_2.setText(close_2);
                    } else {
                        String[] separate_time = time.split("-");
                        String open_1 = separate_time[0];
                        String close_1 = separate_time[1];
                        open_sat.setText(open_1);
                        closed_sat.setText(close_1);
                        open_sat_1.setText(open_1);
                        close_sat_1.setText(close_1);
                    }
                    checkBox_sat.setChecked(true);
                    checkBox_sat_1.setChecked(true);
                }

                if (day.equals("Sun")) {
                    if (time.contains("/")) {
                        String[] separated = time.split("/");
                        String set_1 = separated[0];
                        String set_2 = separated[1];

                        String[] separate_set_1 = set_1.split("-", -1);
                        // This branch trims the parts, so spacing around the separators, as in
                        // "09:00am - 12:00pm / 01:00pm - 05:00pm", does not reach the fields.
                        String open_1 = separate_set_1[0].trim();
                        String close_1 = separate_set_1[1].trim();

                        String[] separate_set_2 = set_2.split("-", -1);
                        String open_2 = separate_set_2[0].trim();
                        String close_2 = separate_set_2[1].trim();

                        open_sun.setText(open_1);
                        closed_sun.setText(close_1);
                        open_sun_1.setText(open_1);
                        open_sun_2.setText(open_2);
                        close_sun_1.setText(close_1);
                        close_sun_2.setText(close_2);
                    } else {
                        String[] separate_time = time.split("-");
                        String open_1 = separate_time[0];
                        String close_1 = separate_time[1];
                        open_sun.setText(open_1);
                        closed_sun.setText(close_1);
                        open_sun_1.setText(open_1);
                        close_sun_1.setText(close_1);
                    }
                    checkBox_sun.setChecked(true);
                    checkBox_sun_1.setChecked(true);
                }
            }
        }

        // Both appointment boxes start from the same flag, so either layout shows it; which one is
        // returned depends on the visible layout at collectData time.
        checkBox_appointments.setChecked(place.appointments_available);
        checkBox_appointments_1.setChecked(place.appointments_available);

    }

    /**
     * Back-button handler for the navigation bar. It collects the visible layout and always
     * finishes with RESULT_OK, so the caller gets a result even if nothing changed.
     */
    public void onBackClick(View view) {
        collectData();

        Intent returnIntent = new Intent();

        // The hours extras are added only when at least one day produced a WorkingHour. When every
        // day is empty or incomplete, the caller receives only the appointment flag.
        if (workingHours != null && workingHours.size() > 0){
            returnIntent.putExtra("working_hours", workingHours);
            returnIntent.putExtra("working_hours_hash", hours);
        }

        // the appointments flag is returned under this key
        returnIntent.putExtra("all_categories", appointments);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Same result as onBackClick for the system back key: collectData, then the extras, then
        // RESULT_OK with finish.
        collectData();

        Intent returnIntent = new Intent();

        if (workingHours != null && workingHours.size() > 0){
            returnIntent.putExtra("working_hours", workingHours);
            returnIntent.putExtra("working_hours_hash", hours);
        }

        returnIntent.putExtra("all_categories", appointments);
        setResult(RESULT_OK, returnIntent);

        finish();
        super.onBackPressed();
    }

    /**
     * Rebuilds workingHours and hours from scratch out of whichever layout is visible, and copies
     * that layout's appointment box into appointments. Only even-index children of the holder are
     * read, so day rows must sit at indices 0, 2, 4 and so on; every child read there is cast to
     * LinearLayout, and rows are identified by view id. Day names go into WorkingHour lower case
     * ("mon") and into the maps capitalised ("Mon"). The days come out in the holder's child
     * order.
     */
    public void collectData() {
        workingHours = new ArrayList<WorkingHour>();
        hours = new ArrayList<HashMap<String, String>>();

        int cnt = 0;

        // Visibility is the mode switch: onOneSetClick makes one_set_layout VISIBLE, onTwoSetClick
        // sets it GONE. Any other state reads the two-set layout.
        if ((one_set_layout.getVisibility()) == View.VISIBLE) {
            cnt = one_set_holder.getChildCount();
            appointments = checkBox_appointments.isChecked();

            for (int i = 0; i < cnt; i+=2) {
                LinearLayout day = (LinearLayout) one_set_holder.getChildAt(i);
                int id = day.getId();

                switch (id) {
                    case R.id.mon:
                        EditText open_mon = (EditText)day.findViewById(R.id.open_mon);
                        EditText close_mon = (EditText)day.findViewById(R.id.closed_mon);
                        CheckBox check_mon = (CheckBox)day.findViewById(R.id.checkBox_mon);
                        // is_closed is 1 for an unchecked box and 0 for a checked one. Unchecking
                        // also clears the fields through setCheckBoxListeners, so an unchecked day
                        // usually has empty fields and is dropped by the test below.
                        int is_closed = 0;

                        if (!check_mon.isChecked()) {
                            is_closed = 1;
                        }

                        // A one-set day is kept only when both times are filled. An opening time
                        // without a closing time leaves the day out of both lists, and the two
                        // second-range arguments of WorkingHour are empty strings.
                        if (!open_mon.getText().toString().equals("") && !close_mon.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("mon", open_mon.getText().toString(), close_mon.getText().toString(), "", "", is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Mon");
                            // Joined with "-" to match the format extractWorkingHours splits; for
                            // example "09:00am" and "05:00pm" give "09:00am-05:00pm".
                            String time = open_mon.getText().toString()+"-"+close_mon.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.tue:
                        EditText open_tue = (EditText)day.findViewById(R.id.open_tue);
                        EditText close_tue = (EditText)day.findViewById(R.id.closed_tue);
                        CheckBox check_tue = (CheckBox)day.findViewById(R.id.checkBox_tue);
                        // is_closed is declared in the first case and reused here; switch cases
                        // share one scope, so each later case only resets it to 0.
                        is_closed = 0;

                        if (!check_tue.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_tue.getText().toString().equals("") && !close_tue.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("tue", open_tue.getText().toString(), close_tue.getText().toString(), "", "", is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Tue");
                            String time = open_tue.getText().toString()+"-"+close_tue.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.wed:
                        EditText open_wed = (EditText)day.findViewById(R.id.open_wed);
                        EditText close_wed = (EditText)day.findViewById(R.id.closed_wed);
                        CheckBox check_wed = (CheckBox)day.findViewById(R.id.checkBox_wed);
                        is_closed = 0;

                        if (!check_wed.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_wed.getText().toString().equals("") && !close_wed.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("wed", open_wed.getText().toString(), close_wed.getText().toString(), "", "", is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Wed");
                            String time = open_wed.getText().toString()+"-"+close_wed.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.thu:
                        // This row uses the activity's Thursday fields instead of looking them up
                        // inside the row view.
                        EditText open_thu = this.open_thu;
                        EditText close_thu = this.closed_thu;
                        CheckBox check_thu = this.checkBox_thu;
                        is_closed = 0;

                        if (!check_thu.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_thu.getText().toString().equals("") && !close_thu.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("thu", open_thu.getText().toString(), close_thu.getText().toString(), "", "", is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Thu");
                            String time = open_thu.getText().toString()+"-"+close_thu.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.fri:
                        EditText open_fri = (EditText)day.findViewById(R.id.open_fri);
                        EditText close_fri = (EditText)day.findViewById(R.id.closed_fri);
                        CheckBox check_fri = (CheckBox)day.findViewById(R.id.checkBox_fri);
                        is_closed = 0;

                        if (!check_fri.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_fri.getText().toString().equals("") && !close_fri.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("fri", open_fri.getText().toString(), close_fri.getText().toString(), "", "", is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Fri");
                            String time = open_fri.getText().toString()+"-"+close_fri.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.sat:
                        EditText open_sat = (EditText)day.findViewById(R.id.open_sat);
                        EditText close_sat = (EditText)day.findViewById(R.id.closed_sat);
                        CheckBox check_sat = (CheckBox)day.findViewById(R.id.checkBox_sat);
                        is_closed = 0;

                        if (!check_sat.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_sat.getText().toString().equals("") && !close_sat.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("sat", open_sat.getText().toString(), close_sat.getText().toString(), "", "", is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Sat");
                            String time = open_sat.getText().toString()+"-"+close_sat.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.sun:
                        EditText open_sun = (EditText)day.findViewById(R.id.open_sun);
                        EditText close_sun = (EditText)day.findViewById(R.id.closed_sun);
                        CheckBox check_sun = (CheckBox)day.findViewById(R.id.checkBox_sun);
                        is_closed = 0;

                        if (!check_sun.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_sun.getText().toString().equals("") && !close_sun.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("sun", open_sun.getText().toString(), close_sun.getText().toString(), "", "", is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Sun");
                            String time = open_sun.getText().toString()+"-"+close_sun.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                }
            }
        } else {
            // Two-set branch. Rows carry the "_1" ids, and each row holds two open/close pairs
            // plus its own checkbox.
            cnt = two_set_holder.getChildCount();
            appointments = checkBox_appointments_1.isChecked();

            for (int i = 0; i < cnt; i+=2) {
                LinearLayout day = (LinearLayout) two_set_holder.getChildAt(i);
                int id = day.getId();

                switch (id) {
                    case R.id.mon_1:
                        EditText open_mon_1 = (EditText)day.findViewById(R.id.open_mon_1);
                        EditText close_mon_1 = (EditText)day.findViewById(R.id.close_mon_1);
                        EditText open_mon_2 = (EditText)day.findViewById(R.id.open_mon_2);
                        EditText close_mon_2 = (EditText)day.findViewById(R.id.close_mon_2);
                        CheckBox check_mon = (CheckBox)day.findViewById(R.id.checkBox_mon_1);
                        int is_closed = 0;

                        if (!check_mon.isChecked()) {
                            is_closed = 1;
                        }

                        // && binds tighter than ||, so a day is kept when either range is
                        // complete. A day with only the second range filled is recorded with empty
                        // first-range strings.
                        if (!open_mon_1.getText().toString().equals("") && !close_mon_1.getText().toString().equals("") ||
                                !open_mon_2.getText().toString().equals("") && !close_mon_2.getText().toString().equals("")){
                            WorkingHour hour = new WorkingHour("mon", open_mon_1.getText().toString(), close_mon_1.getText().toString(),
                                    open_mon_2.getText().toString(), close_mon_2.getText().toString(), is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Mon");
                            // Both ranges are always written with "/" even if one is empty. With
                            // only the first range set the result is "09:00am-05:00pm/-", which
                            // extractWorkingHours reads back as an empty second range.
                            String time = open_mon_1.getText().toString()+"-"+close_mon_1.getText().toString()+"/"+open_mon_2.getText().toString()+"-"+close_mon_2.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.tue_1:
                        EditText open_tue_1 = (EditText)day.findViewById(R.id.open_tue_1);
                        EditText close_tue_1 = (EditText)day.findViewById(R.id.close_tue_1);
                        EditText open_tue_2 = (EditText)day.findViewById(R.id.open_tue_2);
                        EditText close_tue_2 = (EditText)day.findViewById(R.id.close_tue_2);
                        CheckBox check_tue = (CheckBox)day.findViewById(R.id.checkBox_tue_1);
                        is_closed = 0;

                        if (!check_tue.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_tue_1.getText().toString().equals("") && !close_tue_1.getText().toString().equals("") ||
                                !open_tue_2.getText().toString().equals("") && !close_tue_2.getText().toString().equals("")) {
                            WorkingHour hour = new WorkingHour("tue", open_tue_1.getText().toString(), close_tue_1.getText().toString(),
                                    open_tue_2.getText().toString(), close_tue_2.getText().toString(), is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Tue");
                            String time = open_tue_1.getText().toString()+"-"+close_tue_1.getText().toString()+"/"+open_tue_2.getText().toString()+"-"+close_tue_2.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.wed_1:
                        EditText open_wed_1 = (EditText)day.findViewById(R.id.open_wed_1);
                        EditText close_wed_1 = (EditText)day.findViewById(R.id.close_wed_1);
                        EditText open_wed_2 = (EditText)day.findViewById(R.id.open_wed_2);
                        EditText close_wed_2 = (EditText)day.findViewById(R.id.close_wed_2);
                        CheckBox check_wed = (CheckBox)day.findViewById(R.id.checkBox_wed_1);
                        is_closed = 0;

                        if (!check_wed.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_wed_1.getText().toString().equals("") && !close_wed_1.getText().toString().equals("") ||
                                !open_wed_2.getText().toString().equals("") && !close_wed_2.getText().toString().equals("")){
                            WorkingHour hour = new WorkingHour("wed", open_wed_1.getText().toString(), close_wed_1.getText().toString(),
                                    open_wed_2.getText().toString(), close_wed_2.getText().toString(), is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Wed");
                            String time = open_wed_1.getText().toString()+"-"+close_wed_1.getText().toString()+"/"+open_wed_2.getText().toString()+"-"+close_wed_2.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.thu_1:
                        EditText open_thu_1 = (EditText)day.findViewById(R.id.open_thu_1);
                        EditText close_thu_1 = (EditText)day.findViewById(R.id.close_thu_1);
                        EditText open_thu_2 = (EditText)day.findViewById(R.id.open_thu_2);
                        EditText close_thu_2 = (EditText)day.findViewById(R.id.close_thu_2);
                        CheckBox check_thu = (CheckBox)day.findViewById(R.id.checkBox_thu_1);
                        is_closed = 0;

                        if (!check_thu.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_thu_1.getText().toString().equals("") && !close_thu_1.getText().toString().equals("") ||
                                !open_thu_2.getText().toString().equals("") && !close_thu_2.getText().toString().equals("")){
                            WorkingHour hour = new WorkingHour("thu", open_thu_1.getText().toString(), close_thu_1.getText().toString(),
                                    open_thu_2.getText().toString(), close_thu_2.getText().toString(), is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Thu");
                            String time = open_thu_1.getText().toString()+"-"+close_thu_1.getText().toString()+"/"+open_thu_2.getText().toString()+"-"+close_thu_2.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.fri_1:
                        EditText open_fri_1 = (EditText)day.findViewById(R.id.open_fri_1);
                        EditText close_fri_1 = (EditText)day.findViewById(R.id.close_fri_1);
                        EditText open_fri_2 = (EditText)day.findViewById(R.id.open_fri_2);
                        EditText close_fri_2 = (EditText)day.findViewById(R.id.close_fri_2);
                        CheckBox check_fri = (CheckBox)day.findViewById(R.id.checkBox_fri_1);
                        is_closed = 0;

                        if (!check_fri.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_fri_1.getText().toString().equals("") && !close_fri_1.getText().toString().equals("") ||
                                !open_fri_2.getText().toString().equals("") && !close_fri_2.getText().toString().equals("")){
                            WorkingHour hour = new WorkingHour("fri", open_fri_1.getText().toString(), close_fri_1.getText().toString(),
                                    open_fri_2.getText().toString(), close_fri_2.getText().toString(), is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Fri");
                            String time = open_fri_1.getText().toString()+"-"+close_fri_1.getText().toString()+"/"+open_fri_2.getText().toString()+"-"+close_fri_2.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.sat_1:
                        EditText open_sat_1 = (EditText)day.findViewById(R.id.open_sat_1);
                        EditText close_sat_1 = (EditText)day.findViewById(R.id.close_sat_1);
                        EditText open_sat_2 = (EditText)day.findViewById(R.id.open_sat_2);
                        EditText close_sat_2 = (EditText)day.findViewById(R.id.close_sat_2);
                        CheckBox check_sat = (CheckBox)day.findViewById(R.id.checkBox_sat_1);
                        is_closed = 0;

                        if (!check_sat.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_sat_1.getText().toString().equals("") && !close_sat_1.getText().toString().equals("") ||
                                !open_sat_2.getText().toString().equals("") && !close_sat_2.getText().toString().equals("")){
                            WorkingHour hour = new WorkingHour("sat", open_sat_1.getText().toString(), close_sat_1.getText().toString(),
                                    open_sat_2.getText().toString(), close_sat_2.getText().toString(), is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Sat");
                            String time = open_sat_1.getText().toString()+"-"+close_sat_1.getText().toString()+"/"+open_sat_2.getText().toString()+"-"+close_sat_2.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                    case R.id.sun_1:
                        EditText open_sun_1 = (EditText)day.findViewById(R.id.open_sun_1);
                        EditText close_sun_1 = (EditText)day.findViewById(R.id.close_sun_1);
                        EditText open_sun_2 = (EditText)day.findViewById(R.id.open_sun_2);
                        EditText close_sun_2 = (EditText)day.findViewById(R.id.close_sun_2);
                        CheckBox check_sun = (CheckBox)day.findViewById(R.id.checkBox_sun_1);
                        is_closed = 0;

                        if (!check_sun.isChecked()) {
                            is_closed = 1;
                        }

                        if (!open_sun_1.getText().toString().equals("") && !close_sun_1.getText().toString().equals("") ||
                                !open_sun_2.getText().toString().equals("") && !close_sun_2.getText().toString().equals("")){
                            WorkingHour hour = new WorkingHour("sun", open_sun_1.getText().toString(), close_sun_1.getText().toString(),
                                    open_sun_2.getText().toString(), close_sun_2.getText().toString(), is_closed);
                            workingHours.add(hour);

                            HashMap<String, String> one_day = new HashMap<String, String>();
                            one_day.put("day", "Sun");
                            String time = open_sun_1.getText().toString()+"-"+close_sun_1.getText().toString()+"/"+open_sun_2.getText().toString()+"-"+close_sun_2.getText().toString();
                            one_day.put("time", time);
                            hours.add(one_day);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Makes the single-range layout the visible one, which is the state collectData checks. The
     * selected tab label gets #F26C1F and the other #333333. The fields of the hidden layout keep
     * their text.
     */
    public void onOneSetClick(View view) {
        one_set_button.setTextColor(Color.parseColor("#F26C1F"));
        two_set_button.setTextColor(Color.parseColor("#333333"));

        one_set_layout.setVisibility(View.VISIBLE);
        two_set_layout.setVisibility(View.GONE);
    }

    /**
     * Makes the two-range layout visible and recolours the tab labels the other way round, so
     * collectData reads the two-set inputs next time.
     */
    public void onTwoSetClick(View view) {
        one_set_button.setTextColor(Color.parseColor("#333333"));
        two_set_button.setTextColor(Color.parseColor("#F26C1F"));

        one_set_layout.setVisibility(View.GONE);
        two_set_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Click handler for every time field. It saves the tapped view, ticks the matching day's box
     * through checkBox, and opens a picker that starts at 9:00 in 12-hour mode. The result comes
     * back to onTimeSet, which writes into the saved view.
     */
    public void onTimePickClick(View view) {
        timeView = view;
        if (view.getId() == R.id.open_mon) {
            for (int i = 0; i < one_set_open.size(); i++) {
                if (!one_set_open.get(i).getText().toString().equals("")){
                    populated_empty_fields++;
                }
            }
        }

        // Ticks the box before any time is chosen, so a day becomes open once its field is tapped,
        // even if the dialog is then cancelled.
        checkBox();

        TimePickerDialog mDialog = new TimePickerDialog(this, this, 9, 0, false);
        mDialog.setTitle(getResources().getString(R.string.set_time));
        // The positive button gets the dialog itself as its click listener. TimePickerDialog
        // handles its own positive click by reporting the time to the OnTimeSetListener given in
        // the constructor, which here is this activity.
        mDialog.setButton(TimePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.set), mDialog);
        // Cancel only dismisses the dialog, leaving the field's text unchanged.
        mDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
        });
        mDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String hour;

        // Pads single-digit hours so the string always has two hour digits: 7 becomes "07".
        if (hourOfDay <= 9){
            hour = "0"+hourOfDay;
        } else {
            hour = ""+hourOfDay;
        }

        String minutes;

        // Pads single-digit minutes the same way: 5 becomes "05". The padded string still converts
        // back to an int for the rounding tests below.
        if (minute <= 9) {
            minutes = "0"+minute;
        } else {
            minutes = ""+minute;
        }

        // round the minutes down to the half hour
        if (Integer.valueOf(minutes) > 0 && Integer.valueOf(minutes) < 30) {
            minutes = "00";
        }

        if (Integer.valueOf(minutes) > 30 && Integer.valueOf(minutes) <= 59) {
            minutes = "30";
        }

        String time = hour+":"+minutes;

        // The "hh" pattern reads the hour as a 12-hour clock value, and with no am/pm text in the
        // input the parsed date takes the AM marker.
        DateFormat f1 = new SimpleDateFormat("hh:mm");
        Date d = null;
        // A ParseException is only printed and d stays null, in which case the format call below
        // fails.
        try {
            d = f1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat f2 = new SimpleDateFormat("hh:mma");
        time = f2.format(d).toLowerCase(); // e.g. "09:30am"

        ((EditText)timeView).setText(time);
    }

    /**
     * Each day's checkbox clears that day's inputs when it is unchecked, which is how a day is
     * marked closed: collectData then finds empty fields and leaves the day out. Checking a box
     * again restores nothing. One-set boxes clear two fields and two-set boxes clear four, and the
     * two layouts never clear each other's fields.
     */
    private void setCheckBoxListeners(){
        checkBox_mon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_mon.setText("");
                    closed_mon.setText("");
                }
            }
        });
        checkBox_tue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_tue.setText("");
                    closed_tue.setText("");
                }
            }
        });
        checkBox_wed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_wed.setText("");
                    closed_wed.setText("");
                }
            }
        });
        checkBox_thu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_thu.setText("");
                    closed_thu.setText("");
                }
            }
        });
        checkBox_fri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_fri.setText("");
                    closed_fri.setText("");
                }
            }
        });
        checkBox_sat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_sat.setText("");
                    closed_sat.setText("");
                }
            }
        });
        checkBox_sun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_sun.setText("");
                    closed_sun.setText("");
                }
            }
        });
        // Two-set boxes clear both ranges of the day together, so a day cannot be closed for only
        // one range.
        checkBox_mon_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_mon_1.setText("");
                    open_mon_2.setText("");
                    close_mon_1.setText("");
                    close_mon_2.setText("");
                }
            }
        });
        checkBox_tue_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_tue_1.setText("");
                    open_tue_2.setText("");
                    close_tue_1.setText("");
                    close_tue_2.setText("");
                }
            }
        });
        checkBox_wed_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_wed_1.setText("");
                    open_wed_2.setText("");
                    close_wed_1.setText("");
                    close_wed_2.setText("");
                }
            }
        });
        checkBox_thu_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_thu_1.setText("");
                    open_thu_2.setText("");
                    close_thu_1.setText("");
                    close_thu_2.setText("");
                }
            }
        });
        checkBox_fri_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_fri_1.setText("");
                    open_fri_2.setText("");
                    close_fri_1.setText("");
                    close_fri_2.setText("");
                }
            }
        });
        checkBox_sat_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_sat_1.setText("");
                    open_sat_2.setText("");
                    close_sat_1.setText("");
                    close_sat_2.setText("");
                }
            }
        });
        checkBox_sun_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    open_sun_1.setText("");
                    open_sun_2.setText("");
                    close_sun_1.setText("");
                    close_sun_2.setText("");
                }
            }
        });
    }

    /**
     * Maps the id of timeView to its day's checkbox and ticks it, one-set fields to the plain
     * boxes and two-set fields to the "_1" boxes. Calling setChecked(true) on a box that is
     * already checked changes nothing and fires no listener, and an id not listed leaves every box
     * alone. Because the listeners only clear on unchecking, this never erases a field.
     */
    private void checkBox() {
        int id = timeView.getId();
        switch (id) {
            case R.id.open_mon:
                checkBox_mon.setChecked(true);
                break;
            case R.id.closed_mon:
                checkBox_mon.setChecked(true);
                break;
            case R.id.open_tue:
                checkBox_tue.setChecked(true);
                break;
            case R.id.closed_tue:
                checkBox_tue.setChecked(true);
                break;
            case R.id.open_wed:
                checkBox_wed.setChecked(true);
                break;
            case R.id.closed_wed:
                checkBox_wed.setChecked(true);
                break;
            case R.id.open_thu:
                checkBox_thu.setChecked(true);
                break;
            case R.id.closed_thu:
                checkBox_thu.setChecked(true);
                break;
            case R.id.open_fri:
                checkBox_fri.setChecked(true);
                break;
            case R.id.closed_fri:
                checkBox_fri.setChecked(true);
                break;
            case R.id.open_sat:
                checkBox_sat.setChecked(true);
                break;
            case R.id.closed_sat:
                checkBox_sat.setChecked(true);
                break;
            case R.id.open_sun:
                checkBox_sun.setChecked(true);
                break;
            case R.id.closed_sun:
                checkBox_sun.setChecked(true);
                break;
            case R.id.open_mon_1:
                checkBox_mon_1.setChecked(true);
                break;
            case R.id.open_mon_2:
                checkBox_mon_1.setChecked(true);
                break;
            case R.id.close_mon_1:
                checkBox_mon_1.setChecked(true);
                break;
            case R.id.close_mon_2:
                checkBox_mon_1.setChecked(true);
                break;
            case R.id.open_tue_1:
                checkBox_tue_1.setChecked(true);
                break;
            case R.id.open_tue_2:
                checkBox_tue_1.setChecked(true);
                break;
            case R.id.close_tue_1:
                checkBox_tue_1.setChecked(true);
                break;
            case R.id.close_tue_2:
                checkBox_tue_1.setChecked(true);
                break;
            case R.id.open_wed_1:
                checkBox_wed_1.setChecked(true);
                break;
            case R.id.open_wed_2:
                checkBox_wed_1.setChecked(true);
                break;
            case R.id.close_wed_1:
                checkBox_wed_1.setChecked(true);
                break;
            case R.id.close_wed_2:
                checkBox_wed_1.setChecked(true);
                break;
            case R.id.open_thu_1:
                checkBox_thu_1.setChecked(true);
                break;
            case R.id.open_thu_2:
                checkBox_thu_1.setChecked(true);
                break;
            case R.id.close_thu_1:
                checkBox_thu_1.setChecked(true);
                break;
            case R.id.close_thu_2:
                checkBox_thu_1.setChecked(true);
                break;
            case R.id.open_fri_1:
                checkBox_fri_1.setChecked(true);
                break;
            case R.id.open_fri_2:
                checkBox_fri_1.setChecked(true);
                break;
            case R.id.close_fri_1:
                checkBox_fri_1.setChecked(true);
                break;
            case R.id.close_fri_2:
                checkBox_fri_1.setChecked(true);
                break;
            case R.id.open_sat_1:
                checkBox_sat_1.setChecked(true);
                break;
            case R.id.open_sat_2:
                checkBox_sat_1.setChecked(true);
                break;
            case R.id.close_sat_1:
                checkBox_sat_1.setChecked(true);
                break;
            case R.id.close_sat_2:
                checkBox_sat_1.setChecked(true);
                break;
            case R.id.open_sun_1:
                checkBox_sun_1.setChecked(true);
                break;
            case R.id.open_sun_2:
                checkBox_sun_1.setChecked(true);
                break;
            case R.id.close_sun_1:
                checkBox_sun_1.setChecked(true);
                break;
            case R.id.close_sun_2:
                checkBox_sun_1.setChecked(true);
                break;
        }
    }
}
