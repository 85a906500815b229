/*
 * Covers the form for a place's menu items: adding a new item, suggesting an edit to an existing
 * one, and refusing to add past the place's item limit. Each test logs in, opens a menu through
 * Menus.openMenu and walks the screens that each tap starts through the shared Screens instance.
 * Screens that finish are closed with closeFinished so that their results reach the screens below
 * them. The tests assert on what the menu and item screens show once the server has answered.
 * Every screen still open is closed after each test.
 */
package com.torlebex.f1rst.menu_catalogue;

import static com.torlebex.f1rst.menu_catalogue.Menus.tap;
import static com.torlebex.f1rst.menu_catalogue.Menus.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 3: adding an item, suggesting an edit, and the item limit. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrEditMenuItemFormActivityTest {
    /**
     * Each test gets its own instance, and closeScreens runs after every test whatever its
     * outcome.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    @Test
    public void anItemIsAddedWithItsPhotoANewCategoryAndAFirstReviewAndShowsInTheMenu() throws Exception {
        App.logIn("Emil");
        Activity menu = Menus.openMenu(screens, "4");
        // The first screen started after the form is the photo upload screen.
        Activity form = addItem(menu);
        Activity upload = screens.next();
        tap(upload.getWindow().getDecorView(), "Take a picture");
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's reply is a 40×30 thumbnail under the "data" extra, as a camera app returns
        // it.
        shadowOf(upload).callOnActivityResult(camera.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // Closing the finished upload screen hands its photo back to the form.
        screens.closeFinished();

        ((EditText) form.findViewById(R.id.create_menu_item_name)).setText("Atlas of the Balkans");
        ((EditText) form.findViewById(R.id.create_menu_item_description)).setText("Maps of every valley.");
        ((EditText) form.findViewById(R.id.create_menu_item_price)).setText("24");
        // The price field formats the typed "24" as "$24".
        assertEquals("$24", text(form, R.id.create_menu_item_price));
        form.findViewById(R.id.create_menu_item_post_button).performClick();
        // The form will not post without a category and says so in a toast.
        assertEquals("Choose a category", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.create_menu_item_category_parent).performClick();
        Activity chooser = screens.next();
        ((EditText) chooser.findViewById(R.id.menu_item_filter_edit)).setText("Atl");
        ListView categories = chooser.findViewById(R.id.menu_item_category_chooser_list);
        // The filter "Atl" matches no category, and this single row leads to adding a new one.
        assertEquals(1, categories.getAdapter().getCount());
        categories.performItemClick(null, 0, 0);
        Activity addCategory = screens.next();
        // The add-category screen starts with the filter text already typed.
        assertEquals("Atl", text(addCategory, R.id.add_category_edit));
        ((EditText) addCategory.findViewById(R.id.add_category_edit)).setText("Atlases");
        addCategory.findViewById(R.id.add_category_button).performClick();
        screens.closeFinished();
        // Two screens close in turn, add-category and then the chooser, so the new category
        // reaches the form.
        screens.closeFinished();
        assertEquals("Atlases", text(form, R.id.create_menu_item_category));
        ((EditText) form.findViewById(R.id.create_menu_item_form_review_edit)).setText("Beautiful maps");
        // The navigation bar's post button sends the item along with its first review.
        form.findViewById(R.id.create_menu_item_navigation_post_button).performClick();
        App.until(form::isFinishing);
        screens.closeFinished();

        App.until(() -> "Beautiful maps".equals(text(menu, R.id.menu_catalogue_carousel_first_review_text)));
        assertEquals("Maps of every valley.", text(menu, R.id.menu_catalogue_item_description));
        assertEquals("Atlases", text(menu, R.id.menu_catalogue_item_category));
        // The screen text shows the price indented on the line below the name.
        assertTrue(App.screen(menu).contains("Atlas of the Balkans\n  $24"));
        menu.findViewById(R.id.menu_catalogue_list_button).performClick();
        App.until(() -> menu.findViewById(R.id.menu_catalogue_list_fragment_list) != null);
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        assertTrue(Menus.rows(list.getAdapter()).containsAll(Arrays.asList("# Atlases", "Atlas of the Balkans")));
    }

    @Test
    public void aSuggestedEditIsSentAndTheItemPageShowsWhatTheServerKept() throws Exception {
        App.logIn("Fani");
        Activity menu = Menus.openMenu(screens, "7");
        Menus.itemRow(menu.findViewById(R.id.menu_catalogue_list_fragment_list), "Pizza of the day").performClick();
        Activity item = screens.next();
        item.findViewById(R.id.suggest_edit_item_button).performClick();
        Activity form = screens.next();
        assertEquals("Suggest an edit", text(form, R.id.navigationCaption));
        // The edit form starts with the item's current values, for example its price as "$3.20".
        assertEquals("$3.20", text(form, R.id.create_menu_item_price));
        // The review box is hidden when suggesting an edit; it appears only when adding an item.
        assertFalse(form.findViewById(R.id.create_menu_item_review_container).isShown());

        form.findViewById(R.id.create_menu_item_form_image).performClick();
        Activity photos = screens.next();
        GridView grid = photos.findViewById(R.id.menu_item_photos_grid);
        // Taps the photo at grid position 1, which the check on the kept item's image URL at the
        // end relies on.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        screens.closeFinished();
        ((EditText) form.findViewById(R.id.create_menu_item_name)).setText("Pizza of the evening");
        ((EditText) form.findViewById(R.id.create_menu_item_price)).setText("3.60");
        form.findViewById(R.id.create_menu_item_post_button).performClick();
        App.until(form::isFinishing);
        // The item is read from the form's result intent, that is, the item as the server returned
        // it.
        ListingItem kept = CreateOrEditMenuItemFormActivity.updatedItemFromData(shadowOf(form).getResultIntent());
        screens.closeFinished();

        // The item page below shows the server's values as soon as the form has closed.
        assertEquals("Pizza of the evening", text(item, R.id.menu_catalogue_item_name));
        assertEquals("$3.60", text(item, R.id.menu_catalogue_item_price));
        assertTrue(kept.getPrimaryImage().getUrl().endsWith("/e67e22.png"));
    }

    @Test
    public void pastTheItemLimitTheUserIsOfferedAMailToSalesBeforeThePhoto() throws Exception {
        App.logIn("Gabi");
        Activity menu = Menus.openMenu(screens, "7");
        addItem(menu);
        Activity limit = screens.next();
        // This place is already at its limit, so adding opens the limit screen before the upload
        // screen.
        assertEquals("This place has reached its limit of 3 items", text(limit, R.id.menu_limit_reached_title));

        limit.findViewById(R.id.menu_limit_reached_upgrade).performClick();
        // The upgrade button starts a chooser; the mail intent it wraps is under EXTRA_INTENT.
        Intent mail = shadowOf(limit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mailto URI the scheme-specific part is the bare address.
        assertEquals("sales@vendor.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Request for enabling more items for Napoli Corner Pizza", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        limit.findViewById(R.id.menu_limit_reached_ok).performClick();
        screens.closeFinished();

        // After OK, the flow continues to the photo upload screen as usual.
        assertEquals(UploadMenuItemPhotoActivity.class, screens.next().getClass());
        screens.back();
        // Backing out of the upload screen returns to the menu, which proves no form was left
        // between them.
        assertEquals(MenuCatalogueActivity.class, screens.closeFinished().getClass());
    }

    /** The menu list's last row, "add item", opens the form. */
    private Activity addItem(Activity menu) {
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        // The adapter's last row, at getCount() - 1, holds the add-item button.
        Menus.row(list, list.getAdapter().getCount() - 1).findViewById(R.id.add_menu_item_button_item_button).performClick();
        return screens.next();
    }
}
