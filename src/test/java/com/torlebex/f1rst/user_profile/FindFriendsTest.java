/*
 * Drives the drawer's Find Friends entry through both paths. In the first, a name search for Cid
 * leads to a per-row add button, and the server must then hold one incoming request for Cid. In
 * the second, the Facebook path uses the token set just before it, opens the list of Facebook
 * friends already on F1RST, and uses a single add-all button that must turn Bob's row to Request
 * sent. Requests are verified on the server through incoming().
 */
package com.torlebex.f1rst.user_profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.facebook.android.facebook.FBLoginManager;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.tasks.GetUserFriendsTask;
import com.torlebex.f1rst.types.UserFriends;
import com.torlebex.f1rst.types.UserInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J6.4: the drawer's Find Friends: search by name and add; Facebook friends on F1RST, added all at once. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    @Test
    public void friendsFoundByNameAndThroughFacebookGetFriendRequests() throws Exception {
        // Bob is created through facebookUser so he can appear among the Facebook friends later;
        // Cid is created through signUp and is reached only by name.
        UserInfo bob = App.facebookUser("bob-facebook");
        UserInfo cid = App.signUp("Cid");
        App.logIn("Ann");

        Activity main = App.launch();
        ListView drawer = (ListView) main.findViewById(R.id.navigation_menu_navigation_list);
        // The label check guards against position 4 pointing at a different drawer entry.
        View findFriendsRow = drawer.getAdapter().getView(4, null, drawer);
        assertEquals("Find Friends", ((TextView) findFriendsRow.findViewById(R.id.navigation_menu_item_text)).getText().toString());
        findFriendsRow.performClick();
        Activity find = App.next(main);

        find.findViewById(R.id.friends_by_name).performClick();
        Activity search = App.next(find);
        EditText query = (EditText) search.findViewById(R.id.searchWhat);
        query.setText(cid.getUsername());
        // Simulates the keyboard's search key, which starts the query.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.find_friends_list);
        // The adapter stays null until the search reply has arrived.
        App.until(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Cid Tester", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.userName)).getText().toString());
        found.getAdapter().getView(0, null, found).findViewById(R.id.button_view).performClick();
        App.until(() -> "Friend request sent.".equals(ShadowToast.getTextOfLatestToast()));
        // button() builds a fresh row view, so the label reflects the adapter's current data
        // rather than the view that was clicked.
        assertEquals("Request sent", button(found, 0).getText().toString());
        assertEquals(1, incoming(cid).size());

        FBLoginManager.setAccessTokenForTest("finder-facebook");
        find.findViewById(R.id.friends_facebook).performClick();
        Activity facebook = App.next(find);
        App.until(() -> facebook.findViewById(R.id.viewFriendsInF1rst).getVisibility() == View.VISIBLE);
        // A count of 0 means every Facebook friend returned is already on F1RST.
        assertEquals("Friends not in F1RST (0)", ((TextView) facebook.findViewById(R.id.textFacebookFriends)).getText().toString());
        facebook.findViewById(R.id.viewFriendsInF1rst).performClick();
        Activity all = App.next(facebook);
        ListView rows = (ListView) all.findViewById(R.id.allListView);
        // If Bob is not in the list, this stays -1.
        int bobsRow = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((UserFriends) rows.getAdapter().getItem(i)).id.equals(bob.getUserID())) bobsRow = i;
        }
        // The value is copied into an effectively final local so the lambda below can capture it,
        // which Java requires.
        int row = bobsRow;
        assertEquals("Add friend", button(rows, row).getText().toString());
        all.findViewById(R.id.filterBtn).performClick();
        App.until(() -> button(rows, row).getText().toString().equals("Request sent"));
        assertEquals(1, incoming(bob).size());
    }

    private static Button button(ListView list, int row) {
        return (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.button_view);
    }

    /**
     * Runs the task and blocks on get() for the user's incoming friendship requests, authenticated
     * with that user's own token.
     */
    private static ArrayList<UserFriends> incoming(UserInfo user) throws Exception {
        return new GetUserFriendsTask().execute("http://api.service.example/v1/users/me/friendships/incoming?auth_token="
                + user.getAuthToken()).get();
    }
}
