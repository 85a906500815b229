/*
 * Checks a place's menu screen: the list grouped by category, the filter screen, the photo strip,
 * opening a single category and an item, the pinned header, the review button, an empty menu, and
 * isolation between places. The rows helper turns the list's adapter into text, with category
 * headers marked by a leading "# ". The ListView's position 0 holds the photo strip, so an adapter
 * row's list position is its index plus one. The last test listens on the default EventBus to
 * learn when another place's data has been fetched.
 */
package com.torlebex.f1rst.menu_catalogue;

import static com.torlebex.f1rst.menu_catalogue.Menus.rows;
import static com.torlebex.f1rst.menu_catalogue.Menus.tap;
import static com.torlebex.f1rst.menu_catalogue.Menus.text;
import static com.torlebex.f1rst.menu_catalogue.Menus.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.event.PlaceUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: browsing a place's menu (list, filter, a category, the carousel, an item). */
@RunWith(RobolectricTestRunner.class)
public class MenuCatalogueActivityTest {
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    @Test
    public void aMenuListsItsItemsByCategoryFiltersAndSortsThemAndOpensACategoryAndAnItem() throws Exception {
        App.logIn("Mira");
        Activity menu = Menus.openMenu(screens, "1");
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        assertEquals("Menu", text(menu, R.id.navigationCaption));
        // Category headers and items alternate in menu order.
        assertTrue(rows(list.getAdapter()).containsAll(Arrays.asList("# Soups", "Bean soup", "# Salads", "Shopska salad",
                "# Dinner", "Stuffed peppers", "# Desserts", "Yoghurt with honey")));

        menu.findViewById(R.id.filterBtn).performClick();
        Activity filter = screens.next();
        tap(filter.getWindow().getDecorView(), "Salads");
        tap(filter.getWindow().getDecorView(), "Desserts");
        // "Salads" and "Desserts" choose categories to show; "Price" chooses the sort.
        tap(filter.getWindow().getDecorView(), "Price");
        filter.findViewById(R.id.view_navigation_bar_done_button).performClick();
        screens.closeFinished();

        // Only the chosen categories remain, each still followed by its items.
        assertEquals(Arrays.asList("# Salads", "Shopska salad", "# Desserts", "Yoghurt with honey"), rows(list.getAdapter()));
        ViewPager strip = list.getChildAt(0).findViewById(R.id.common_sliding_photos_item_view_pager);
        assertEquals(Arrays.asList("Yoghurt with honey", "Shopska salad", "Yoghurt with honey"), texts(strip, R.id.menu_item_layout_title));
        for (int i = 0; i < strip.getChildCount(); i++) {
            // The strip's pages are searched by title, since the same item can appear on more than
            // one page.
            if (text(strip.getChildAt(i), R.id.menu_item_layout_title).equals("Shopska salad")) strip.getChildAt(i).performClick();
        }
        assertEquals("Shopska salad", text(screens.next(), R.id.menu_catalogue_item_name));
        screens.back();

        // The list adds one to the adapter index because of the strip at position 0, so this taps
        // the Salads header.
        list.performItemClick(null, rows(list.getAdapter()).indexOf("# Salads") + 1, 0);
        Activity category = screens.next();
        assertEquals("Salads", text(category, R.id.menu_catalogue_single_category_items_title));
        ListView items = category.findViewById(R.id.menu_catalogue_single_category_list);
        ((ViewPager) items.getChildAt(0).findViewById(R.id.menu_item_item_pager)).getChildAt(0).performClick();
        Activity item = screens.next();
        assertEquals("Shopska salad", text(item, R.id.menu_catalogue_item_name));
        assertEquals("Salads", text(item, R.id.menu_catalogue_item_category));

        screens.back();
        screens.back();
        menu.findViewById(R.id.menu_catalogue_carousel_button).performClick();
        App.until(() -> menu.findViewById(R.id.menu_catalogue_carousel_items_pager) != null);
        // The carousel starts on an item and shows that item's description.
        assertEquals("Thick sheep's yoghurt, walnuts and honey.", text(menu, R.id.menu_catalogue_item_description));
    }

    @Test
    public void theHeaderOfTheCategoryScrolledUnderTheTopStaysPinnedThereAndOpensTheCategory() throws Exception {
        App.logIn("Pia");
        Activity menu = Menus.openMenu(screens, "1");
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        // Asking for the row after Bean soup scrolls the soups under the top of the list.
        Menus.row(list, rows(list.getAdapter()).indexOf("Bean soup") + 1);
        // Drawing the list sets the pinned header at the top.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        long now = SystemClock.uptimeMillis();
        // A tap at y 5 lands on the pinned header rather than the row under it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 5, 0));

        assertEquals("Soups", text(screens.next(), R.id.menu_catalogue_single_category_items_title));
    }

    @Test
    public void theReviewButtonOfAnItemInACategoryOpensTheReviewScreen() throws Exception {
        App.logIn("Rosa");
        Activity menu = Menus.openMenu(screens, "1");
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        list.performItemClick(null, rows(list.getAdapter()).indexOf("# Soups") + 1, 0);
        Activity category = screens.next();
        ListView items = category.findViewById(R.id.menu_catalogue_single_category_list);
        ViewPager row = items.getChildAt(0).findViewById(R.id.menu_item_item_pager);
        // Page 1 of the row's pager is its back face, where the review button sits.
        row.getChildAt(1).findViewById(R.id.menu_item_item_back_page_review_button).performClick();

        Activity review = screens.next();

        assertEquals(MenuCatalogueAddReviewActivity.class, review.getClass());
    }

    @Test
    public void aPlaceWithoutItemsOpensAnEmptyMenuWhoseTabsOfferToAddTheFirstItem() throws Exception {
        App.logIn("Ivo");
        Activity menu = Menus.openMenu(screens, "2");
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        assertEquals(Collections.emptyList(), rows(list.getAdapter()));
        ViewPager strip = list.getChildAt(0).findViewById(R.id.common_sliding_photos_item_view_pager);
        // With no items, the strip has no pages.
        assertEquals(0, strip.getChildCount());

        menu.findViewById(R.id.menu_catalogue_carousel_button).performClick();
        App.until(() -> menu.findViewById(R.id.menu_catalogue_carousel_items_pager) != null);
        // Even in an empty menu, the carousel tab offers the add-item button.
        menu.findViewById(R.id.add_menu_item_button_item_button).performClick();

        assertEquals(CreateOrEditMenuItemFormActivity.class, screens.next().getClass());
    }

    @Test
    public void menuScreensInTheBackStackKeepTheirPlaceWhenAnotherPlaceIsFetched() throws Exception {
        App.logIn("Dora");
        Activity menu = Menus.openMenu(screens, "1");
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        Menus.itemRow(list, "Bean soup").performClick();
        Activity item = screens.next();
        Updates updates = new Updates();
        // Registering lets the test see when place 7's update is posted; the finally block
        // unregisters it so the listener does not outlive the test on the shared bus.
        EventBus.getDefault().register(updates);
        try {
            Menus.openMenu(screens, "7");
            App.until(() -> updates.places.contains("7"));
        } finally {
            EventBus.getDefault().unregister(updates);
        }

        assertTrue(rows(list.getAdapter()).contains("Bean soup"));
        // The first menu keeps the first place's rows; Lemonade belongs only to the other place.
        assertFalse(rows(list.getAdapter()).contains("Lemonade"));
        screens.back();
        screens.back();
        assertEquals("Bean soup", text(item, R.id.menu_catalogue_item_name));
        item.findViewById(R.id.menu_catalogue_item_business_name_container).performClick();
        // The item page still links to its own place, id "1", not to the place fetched later.
        assertEquals("1", shadowOf(item).getNextStartedActivity().getStringExtra("id"));
    }

    /** Records the places whose updates the app posts. */
    public static final class Updates {
        /**
         * A copy-on-write list lets events be added while the wait condition reads the list from
         * another thread.
         */
        final List<String> places = new java.util.concurrent.CopyOnWriteArrayList<>();

        /**
         * The greenrobot EventBus finds subscriber methods by the name onEvent and delivers by the
         * parameter type.
         */
        public void onEvent(PlaceUpdateEvent event) {
            places.add(event.getPlace().id);
        }
    }
}
