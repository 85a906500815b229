/*
 * Drives the app under Robolectric the way a user would: context ensures the replacement server
 * runs, launch and start build real activities from intents, next follows the activity one screen
 * started, and until pumps the main looper while waiting for background work. The sign-up and
 * log-in helpers go through the app's own UserLoginTask, and the view helpers find and collect the
 * texts a screen shows. Tests call context, or a helper that calls it, before anything touches the
 * server.
 */
package com.torlebex.f1rst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.server.Server;
import com.torlebex.f1rst.tasks.UserLoginTask;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.LoginUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the app under Robolectric the way its user does, against the server
 * replacement (started once per JVM).
 */
public final class App {
    /**
     * Counts sign-ups in this JVM so each one gets a distinct tag.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    private App() {
    }

    public static Context context() {
        // Every helper goes through here, so the server is up before any request is sent.
        Server.ensureStarted();
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher as the home screen does, and returns the screen it opens. */
    public static Activity launch() {
        Context context = context();
        // Queries the way a home screen does, limited to this app's package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Uses the first launcher match; with several, the package manager's order decides.
        Intent intent = new Intent(main).setClassName(context, launchers.get(0).activityInfo.name);
        Activity splash = start(intent);
        // Lets the main looper run three seconds of scheduled work, giving the splash time to
        // start the next screen before next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Fails when the splash has started nothing within that time.
        return next(splash);
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes, so the returned activity is already on screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        // Built against the application context, with no extras.
        return start(new Intent(context(), type));
    }

    /** The activity that from started last, created and resumed; fails when it started none. */
    public static <T extends Activity> T next(Activity from) {
        // Consumes the started intent, so a second call on the same activity sees the next one or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        return start(intent);
    }

    /** Lets background requests and the main looper run until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        // Deadline in wall-clock time; the condition is checked after every idle pass, so one
        // already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-thread work, such as task results the background threads have
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // Gives the background threads time to finish before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new user on the server with the app's sign-up task; the returned info holds its token and id. */
    public static UserInfo signUp(String firstName) throws Exception {
        context();
        UserInfo user = new UserInfo("register");
        int n = USERS.incrementAndGet();
        String tag = firstName.toLowerCase() + n + "x" + System.nanoTime() % 100000;
        user.setFirstName(firstName);
        user.setLastName("Tester");
        user.setUsername(tag);
        user.setEmail(tag + "@mail.example");
        user.setPassword("secret" + n);
        user.setCountryID("1");
        user.setCityID("1");
        user.setBirthday("1990-04-02");
        user.setGender("female");
        // get() blocks the test thread until the task's result is in; the task fills the user's
        // token and id on success.
        String message = new UserLoginTask().execute(user).get();
        // A non-null result is the refusal text.
        if (message != null) throw new AssertionError("sign-up refused: " + message);
        return user;
    }

    /** Signs in with a Facebook token through the app's log-in task (a new user the first time); the returned info holds its token and id. */
    public static UserInfo facebookUser(String token) throws Exception {
        context();
        UserInfo user = new UserInfo("facebook");
        user.setFBToken(token);
        // The result isn't checked, so a refused log-in doesn't fail here.
        new UserLoginTask().execute(user).get();
        return user;
    }

    /** Signs up a new user and stores it as the signed-in user, as the sign-up screen does. */
    public static UserInfo logIn(String firstName) throws Exception {
        UserInfo user = signUp(firstName);
        // Saving the user is what makes later launches take the logged-in path.
        LoginUtils.saveUserData(context(), user);
        return user;
    }

    /** Taps each row of the home's drawer (its navigation fragment) that shows the label. */
    public static void tapDrawer(Activity home, String label) {
        ListView menu = home.findViewById(R.id.navigation_menu_navigation_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Builds a fresh row per index; performClick on it runs the row's own click listener,
            // not the list's item click.
            View row = menu.getAdapter().getView(i, null, menu);
            TextView text = row.findViewById(R.id.navigation_menu_item_text);
            // Every matching row is clicked, not only the first.
            if (text != null && label.contentEquals(text.getText())) row.performClick();
        }
    }

    /** The first view in the tree (depth first) that is a text view showing exactly the text, or null. */
    public static View find(View view, String text) {
        // Matches the whole text exactly, untrimmed, unlike screen which trims.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The activity's name and the texts a user sees on it, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped; each other text goes on its own line, indented two spaces.
            if (text != null && text.toString().trim().length() > 0) out.append("\n  ").append(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
