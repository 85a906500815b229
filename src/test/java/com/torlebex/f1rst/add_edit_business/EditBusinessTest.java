/*
 * Robolectric tests for editing an existing place, using the same Screens helpers as the add
 * tests. The long test goes from a place's profile to its info screen and into the edit screen.
 * There it changes the place one section screen at a time, leaving each through its caption so the
 * result reaches the edit screen. It then saves and checks the info screen and a fresh profile.
 * Other tests call EditPlaceTask and GetPlaceProfileTask directly to check what the server keeps.
 * Others start TestStatusAndLocation or EditWorkingHours alone, with a fetched place passed as a
 * Serializable extra.
 */
package com.torlebex.f1rst.add_edit_business;

import static com.torlebex.f1rst.add_edit_business.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.EditPlaceTask;
import com.torlebex.f1rst.tasks.GetPlaceProfileTask;
import com.torlebex.f1rst.types.Amenity;
import com.torlebex.f1rst.types.PhoneNumber;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.types.WorkingHour;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditBusinessTest {

    @Test
    public void aPlaceEditedScreenByScreenShowsTheChangesInItsInfoAndProfile() throws Exception {
        UserInfo user = App.logIn("Editor");
        at(42.1440, 24.7500);
        // newPlace returns the new place's id, which becomes the profile's id extra; the street it
        // sends is the one the status screen must show first.
        PlaceProfile profile = App.start(new Intent(App.context(), PlaceProfile.class).putExtra("id", newPlace(user, "Old Mill", "202")));
        App.until(() -> text(profile, R.id.place_name).equals("Old Mill"));
        tap(profile, "More info");
        Activity info = open(profile);
        // Waits for the edit button to be shown before clicking it, since the info screen fills in
        // after it starts.
        App.until(() -> info.findViewById(R.id.edit_button).isShown());
        info.findViewById(R.id.edit_button).performClick();
        Activity edit = open(info);

        tap(edit, "Status and location");
        Activity status = open(edit);
        // The status screen starts with the stored street, so the place reached it through the
        // edit screen's extras.
        assertEquals("ul. Otets Paisiy 1", text(status, R.id.address_edittext));
        ((EditText) status.findViewById(R.id.place_name)).setText("Old Mill Tea House");
        ((EditText) status.findViewById(R.id.address_edittext)).setText("ul. Knyaz Alexander I 12");
        ((EditText) status.findViewById(R.id.place_description)).setText("Loose-leaf teas by the river.");
        // leave taps the caption and hands the result back to the edit screen; without it the new
        // name, street and description would not reach the save.
        leave(status, edit);

        tap(edit, "Contact information");
        Activity contacts = open(edit);
        ((EditText) ((View) contacts.findViewById(R.id.numbers_layout)).findViewById(R.id.phone_number)).setText("+359 32 555 0200");
        // The add-number dialog takes a type from its spinner (index 2 here) and the number, and
        // yes confirms it.
        tap(contacts, "+ Add phone number");
        Dialog number = ShadowDialog.getLatestDialog();
        ((Spinner) number.findViewById(R.id.types_spinner)).setSelection(2);
        ((EditText) number.findViewById(R.id.enter_number)).setText("+359 88 555 0201");
        number.findViewById(R.id.yes).performClick();
        ((EditText) contacts.findViewById(R.id.social_facebook)).setText("http://www.facebook.com/oldmill");
        leave(contacts, edit);

        tap(edit, "Working hours");
        Activity hours = open(edit);
        // Hours 8 and 18 are set at minute 0 and must show as "08:00am-06:00pm" for Monday on the
        // info screen.
        setTime(hours, R.id.open_mon, 8);
        setTime(hours, R.id.closed_mon, 18);
        leave(hours, edit);

        tap(edit, "Payment");
        Activity payment = open(edit);
        ListView types = payment.findViewById(R.id.paymentTypesList);
        ((CheckBox) row(types, "Cash").findViewById(R.id.checkBox)).performClick();
        ((CheckBox) row(types, "Visa").findViewById(R.id.checkBox)).performClick();
        leave(payment, edit);

        tap(edit, "Categories");
        Activity categories = open(edit);
        ((View) App.find(categories.findViewById(R.id.sub_categories_layout), "Tea House").getParent()).findViewById(R.id.delete_subcategory).performClick();
        categories.findViewById(R.id.delete_category).performClick();
        categories.findViewById(R.id.add_category).performClick();
        Activity all = open(categories);
        pick(all.findViewById(R.id.allCategoriesList), "Food & Drink");
        back(all, categories);
        categories.findViewById(R.id.add_subcategory).performClick();
        Activity subs = open(categories);
        pick(subs.findViewById(R.id.sub_categories_list), "Vegetarian");
        back(subs, categories);
        leave(categories, edit);

        tap(edit, "Services");
        Activity services = open(edit);
        pick(services.findViewById(R.id.amenities_list), "Wi-Fi");
        // Choosing Wi-Fi opens an options dialog; its first item is expected on the info screen as
        // "Free".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((SeekBar) services.findViewById(R.id.seekBar1)).setProgress(50);
        leave(services, edit);

        tap(edit, "Save");
        // The save has finished once an alert dialog shows the confirmation text.
        App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && App.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Your changes have been saved.") != null);

        tap(profile, "More info");
        Activity changed = open(profile);
        App.until(() -> text(changed, R.id.place_name).equals("Old Mill Tea House"));
        // App.screen gives all the screen's text in one string, so each expected piece, labels and
        // line breaks included, is checked by contains.
        String shown = App.screen(changed);
        for (String s : new String[] {"ul. Knyaz Alexander I 12,", "Loose-leaf teas by the river.", "+359 32 555 0200", "Food & Drink",
                "Mon\n  08:00am-06:00pm", "Wi-Fi\n  Free", "Payment Options\n  Cash, Visa", "Moderately Cheap"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertTrue(changed.findViewById(R.id.facebook_icon).isShown());
        // Starting the profile again from its own intent shows the new name came back from the
        // server.
        PlaceProfile reopened = App.start(profile.getIntent());
        App.until(() -> text(reopened, R.id.place_name).equals("Old Mill Tea House"));
    }

    @Test
    public void editPlaceTaskSendsPhonesHoursAndAmenitiesAsTheServerKeepsThem() throws Exception {
        UserInfo user = App.signUp("Owner");
        // The place is created by the same user whose token the edit uses.
        String id = newPlace(user, "Riverside Hostel", "502");
        ArrayList<PhoneNumber> phones = new ArrayList<>();
        // Of these two numbers, the checks below expect just one to be kept: the one with no id.
        phones.add(new PhoneNumber("1", "Main", "+359 32 555 0100", 1, true, true));
        phones.add(new PhoneNumber(null, "mobile", "+359 88 555 0300", 0, false, false));
        ArrayList<WorkingHour> hours = new ArrayList<>();
        // Monday has two periods and Tuesday an empty second one; the server keeps them as
        // "09:00am-01:00pm/02:00pm-06:00pm" and "Closed".
        hours.add(new WorkingHour("mon", "09:00am", "01:00pm", "02:00pm", "06:00pm", 0));
        hours.add(new WorkingHour("tue", "09:00am", "05:00pm", "", "", 1));
        HashMap<String, String> parking = new HashMap<>();
        // Sends amenity id "2" with option "23"; afterwards Parking is expected to have "Street"
        // selected and every other amenity no option.
        parking.put("id", "2");
        parking.put("options", "23");
        ArrayList<HashMap<String, String>> amenities = new ArrayList<>();
        amenities.add(parking);

        // The task's result is the server's message, read through get.
        String message = new EditPlaceTask(new HashMap<String, String>(), null, phones, null, hours, true, null, amenities, 0, null)
                .execute(id, user.getAuthToken()).get();

        assertEquals("Your changes have been saved.", message);
        HashMap<String, String> blankName = new HashMap<>();
        // A blank name is refused with a message, and the fetch below still returns the old name.
        blankName.put("place[name]", " ");
        blankName.put("place[description]", "Renamed to nothing");
        assertEquals("Name can't be blank", new EditPlaceTask(blankName, null, null, null, null, false, null, null, 0, null).execute(id, user.getAuthToken()).get());
        Place place = new GetPlaceProfileTask().execute(id + "?full=1").get();
        assertEquals("Riverside Hostel", place.name);
        assertEquals(1, place.phone_numbers.size());
        assertEquals("+359 88 555 0300", place.phone_numbers.get(0).get("formatted"));
        assertEquals("09:00am-01:00pm/02:00pm-06:00pm", place.working_hours.get(0).get("time"));
        assertEquals("Closed", place.working_hours.get(1).get("time"));
        assertTrue(place.appointments_available);
        // The amenity name is passed as the assertion's message, so a failure names the amenity.
        for (Amenity a : place.amenities_list) assertEquals(a.getName(), a.getName().equals("Parking") ? "Street" : null, a.getSelected_option());
    }

    @Test
    public void statusAndLocationShowsTheChosenCategoryAndOffersItsSubCategories() throws Exception {
        App.logIn("Mover");
        // Place 4 is fetched in full and passed as the screen's extra, so TestStatusAndLocation
        // runs without the edit screen.
        Place place = new GetPlaceProfileTask().execute("4?full=1").get();
        Activity status = App.start(new Intent(App.context(), TestStatusAndLocation.class).putExtra("place", (Serializable) place));
        status.findViewById(R.id.add_category).performClick();
        Activity categories = open(status);
        pick(categories.findViewById(R.id.allCategoriesList), "Arts");
        back(categories, status);
        // Returning a category must show the chosen-category view with its name.
        assertTrue(status.findViewById(R.id.chosen_category).isShown());
        assertEquals("Arts", text(status, R.id.category_name));
        status.findViewById(R.id.add_subcategory).performClick();
        Activity subs = open(status);
        ListView list = subs.findViewById(R.id.sub_categories_list);
        // row waits until "Museum" is listed, so the count below is taken after the list has
        // loaded.
        row(list, "Museum");
        int all = list.getAdapter().getCount();
        ((EditText) subs.findViewById(R.id.autocomplete)).setText("Museum");
        // Typing filters the list only after the looper advances 600 ms; clearing the text must
        // bring back the full count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() < all);
        ((EditText) subs.findViewById(R.id.autocomplete)).setText("");
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == all);
    }

    @Test
    public void statusAndLocationReturnsThePointPickedAfterATypedAddressAndTheCityOfAnAddressElsewhere() throws Exception {
        App.logIn("Locator");
        Place place = new GetPlaceProfileTask().execute("4?full=1").get();
        // Built through a controller so the test can pause the same instance at the end.
        ActivityController<TestStatusAndLocation> controller = Robolectric.buildActivity(TestStatusAndLocation.class,
                new Intent(App.context(), TestStatusAndLocation.class).putExtra("place", (Serializable) place)).setup();
        TestStatusAndLocation status = controller.get();
        EditText street = status.findViewById(R.id.address_edittext);
        street.setText("bul. Vitosha 42");
        street.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The typed address moves the camera; the test waits until its latitude is 42.6905.
        App.until(() -> map(status).getCameraPosition().target.latitude == 42.6905);
        pin(status, new LatLng(42.7001, 23.3302));
        // Waits for the latest dialog to close before leaving the screen.
        App.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        status.onBackPressed();
        // The pin was placed after the typed address, so the manual latitude extra must hold the
        // pin's 42.7001.
        assertEquals(42.7001, shadowOf(status).getResultIntent().getDoubleExtra("place[address][manual_lat]", 0), 0);

        // An address in Plovdiv changes the city; the result must then carry city_id "2", the city
        // id that newPlace also sends.
        street.setText("ul. Glavna 5, Plovdiv");
        street.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.until(() -> text(status, R.id.city_text_view).equals("Plovdiv") && !ShadowDialog.getLatestDialog().isShowing());
        status.onBackPressed();
        assertEquals("2", shadowOf(status).getResultIntent().getStringExtra("place[address][city_id]"));
        controller.pause();
        // After pause, the screen must no longer be among the location manager's update listeners.
        assertFalse(shadowOf(status.getSystemService(LocationManager.class)).getRequestLocationUpdateListeners().contains(status));
    }

    @Test
    public void hoursKeptWithOnlyTheFirstOfTwoPeriodsOpenAgain() throws Exception {
        App.logIn("Keeper");
        Place place = new GetPlaceProfileTask().execute("4?full=1").get();
        HashMap<String, String> monday = new HashMap<>();
        monday.put("day", "Mon");
        // The second period of "09:00am-01:00pm/-" is just "-", and the first period's close time
        // must still show in close_mon_1.
        monday.put("time", "09:00am-01:00pm/-");
        place.working_hours = new ArrayList<>(Collections.singletonList(monday));
        Activity hours = App.start(new Intent(App.context(), EditWorkingHours.class).putExtra("place", (Serializable) place));
        assertEquals("01:00pm", text(hours, R.id.close_mon_1));
    }

    /**
     * Clicks the field, sets hour:00 on the picker it opened, confirms with the positive button,
     * and waits for the dialog to close, so the next call finds its own picker as the latest
     * dialog.
     */
    private static void setTime(Activity screen, int field, int hour) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until(() -> !picker.isShowing());
    }
}
