/*
 * Inflates the alarm_clock layout in a Robolectric activity and drives its AnimationLayout through
 * one open and one close. It checks isOpen(), the content view's left edge, and the order in which
 * the SidebarListener hears of the opening, of a tap on the shifted content, and of the closing.
 */
package com.galvizo.wakevoice.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvizo.wakevoice.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationLayoutTest {
    @Test
    public void slidingOpensAndClosesAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.alarm_clock);
        AnimationLayout layout = (AnimationLayout) activity.findViewById(R.id.animation_layout);
        final List<String> heard = new ArrayList<>();
        layout.setListener(new SidebarListener() {
            public void onFlyMenuOpening() {
                heard.add("open");
            }

            public void onFlyMenuClosing() {
                heard.add("close");
            }

            public boolean closeFlyMenu() {
                heard.add("touched");
                return true;
            }
        });
        // Runs pending main-looper work, such as the first layout pass, before the slide starts.
        shadowOf(Looper.getMainLooper()).idle();

        layout.slide();
        // idleFor moves the looper clock on 700 ms so that the slide animation runs to its end
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(layout.isOpen());
        View content = activity.findViewById(R.id.animation_layout_content);
        // Open means the content has moved right by the full sidebar width.
        assertEquals(layout.sidebarWidth, content.getLeft());

        // a tap on the shifted content is handed to the listener
        float x = content.getLeft() + 10, y = 10;
        long now = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down then an up at the same point make a tap. The layout claims the up event, and the
        // listener's closeFlyMenu adds "touched" and answers true.
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0)));

        layout.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(layout.isOpen());
        // Closed puts the content back at x 0.
        assertEquals(0, content.getLeft());
        // Each listener call is heard exactly once, in this order.
        assertEquals("[open, touched, close]", heard.toString());
    }
}
