/*
 * Robolectric tests of the alarm list screen. They store alarms, launch the screen, and drive the
 * list, its context menu, the options menu, the sidebar and raw touches. They check the stored
 * alarms, toasts, dialogs and started activities, reading oneShot as each alarm's on switch.
 * launch idles the main looper so that start-up dialogs and toasts exist before any check. The
 * screen may start other activities first, so started skips ahead to the class it wants.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.wakevoice.deskclock.DeskClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stored alarms are read back through this resolver with AlarmStore.find.
     */
    private final ContentResolver cr = app.getContentResolver();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void phoneId() {
        // The licence dice's real check compares the phone id with its testers' list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A whole-hour alarm, switched on, with a label to find it by in the list.
     */
    private Alarm store(int hour, String label) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minute = 0;
        alarm.oneShot = true;
        alarm.label = label;
        AlarmStore.insert(app, alarm);
        return alarm;
    }

    private AlarmClock launch() {
        // setup runs create, start and resume; idle then runs whatever those steps posted.
        AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
        idle();
        return clock;
    }

    /** The next activity the screen started of that class (the licence screen may come first). */
    private static Intent started(AlarmClock clock, Class<?> type) {
        // Consumes started intents in order until one matches. Skipped intents are gone for any
        // later call, and intents without a component are passed over.
        for (Intent i; (i = shadowOf(clock).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    private static View row(ListView list, int position) {
        // populateItems turns the adapter's views into real children, so getChildAt can return a
        // row.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    @Test
    public void launchRunsTheGatesAsWritten() {
        Alarm alarm = store(7, "Work");
        AlarmClock clock = launch();
        // expired since 2013-12-30: every alarm off, the reinstall toast and a blank dialog
        assertFalse(AlarmStore.find(cr, alarm.alarmId).oneShot);
        assertEquals(app.getString(R.string.notification_uninstall_reinstall), ShadowToast.getTextOfLatestToast());
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(expired.isShowing());
        // "Add alarm" stays shut
        clock.openSetAlarm();
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(clock).getNextStartedActivity();
        // The loop stops at the first view intent, after checking that none before it started
        // SetAlarm; if none comes, store is null and the data check fails.
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            assertFalse(SetAlarm.class.getName().equals(store.getComponent().getClassName()));
            store = shadowOf(clock).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.galvizo.wakevoice", store.getDataString());
        // The positive button both opens the store page and finishes the screen.
        assertTrue(clock.isFinishing());
    }

    /** Long-presses the list row and picks the context menu item. */
    private static void contextMenu(ListView list, int position, int item) {
        // A long press opens the context menu as a dialog; its list view holds the entries.
        row(list, position).performLongClick();
        idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item index is passed as both position and id to pick that menu entry.
        items.performItemClick(null, item, item);
        idle();
    }

    @Test
    public void listContextMenuAndOnOffWorkOnTheStoredAlarms() {
        Alarm alarm = store(6, "Gym");
        AlarmClock clock = launch();
        ListView list = (ListView) clock.findViewById(R.id.alarms_list);
        assertEquals("Gym", ((TextView) row(list, 0).findViewById(R.id.alarm_label)).getText().toString());
        // A tap on a row opens SetAlarm with the row's alarm id as the alarm_id extra.
        shadowOf(list).performItemClick(0);
        assertEquals(alarm.alarmId, started(clock, SetAlarm.class).getIntExtra("alarm_id", -1));

        ((CheckBox) row(list, 0).findViewById(R.id.alarm_on)).performClick(); // on again
        idle();
        assertTrue(AlarmStore.find(cr, alarm.alarmId).oneShot);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));

        // Context menu positions: 0 turns the alarm off, 1 deletes, 2 duplicates and 3 edits.
        contextMenu(list, 0, 0); // "Turn alarm off"
        assertFalse(AlarmStore.find(cr, alarm.alarmId).oneShot);
        contextMenu(list, 0, 3); // edit
        assertEquals(alarm.alarmId, started(clock, SetAlarm.class).getIntExtra("alarm_id", -1));
        // The duplicate is stored as a second alarm, so the list count becomes 2.
        contextMenu(list, 0, 2); // duplicate
        assertEquals(2, list.getAdapter().getCount());
        // Delete first asks for confirmation; the count stays at 2 until the positive button is
        // pressed.
        contextMenu(list, 0, 1); // delete, once confirmed
        assertEquals(2, list.getAdapter().getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void menuAndSidebarOpenTheirScreensAndSaveAndRestoreTheAlarms() {
        Alarm alarm = store(9, "Late");
        AlarmClock clock = launch();
        // A RoboMenu lets the test fill and click the options menu without a real window.
        RoboMenu menu = new RoboMenu(clock);
        clock.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(1)).click();
        assertEquals("preferences://settings", started(clock, SettingsActivity.class).getDataString());
        ((RoboMenuItem) menu.getItem(2)).click();
        started(clock, Help.class);

        ListView sidebar = (ListView) clock.findViewById(R.id.sidebar_list);
        // Sidebar rows in order: 0 saves, 1 restores, 2 opens DeskClock and 3 opens NightMode.
        row(sidebar, 0).performClick(); // save
        assertEquals(app.getString(R.string.notification_alarms_saved), ShadowToast.getTextOfLatestToast());
        // The alarm is deleted after the save, so the restore can only bring it back from the
        // saved copy.
        AlarmStore.delete(app, alarm.alarmId);
        row(sidebar, 1).performClick(); // restore
        idle();
        ListView list = (ListView) clock.findViewById(R.id.alarms_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Late", ((TextView) row(list, 0).findViewById(R.id.alarm_label)).getText().toString());

        row(sidebar, 2).performClick();
        started(clock, DeskClock.class);
        row(sidebar, 3).performClick();
        started(clock, NightMode.class);
    }

    private static void touch(AlarmClock clock, int action, long down, long at, float x, float y) {
        // Builds a single-pointer event with meta state 0; down is the gesture's start time and at
        // is the event time.
        clock.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    @Test
    public void swipeAndDoubleTapOnTheActionBarSlideTheMenu() {
        AlarmClock clock = launch();
        long t = SystemClock.uptimeMillis();
        // From x 20 to x 400 in 60 ms with 10 px of vertical drift: the travel is far past the
        // swipe distance and more than twice the vertical, so this is a right swipe.
        touch(clock, MotionEvent.ACTION_DOWN, t, t, 20, 400);
        touch(clock, MotionEvent.ACTION_MOVE, t, t + 30, 200, 405);
        touch(clock, MotionEvent.ACTION_UP, t, t + 60, 400, 410); // to the right
        // 700 ms lets the slide animation finish before the open state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(clock.animationLayout.isOpen());
        // Back closes the open sidebar with the closing slide.
        clock.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(clock.animationLayout.isOpen());

        t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at y 30, inside the action bar band, count as a double tap that
        // opens the sidebar.
        for (long tap : new long[] {t, t + 100}) {
            touch(clock, MotionEvent.ACTION_DOWN, tap, tap, 30, 30);
            touch(clock, MotionEvent.ACTION_UP, tap, tap + 20, 30, 30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(clock.animationLayout.isOpen());
    }
}
