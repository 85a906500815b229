/*
 * Checks the two on-device stores: the signed-in user that LoginUtils saves and Preferences reads,
 * and the categories kept by DatabaseHandler. Each test writes through the app's own save path and
 * reads back through a separate reader.
 */
package com.torlebex.f1rst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torlebex.f1rst.types.Category;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.LoginUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stores on the device: the signed-in user and the categories. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void preferencesReadTheUserThatLoginSavedUntilCleared() {
        UserInfo user = new UserInfo("signin");
        user.setEmail("ann@mail.example");
        user.setUserID("42");
        user.setAuthToken("tok");
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setPhoto("http://app.example/uploads/1.png");
        // Saved through the same call the log-in flow uses, so this test covers that writer as
        // well.
        LoginUtils.saveUserData(RuntimeEnvironment.getApplication(), user);

        // A separate reader, so the values must come from storage rather than the saved object.
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLoggedOn());
        assertEquals("tok", prefs.getAuthToken());
        assertEquals("42", prefs.getUserId());
        // The name is joined first, space, last: "Ann" and "Lee" give "Ann Lee".
        assertEquals("Ann Lee", prefs.getUserName());
        assertEquals("http://app.example/uploads/1.png", prefs.getProfilePhotoUrl());

        prefs.clear();
        // A new instance proves the clearing reached storage, not just the old object.
        assertFalse(new Preferences(RuntimeEnvironment.getApplication()).isLoggedOn());
        // The old instance reads null too after clearing.
        assertNull(prefs.getUserId());
    }

    @Test
    public void theCategoryStoreKeepsTheLastListInOrder() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertAllCategories(new ArrayList<>(Arrays.asList(category("1", "Food"), category("2", "Cafes"))));
        // Four categories go in across two calls, yet two come back: the second list must replace
        // the first, keep insert order (id "9" before "3") and keep the apostrophes and quotes in
        // its name intact.
        db.insertAllCategories(new ArrayList<>(Arrays.asList(category("9", "Bob's 'Bar'"), category("3", "Arts"))));

        ArrayList<Category> stored = db.getAllCategories();
        // The list has already been read, so closing here doesn't affect the assertions.
        db.close();

        assertEquals(2, stored.size());
        assertEquals("9", stored.get(0).id);
        assertEquals("Bob's 'Bar'", stored.get(0).name);
        // The colour field survives too: category("9", ...) set it to "dark-9".
        assertEquals("dark-9", stored.get(0).dark_62);
        assertEquals("Arts", stored.get(1).name);
    }

    /**
     * Fills the dark colour from the id so each category's value can be checked.
     */
    private static Category category(String id, String name) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.dark_62 = "dark-" + id;
        return c;
    }
}
