/*
 * Builds server state for Ann through the tasks: one approved friendship with Bob, 11 check-ins
 * and one photo. It then opens her profile from the drawer header and checks the counts and the
 * lists each section opens: check-ins paging from 10 to 11 when scrolled to the end, the photo
 * grid opening a one-page zoom view, and the friends list leading to Bob's profile, whose button
 * reads Friends.
 */
package com.torlebex.f1rst.user_profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.tasks.AddFriendTask;
import com.torlebex.f1rst.tasks.ApproveFriendTask;
import com.torlebex.f1rst.tasks.CheckinTask;
import com.torlebex.f1rst.tasks.UploadPhoto;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.LoginUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6.1: a user's profile and the lists it opens, from the drawer's header. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void theDrawerHeaderOpensTheProfileWhoseListsPageThroughWhatTheServerHolds() throws Exception {
        UserInfo bob = App.signUp("Bob");
        UserInfo ann = App.signUp("Ann");
        // Ann sends the request, then Bob approves it with his token and Ann's id.
        new AddFriendTask().execute("https://api.venue-app.example/v1/users/me/friendships?auth_token=" + ann.getAuthToken()
                + "&friend_id=" + bob.getUserID(), bob.getUserID()).get();
        new ApproveFriendTask().execute("https://api.venue-app.example/v1/users/me/friendships/approve?auth_token="
                + bob.getAuthToken(), ann.getUserID()).get();
        // The place ids cycle 1 to 8, then 1 to 3, so the last check-in (i = 10) goes to place 3.
        for (int i = 0; i < 11; i++) {
            // The cast selects the CheckinTask constructor that takes a File.
            new CheckinTask((File) null).execute("http://checkin-app.example/api/places/" + (1 + i % 8) + "/checkins?auth_token="
                    + ann.getAuthToken(), "12", "", "false").get();
        }
        File photo = File.createTempFile("photo", ".png");
        // The file holds only eight header bytes and no picture data.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        new UploadPhoto(photo).execute("https://api.places-service.example/v1/places/2/photos?auth_token=" + ann.getAuthToken()).get();
        // Ann becomes the stored user, so the drawer header opens her profile.
        LoginUtils.saveUserData(App.context(), ann);

        Activity main = App.launch();
        ListView drawer = (ListView) main.findViewById(R.id.navigation_menu_navigation_list);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.navigation_menu_user_info_container).performClick();
        Activity profile = App.next(main);
        App.until(() -> text(profile, R.id.profile_name).equals("Ann Tester") && text(profile, R.id.user_friends_count).equals("1"));
        assertEquals("11", text(profile, R.id.checkins_count));
        // The name shown is place 3's, the target of the last check-in.
        assertEquals("Last check-in: The Copper Kettle Pub", text(profile, R.id.last_checkin));

        ((View) profile.findViewById(R.id.checkins_count).getParent()).performClick();
        Activity checkins = App.next(profile);
        ListView rows = (ListView) checkins.findViewById(R.id.user_checkins_list);
        // The first page holds 10 rows. Selecting the last row, position 9, makes the list fetch
        // the next page, which brings the count to 11.
        App.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        rows.setSelection(9);
        App.until(() -> rows.getAdapter().getCount() == 11);

        profile.findViewById(R.id.layout_photos).performClick();
        Activity photos = App.next(profile);
        GridView grid = (GridView) photos.findViewById(R.id.gridViewPhotos);
        App.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity zoom = App.next(photos);
        // The zoom pager holds one page per photo, and there is only one.
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.zoomView)).getAdapter().getCount());

        GridView friends = (GridView) profile.findViewById(R.id.grid_user_friends);
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        Activity friendList = App.next(profile);
        ListView friendRows = (ListView) friendList.findViewById(R.id.friends_list);
        App.until(() -> friendRows.getAdapter() != null && friendRows.getAdapter().getCount() == 1);
        View bobRow = friendRows.getAdapter().getView(0, null, friendRows);
        friendRows.performItemClick(bobRow, 0, 0);
        Activity bobsProfile = App.next(friendList);
        App.until(() -> text(bobsProfile, R.id.profile_name).equals("Bob Tester"));
        // Reading a Button through text() works because Button extends TextView. Ann is still the
        // viewer, so the label shows the friendship.
        assertEquals("Friends", text(bobsProfile, R.id.user_filterBtn));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
