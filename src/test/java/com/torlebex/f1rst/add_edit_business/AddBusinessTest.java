/*
 * Robolectric tests that drive the add-place flow as a user would, through the shared Screens
 * helpers. Each test logs a user in, may set the device position with at, starts screens, and
 * moves between them with open, back, tap, pick and pin. The main test follows one new place from
 * the explore list's add row through the category, subcategory, street and pin screens to the
 * submission screen. It then finds the place in its profile, the full server record, the explore
 * list and search. The other tests cover placing by pin alone, the checks made before sending, and
 * the prompt for a name like a nearby place's.
 */
package com.torlebex.f1rst.add_edit_business;

import static com.torlebex.f1rst.add_edit_business.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.explore.ExploreSearchActivity;
import com.torlebex.f1rst.explore.Here;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetPlaceProfileTask;
import com.torlebex.f1rst.types.UserInfo;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The places these tests add are in Plovdiv, where the seed has none. */
@RunWith(RobolectricTestRunner.class)
public class AddBusinessTest {

    @Before
    public void freshBus() throws Exception {
        // The new homes of earlier tests, still resumed, would answer this test's events with lists of their own.
        Here.newBus();
    }

    @Test
    public void aPlaceAddedFromExploreIsFoundByExploreAndSearchAndOpensInItsProfile() throws Exception {
        App.logIn("Adder");
        // Sets both providers' last-known position in Plovdiv, so the add screen can fill city and
        // country before anything is typed.
        at(42.1400, 24.7500);
        Activity main = App.launch();
        // Clicking the explore list's add row starts the add screen; open carries that intent
        // through a parcel and starts it.
        row(main.findViewById(R.id.explore_places_list), "Can't find the place? Click to add it").performClick();
        Activity add = open(main);
        // The city fills in after the screen starts, so the test waits for it before reading the
        // country.
        App.until(() -> text(add, R.id.city_text_view).equals("Plovdiv"));
        assertEquals("Bulgaria", text(add, R.id.country_text_view));

        ((EditText) add.findViewById(R.id.place_name)).setText("Blue Door Bakery");
        // The category comes first, and back hands each picker's result to the add screen before
        // the subcategory button is clicked.
        add.findViewById(R.id.add_category).performClick();
        Activity categories = open(add);
        pick(categories.findViewById(R.id.allCategoriesList), "Cafes");
        back(categories, add);
        add.findViewById(R.id.add_subcategory).performClick();
        Activity subCategories = open(add);
        pick(subCategories.findViewById(R.id.sub_categories_list), "Bakery");
        back(subCategories, add);
        EditText street = add.findViewById(R.id.address_edittext);
        street.setText("ul. Glavna 5");
        // The IME done action makes the screen rewrite the typed street: "ul. Glavna 5" is
        // expected back as "ul. Glavna, 5".
        street.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.until(() -> street.getText().toString().equals("ul. Glavna, 5"));
        pin(add, new LatLng(42.1421, 24.7482));
        // The pin stays where it was put once the cities have loaded again (the camera follows it then).
        App.until(() -> map(add).getMarkers().size() == 1 && map(add).getMarkers().get(0).getPosition().latitude == 42.1421
                && map(add).getCameraPosition().target.latitude == 42.1421);
        // Resets the street to the expected form after the pin step, so the profile check below
        // compares against a known value.
        street.setText("ul. Glavna, 5");
        ((EditText) add.findViewById(R.id.place_phone_number)).setText("+359 32 555 0199");
        ((EditText) add.findViewById(R.id.place_postcode)).setText("4000");

        // Create starts the submission screen, whose caption reads "The place was created" once
        // the place exists.
        tap(add, "Create");
        Activity submitted = open(add);
        App.until(() -> text(submitted, R.id.navigationCaption).equals("The place was created"));
        tap(submitted, "View place");
        PlaceProfile profile = open(submitted);
        App.until(() -> text(profile, R.id.place_name).equals("Blue Door Bakery"));
        assertEquals("ul. Glavna, 5", text(profile, R.id.place_address_street));
        // The postcode is not checked on screen; it is read from the full record fetched by the
        // profile's id extra with "?full=1" added.
        assertEquals("4000", new GetPlaceProfileTask().execute(profile.getIntent().getStringExtra("id") + "?full=1").get().address.get("postcode"));

        // A second launch of home must list the new place; the loop skips rows that are not
        // NewSearchPlace and tolerates an adapter not yet set.
        Activity again = App.launch();
        ListView nearby = again.findViewById(R.id.explore_places_list);
        App.until(() -> {
            for (int i = 0; nearby.getAdapter() != null && i < nearby.getAdapter().getCount(); i++) {
                Object place = nearby.getAdapter().getItem(i);
                if (place instanceof NewSearchPlace && ((NewSearchPlace) place).getName().equals("Blue Door Bakery")) return true;
            }
            return false;
        });
        Activity search = App.start(new Intent(again, ExploreSearchActivity.class));
        ((EditText) search.findViewById(R.id.searchWhat)).setText("blue door");
        // Advances the main looper 700 ms, so delayed work started by typing runs before the
        // results list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        pick(search.findViewById(R.id.whatListView), "Blue Door Bakery");
        PlaceProfile found = open(search);
        App.until(() -> text(found, R.id.place_name).equals("Blue Door Bakery"));
    }

    @Test
    public void withNoPositionKnownThePinPutOnTheMapPlacesThePlace() throws Exception {
        App.logIn("Pinner");
        // This test sets no position, so the city can come only from the pin.
        Activity add = App.start(AddBusiness.class);
        pin(add, new LatLng(42.1421, 24.7482));
        App.until(() -> text(add, R.id.city_text_view).equals("Plovdiv") && map(add).getMarkers().size() == 1);
        // A delta of 0 means the marker must sit exactly on the pinned latitude.
        assertEquals(42.1421, map(add).getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void aPlaceWithoutNameStreetOrSubCategoryIsRefusedBeforeItIsSent() throws Exception {
        App.logIn("Careful");
        at(42.1400, 24.7500);
        // The add screen is started directly here, not through the explore list.
        Activity add = App.start(AddBusiness.class);
        App.until(() -> text(add, R.id.city_text_view).equals("Plovdiv"));
        EditText name = add.findViewById(R.id.place_name), street = add.findViewById(R.id.address_edittext);
        // The taps check the refusals in order: empty name, then empty street, then the missing
        // subcategory, which shows a toast instead of a field error.
        tap(add, "Create");
        assertEquals("Required", String.valueOf(name.getError()));
        name.setText("Harbour Books");
        // Clears the street so the second tap fails on it, whatever the field held before.
        street.setText("");
        tap(add, "Create");
        assertEquals("Required", String.valueOf(street.getError()));
        street.setText("bul. Ruski 2");
        tap(add, "Create");
        assertEquals("Choose a category", ShadowToast.getTextOfLatestToast());
        // None of the three refused taps may have started the submission screen.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aPlaceNamedLikeANearbyOneIsCreatedOnlyWhenTheUserInsists() throws Exception {
        UserInfo user = App.logIn("Twin");
        // Creates "Twin Oaks Inn" in city 2 near the point submitted below; newPlace sends it with
        // the app's own add task.
        newPlace(user, "Twin Oaks Inn", "501");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("place[name]", "Twin Oaks");
        fields.put("place[address][city_id]", "2");
        fields.put("sub_categories[0][id]", "502");
        // The submission screen is started directly with the fields and coordinates, so no add
        // screen is involved.
        Activity submission = App.start(new Intent(App.context(), SuccessfullSubmissionActivity.class)
                .putExtra("lat", 42.1441).putExtra("lon", 24.7501).putExtra("extra_data", fields));
        // "Twin Oaks" near that point must list "Twin Oaks Inn" and ask "Are you sure?" before
        // creating anything.
        row(submission.findViewById(R.id.places_list), "Twin Oaks Inn");
        assertEquals("Are you sure?", text(submission, R.id.navigationCaption));
        tap(submission, "No, create my place");
        App.until(() -> text(submission, R.id.navigationCaption).equals("The place was created"));
    }
}
