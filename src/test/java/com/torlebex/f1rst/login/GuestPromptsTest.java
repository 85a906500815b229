/*
 * Checks that guest-only actions send a guest to the matching log-in prompt, that every prompt
 * offers both Log in and Create account, and where a log-in made from a prompt leads. opened
 * reports the next activity a screen started, and trendingPrompt builds the one prompt that needs
 * extras set through its intent builder.
 */
package com.torlebex.f1rst.login;

import static com.torlebex.f1rst.login.LogInTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.CommentActivity;
import com.torlebex.f1rst.checkin.CheckinHistory;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.non_registered.LoginCommentActivity;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.non_registered.LoginFriendsActivity;
import com.torlebex.f1rst.non_registered.LoginPhotosActivity;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.non_registered.LoginReviewActivity;
import com.torlebex.f1rst.non_registered.LoginSettingsActivity;
import com.torlebex.f1rst.place_profile.PlacePhotosActivity;
import com.torlebex.f1rst.place_profile.WriteReviewActivity;
import com.torlebex.f1rst.server.Server;
import com.torlebex.f1rst.types.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log-in prompts of the drawers, the bottom menu and the tab home are run in their tests (navigation/). */
@RunWith(RobolectricTestRunner.class)
public class GuestPromptsTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call also clears that start.
     * It returns the class name, or null when nothing was started.
     */
    private static String opened(Activity from) {
        App.until(() -> true);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aPlacesReviewPhotosAndAnActivitysCommentsAndTheCheckInHistorySendAGuestToTheirPrompts() {
        // Opening the review screen as a guest must at once start the review prompt.
        Intent review = new Intent(App.context(), WriteReviewActivity.class).putExtra("id", "1").putExtra("name", "Linden Tree Bistro");
        assertEquals(LoginReviewActivity.class.getName(), opened(App.start(review)));

        Intent photos = new Intent(App.context(), PlacePhotosActivity.class).putExtra("id", "1").putExtra("name", "Linden Tree Bistro");
        PlacePhotosActivity place = App.start(photos);
        // Discards whatever the photos screen started on opening, so the next opened sees only
        // what Add photo started.
        opened(place);
        tap(place, "Add photo");
        assertEquals(LoginPhotosActivity.class.getName(), opened(place));

        Intent comments = new Intent(App.context(), CommentActivity.class).putExtra("web_url", Server.BASE + "/v1/activities");
        assertEquals(LoginCommentActivity.class.getName(), opened(App.start(comments)));

        // The check-in history screen needs no extras and must send a guest to the check-in
        // prompt.
        assertEquals(LoginCheckinActivity.class.getName(), opened(App.start(CheckinHistory.class)));
    }

    @Test
    public void everyPromptLeadsToLogInAndToANewAccount() {
        // Every prompt class is tried. LoginRequiredForActionActivity is built through
        // trendingPrompt because it needs the builder's extras.
        Class<?>[] prompts = {LoginRequiredForActionActivity.class, LoginActivityActivity.class, LoginCheckinActivity.class, LoginCommentActivity.class, LoginFollowActivity.class,
                LoginFriendsActivity.class, LoginPhotosActivity.class, LoginReviewActivity.class, LoginSettingsActivity.class};
        for (Class<?> type : prompts) {
            @SuppressWarnings("unchecked")
            Activity prompt = type == LoginRequiredForActionActivity.class ? trendingPrompt() : App.start((Class<Activity>) type);
            // The intent is kept so the same prompt can be started again after Log in has finished
            // it.
            Intent same = prompt.getIntent();
            tap(prompt, "Log in");
            // The prompt's simple name is the failure message, so a failing loop pass names its
            // prompt.
            assertEquals(type.getSimpleName(), LoginActivity.class.getName(), opened(prompt));
            assertTrue(prompt.isFinishing());
            prompt = App.start(same);
            tap(prompt, "Create account");
            assertEquals(type.getSimpleName(), CreateAccountActivity.class.getName(), opened(prompt));
        }
    }

    @Test
    public void aLogInFromAPromptClosesOnTheScreenBehindItWhileTheActivityPromptsOneOpensTheHome() throws Exception {
        UserInfo pia = App.signUp("Pia");
        // The trending prompt must close back onto the screen behind it, so null is expected. The
        // activity prompt must open NewMainActivity instead.
        Activity[] prompts = {trendingPrompt(), App.start(LoginActivityActivity.class)};
        String[] then = {null, NewMainActivity.class.getName()};
        for (int i = 0; i < prompts.length; i++) {
            // Clears any stored user so the prompt is used as a guest before logging in.
            new Preferences(prompts[i]).clear();
            tap(prompts[i], "Log in");
            Activity login = App.next(prompts[i]);
            ((EditText) login.findViewById(R.id.email)).setText(pia.getEmail());
            ((EditText) login.findViewById(R.id.password)).setText(pia.getPassword());
            login.findViewById(R.id.logInBtn).performClick();
            App.until(() -> login.isFinishing());
            assertEquals(then[i], opened(login));
            assertEquals(pia.getUserID(), new Preferences(login).getUserId());
        }
    }

    /** The prompt the trending entries build for a guest. */
    private static Activity trendingPrompt() {
        // LoginSettingsActivity is just a starting screen. The builder sets the trending
        // background, title, description and icon, then starts the prompt.
        Activity from = App.start(LoginSettingsActivity.class);
        LoginRequiredForActionActivity.intent(from).background(R.drawable.login_required_trending_background)
                .title(R.string.login_required_trending_title).description(R.string.login_required_trending_description)
                .icon(R.drawable.login_required_trending_icon).start();
        return App.next(from);
    }
}
