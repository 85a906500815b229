/*
 * Checks the feedback screen opened from settings. Whitespace-only text sends nothing and shows no
 * toast, while real text is thanked with a toast and the screen closes after a delay. Opening the
 * feedback screen also finishes the settings screen.
 */
package com.torlebex.f1rst.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void blankFeedbackIsNotSentAndTextIsThankedForAndTheScreenCloses() throws Exception {
        App.logIn("Fay");
        MainSettingsActivity settings = App.start(MainSettingsActivity.class);
        settings.findViewById(R.id.give_feedback).performClick();
        assertTrue(settings.isFinishing());
        GiveFeedbackActivity feedback = App.next(settings);
        EditText text = feedback.findViewById(R.id.feedbackEditText);

        text.setText("   ");
        // The click handler is called directly, with null in place of the clicked view.
        feedback.onPostButtonClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast at all means the blank text was rejected before any request was made.
        assertNull(ShadowToast.getTextOfLatestToast());

        text.setText("Please add opening hours to the map.");
        feedback.onPostButtonClick(null);
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(feedback.getString(R.string.feedback_successful), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The screen stays open right after the toast and must finish within three seconds of
        // simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(feedback.isFinishing());
    }
}
