/*
 * Keeps a back stack of activity controllers next to a stack of request codes. The two are always
 * pushed and popped together, so the top code belongs to the top screen. open pushes with -1, and
 * next pushes whatever the top screen started, with its code. closeFinished requires the top
 * screen to be finishing; it delivers the result when the code is not negative and resumes the
 * screen below. Only the top screen is ever resumed, because push pauses and stops the one
 * beneath.
 */
package com.torlebex.f1rst.menu_catalogue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.App;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test helper: a back stack with Android's lifecycle, which App.start / App.next leave out. The
 * screen below the top one is paused and stopped, so what it does only while resumed stops, and
 * what it keeps doing in the back stack shows; closing the top screen hands its result back and
 * resumes the one below.
 */
public final class Screens {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * -1 marks a screen whose closing hands no result back.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    /** Opens the screen the intent names on top, as the launcher or a link from elsewhere would. */
    public <T extends Activity> T open(Intent intent) {
        return push(intent, -1);
    }

    /** Opens the screen the top one started last; fails when it started none. */
    public <T extends Activity> T next() {
        // Throws NullPointerException if no screen is open, since there is no top to ask.
        ShadowActivity.IntentForResult started = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError(top().getClass().getSimpleName() + " started no screen");
        // Also removes the same intent from the plain started list, so a later
        // getNextStartedActivity in the test does not return it again.
        shadowOf(stack.peek().get()).getNextStartedActivity();
        return push(started.intent, started.requestCode);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top() {
        return (T) stack.peek().get();
    }

    /** The back key: the top screen handles it, and is closed if it finished. */
    public <T extends Activity> T back() {
        // onBackPressed may leave the screen open, in which case closeFinished throws.
        top().onBackPressed();
        return closeFinished();
    }

    /** Closes the top screen, which has finished, and returns the screen below, resumed. */
    public <T extends Activity> T closeFinished() {
        Activity closing = stack.peek().get();
        if (!closing.isFinishing()) throw new AssertionError(closing.getClass().getSimpleName() + " did not finish");
        // The popped screen is driven through pause, stop and destroy before the result is
        // delivered below.
        stack.pop().pause().stop().destroy();
        int requestCode = requestCodes.pop();
        // Screens pushed by open carry -1, so closing them delivers no result.
        if (requestCode >= 0) {
            shadowOf(stack.peek().get()).callOnActivityResult(requestCode, shadowOf(closing).getResultCode(), shadowOf(closing).getResultIntent());
        }
        // The screen below was stopped, so it is restarted before it is resumed.
        stack.peek().restart().resume();
        // Runs the work that the result and resume posted to the main looper, so callers can read
        // the updated screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return top();
    }

    /** Closes every screen, so none stays registered on the app's bus for the next test. */
    public void closeAll() {
        // Only the top screen is resumed; the ones below are already stopped, so they are only
        // destroyed.
        if (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        while (!stack.isEmpty()) stack.pop().destroy();
        requestCodes.clear();
    }

    private <T extends Activity> T push(Intent intent, int requestCode) {
        App.context();
        // The current top is paused and stopped before the new screen is built, as when one screen
        // starts another.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the new activity through create, start and resume.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            stack.push(controller);
            requestCodes.push(requestCode);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
