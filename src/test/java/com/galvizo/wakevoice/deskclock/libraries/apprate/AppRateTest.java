/*
 * Counts launches of AppRate on one activity to find when its rating bar appears. launch calls
 * checkAndShow with a 1000 ms delay, advances the main looper by that delay, looks for the bar
 * under R.id.container and closes it with R.id.close, so the next launch starts without a bar. The
 * bar shows on launches 5, 10 and 20, and again on 40. Once its text is clicked and the store
 * opens, it never shows again.
 */
package com.galvizo.wakevoice.deskclock.libraries.apprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvizo.wakevoice.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRateTest {

    /** One launch: AppRate as DeskClock calls it; returns the bar if it is shown after the delay. */
    private static View launch(Activity activity) {
        AppRate.with(activity).delay(1000).checkAndShow();
        // idleFor advances the looper clock by the full delay so the delayed show runs; idling for
        // less would leave the bar null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View bar = activity.findViewById(R.id.container);
        if (bar != null) {
            // Closing removes the bar; otherwise findViewById on the next launch would find this
            // old one.
            bar.findViewById(R.id.close).performClick();
        }
        return bar;
    }

    @Test
    public void barOnTheFifthTenthAndTwentiethLaunchThenLinkToTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int count = 1; count <= 20; count++) {
            if (launch(activity) != null) {
                shown.append(count).append(' ');
            }
        }
        assertEquals("5 10 20 ", shown.toString());
        // Confirms the close on the 20th launch removed the bar.
        assertNull(activity.findViewById(R.id.container));

        // Runs launches 21 to 39. The 40th is done by hand below so its text can be clicked
        // instead of close.
        for (int count = 21; count < 40; count++) {
            launch(activity);
        }
        AppRate.with(activity).delay(1000).checkAndShow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View bar = activity.findViewById(R.id.container);
        assertNotNull(bar);
        // Clicking the text starts the store intent and removes the bar.
        bar.findViewById(R.id.text).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galvizo.wakevoice", store.getDataString());
        assertNull(activity.findViewById(R.id.container));

        // once the link is used, the bar never comes back
        for (int count = 41; count <= 80; count++) {
            assertNull(launch(activity));
        }
    }
}
