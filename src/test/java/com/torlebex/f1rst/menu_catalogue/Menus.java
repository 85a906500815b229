/*
 * Static helpers that reach and read the menu screens through their views. openMenu goes from a
 * place profile to its menu through the real screens on a Screens stack. shown and text read
 * single views. rows flattens a menu adapter to strings, row scrolls a position into view, and
 * itemRow combines the two to find an item by name. texts and itemCards read pager pages and home
 * cards in screen order; standAt sets a last known location; tap clicks a view by the text it
 * shows.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.place_profile.PlaceProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Shadows;

/** Test helper: reaches and reads the menu screens as their user does. */
public final class Menus {
    private Menus() {
    }

    /** The place's profile, opened as the explore list opens it, then its menu preview (or add button). */
    public static Activity openMenu(Screens screens, String placeId) {
        // The place id goes in the "id" extra.
        Activity profile = screens.open(new Intent(App.context(), PlaceProfile.class).putExtra("id", placeId));
        // The profile ends up showing either the menu preview or the add button, so the test waits
        // for either one and then taps whichever is visible.
        App.until(() -> shown(profile, R.id.place_profile_menu_catalogue_preview) || shown(profile, R.id.place_profile_add_menu_catalogue_button));
        profile.findViewById(shown(profile, R.id.place_profile_menu_catalogue_preview)
                ? R.id.place_profile_menu_catalogue_preview : R.id.place_profile_add_menu_catalogue_button).performClick();
        return screens.next();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of a menu list: "# name" for a category header, the name for an item. */
    public static List<String> rows(Adapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Adapter rows of any other type add nothing to the list.
            if (row instanceof MenuItemCategory) rows.add("# " + ((MenuItemCategory) row).getName());
            if (row instanceof ListingItem) rows.add(((ListingItem) row).getName());
        }
        return rows;
    }

    /** The list's row at the adapter position, scrolled into view. */
    public static View row(ListView list, int position) {
        // setSelection only asks the list to scroll, so the wait holds until the position falls
        // inside the visible range.
        list.setSelection(position);
        App.until(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        // A ListView's children are only its visible rows, so the child index is the position
        // minus the first visible one. For example, position 7 with first visible 5 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The item's row in a menu list: its front page, which a tap opens. */
    public static View itemRow(ListView list, String name) {
        // The list position is one past the name's index in rows, so the name at index 3 is looked
        // up at position 4. A name that is not listed gives index -1, which becomes position 0.
        View row = row(list, rows(list.getAdapter()).indexOf(name) + 1);
        // The pager's first child is taken as the item's front page.
        return ((ViewPager) row.findViewById(R.id.menu_item_item_pager)).getChildAt(0);
    }

    /** The texts of a view's children with the given id, left to right (a pager's pages). */
    public static List<String> texts(ViewGroup parent, int id) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) children.add(parent.getChildAt(i));
        // Children are sorted by left edge, so the texts follow screen order rather than child
        // order.
        children.sort(Comparator.comparingInt(View::getLeft));
        List<String> texts = new ArrayList<>();
        for (View child : children) texts.add(((TextView) child.findViewById(id)).getText().toString());
        return texts;
    }

    /** Puts the device at this position, for the screens that ask for it. */
    public static void standAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // The location is set as the GPS provider's last known location on Robolectric's
        // LocationManager shadow.
        Shadows.shadowOf(App.context().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The names on the item cards of the home's Items tab, row by row, left card first; "*" marks a liked item. */
    public static List<String> itemCards(Activity home) {
        ListView list = home.findViewById(R.id.explore_items_list);
        List<String> names = new ArrayList<>();
        // Starts at position 1, so position 0 is never read as a card row. When the list is
        // absent, the result is empty.
        for (int i = 1; list != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            for (int card : new int[] {R.id.explore_item_left_item, R.id.explore_item_right_item}) {
                View view = row.findViewById(card);
                // Hidden cards are skipped, for example the empty right card of a row that holds
                // one item.
                if (view.getVisibility() != View.VISIBLE) continue;
                // A selected liked marker puts "*" before the name.
                names.add((view.findViewById(R.id.item_card_view_liked).isSelected() ? "*" : "") + text(view, R.id.item_card_view_name));
            }
        }
        return names;
    }

    /** Taps the view that shows exactly this text. */
    public static void tap(View root, String text) {
        View view = App.find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
    }
}
