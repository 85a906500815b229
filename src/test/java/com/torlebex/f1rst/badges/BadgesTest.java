/*
 * Checks the badges screen opened from the drawer. After three check-ins, the first level's grid
 * marks the earned badges, and the level tabs swap the grid's content. Tapping a badge opens its
 * detail screen, which tells where and when it was earned, or shows its points if it is not
 * earned.
 */
package com.torlebex.f1rst.badges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.types.BadgesBadge;
import com.torlebex.f1rst.types.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    @Test
    public void theDrawersBadgesShowEachLevelWithTheEarnedOnesAndABadgeTellsWhereAndWhen() throws Exception {
        UserInfo me = App.logIn("Bea");
        for (int place : new int[] {1, 2, 3}) {
            // Newcomer at the first place, Explorer (three places) at the third
            Visitors.checkIn(me, String.valueOf(place), "");
        }
        Activity home = App.launch();
        App.tapDrawer(home, "Badges");
        BadgesActivity badges = App.next(home);
        GridView grid = badges.findViewById(R.id.badgesGridView);
        // The grid gets its adapter once the badges load, so the test waits for it before reading.
        App.until(() -> grid.getAdapter() != null);

        // The list follows the grid order, with + where userHas is set.
        assertEquals("[Newcomer +, Explorer +, Critic -, Photographer -]", shown(grid).toString());
        assertTrue(badges.findViewById(R.id.level11).isSelected());

        // Tapping level 2 swaps the grid's content, so the test waits again and then checks that
        // the selection moved.
        badges.findViewById(R.id.layout_level2).performClick();
        App.until(() -> grid.getAdapter() != null);
        assertEquals("[Foodie -, Coffee Lover -, Socialite -]", shown(grid).toString());
        assertTrue(badges.findViewById(R.id.level22).isSelected());
        assertFalse(badges.findViewById(R.id.level11).isSelected());

        badges.findViewById(R.id.layout_level1).performClick();
        App.until(() -> grid.getAdapter() != null);
        // Position 1 with id 1 is Explorer, the second badge of level 1 in the list above.
        grid.performItemClick(null, 1, 1);
        Activity explorer = App.next(badges);
        String screen = App.screen(explorer);
        assertTrue(screen, screen.contains("Explorer\n  LEVEL 1\n  Check in at three different places."));
        assertTrue(screen, screen.contains("The Copper Kettle Pub"));
        // Only " on " is checked, because the date depends on when the test runs.
        assertTrue(screen, screen.contains(" on "));
        assertTrue(screen, screen.contains("Badges to unlock next\n  Globetrotter"));

        // Position 2 is Critic, which is not earned, so the unlocked section is gone and its
        // points are shown instead.
        grid.performItemClick(null, 2, 2);
        Activity critic = App.next(badges);
        assertEquals(View.GONE, critic.findViewById(R.id.layout_badge_unlocked).getVisibility());
        assertEquals("+15", text(critic, R.id.badgeFirstPoints));
        assertEquals("+ 5", text(critic, R.id.badgeSecondPoints));
    }

    /** Each badge in the grid with + when the user has it (colour icon) or - (grey). */
    private static List<String> shown(GridView grid) {
        // For each position, reads userHas from the adapter item and the name from a freshly built
        // row view.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BadgesBadge b = (BadgesBadge) grid.getAdapter().getItem(i);
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.gridText);
            out.add(name.getText() + (b.userHas ? " +" : " -"));
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
