/*
 * Drives AlarmEndActivity, which loads an alarm instance by URI, fills weather, news, calendar and
 * horoscope pages, and speaks a summary after a pause. setUp starts StandIns, which answers the
 * pages' requests, registers one calendar event and seeds the city, language and pause
 * preferences. Each test then opens the screen with start(), fires the speech engine's init by
 * hand, and waits with await or idleFor. await and text are public static so other test classes
 * can reuse them.
 */
package com.galvizo.wakevoice.deskclock.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.Alarm;
import com.galvizo.wakevoice.deskclock.Alarms;
import com.galvizo.wakevoice.deskclock.calendar.CalendarAsyncTaskIcsPlusTest;
import com.galvizo.wakevoice.deskclock.provider.AlarmInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.StandIns;

/** The end screen and the four info pages it hosts (the alert screen hosts the same pages). */
@RunWith(RobolectricTestRunner.class)
public class AlarmEndActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id of the instance row inserted by start(), read back to check that it was deleted.
     */
    private long instanceId;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // The calendar rows come from this provider under the "com.android.calendar" authority.
        // EVENTS is static, so it is cleared before the single event is added.
        Robolectric.setupContentProvider(CalendarAsyncTaskIcsPlusTest.Instances.class, "com.android.calendar");
        CalendarAsyncTaskIcsPlusTest.Instances.EVENTS.clear();
        long soon = System.currentTimeMillis() + 60000;
        // Starts a minute from now and lasts a minute, giving the one calendar row expected below.
        CalendarAsyncTaskIcsPlusTest.Instances.EVENTS.add(new Object[] {"Dentist", soon, soon + 60000, "0"});
        // The 3000 ms pause preference is matched by the idleFor(3000) calls that wait for speech
        // or the radio.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref16_ville_meteo", "Paris")
                .putString("SETTINGS_LANGAGE", "en").putString("pref34_rss_server", "0")
                .putString("pref_signes_astro_choices", "3").putString("pref23_type_voice_weather", "0")
                .putString("pref_pause_ddl_display", "3000").commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** Lets the main looper and the pages' download tasks run until done holds (at most 20 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 400 rounds of 50 ms, about 20 s. Each round drains the main looper so results
        // posted by background downloads reach the views.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked again after the loop, so a timeout fails the assertion instead of returning
        // quietly.
        assertTrue(done.call());
    }


    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Adds an alarm with a custom message, inserts a matching instance row with speech on or off,
     * and opens the screen on that row's URI. The controller is returned so tests can drive the
     * lifecycle further.
     */
    private ActivityController<AlarmEndActivity> start(boolean speech) {
        Alarm alarm = new Alarm();
        alarm.customMessage = "Drink some water";
        Alarms.addAlarm(app, alarm);
        ContentValues instance = new ContentValues();
        instance.put("speech_synthesis", speech ? 1 : 0);
        instance.put("custom_message", alarm.customMessage);
        instanceId = ContentUris.parseId(app.getContentResolver().insert(AlarmInstance.CONTENT_URI, instance));
        return Robolectric.buildActivity(AlarmEndActivity.class,
                new Intent(app, AlarmEndActivity.class).setData(AlarmInstance.getUri(instanceId))).setup();
    }

    @Test
    public void pagesShowTheirDataTheSummaryIsSpokenAndTheInstanceDeleted() throws Exception {
        ActivityController<AlarmEndActivity> controller = start(true);
        final View root = controller.get().getWindow().getDecorView();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The instance row is already deleted once the screen has been set up.
        assertNull(AlarmInstance.getInstance(app.getContentResolver(), instanceId));

        // Waits until all four pages are filled: four news rows, the single calendar event, and
        // non-empty weather and horoscope texts.
        await(() -> text(root, R.id.temperature).length() > 0
                && ((ListView) root.findViewById(R.id.newsList)).getCount() == 4
                && ((ListView) root.findViewById(R.id.calendarList)).getCount() == 1
                && text(root, R.id.horoscopeAnnounce).length() > 0);
        assertEquals("6°C", text(root, R.id.temperature));
        assertEquals(View.VISIBLE, root.findViewById(R.id.alarm_meteo_monitoring).getVisibility());
        assertTrue(text(root, R.id.horoscopeAnnounce).startsWith(app.getString(R.string.astro_belier) + ":\n"));
        assertTrue(text(root, R.id.horoscopeAnnounce).contains(app.getString(R.string.astro_taureau) + ":\n"));
        assertFalse(text(root, R.id.horoscopeAnnounce).contains("null"));

        // Letting the 3000 ms pause pass makes the screen speak its summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        String spoken = engine.getLastSpokenText();
        assertTrue(spoken, spoken.contains("Drink some water. "));
        assertTrue(spoken, spoken.contains("It is 6 degrees in Paris. It is cloudy."));
        assertTrue(spoken, spoken.contains("Dentist"));
        // Headlines are joined with "... " in the spoken text.
        assertTrue(spoken, spoken.contains("City council approves new cycling lanes for the centre... "
                + "Rain expected across the north until the weekend... Local team wins the cup"));
        assertTrue(spoken, spoken.contains(app.getString(R.string.astro_taureau) + ": "));
    }

    @Test
    public void leavingTheScreenBeforeThePauseEndsStartsNoRadioAfterIt() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_active_radio", true)
                .putString("pref_radio", "http://radio.example/stream").commit();
        // The screen is torn down before the pause elapses, so the delayed radio start must be
        // dropped.
        start(false).pause().stop().destroy();
        // The pause then runs out after the screen is already destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(ShadowToast.getTextOfLatestToast()); // no radio is started
    }

    @Test
    public void offlinePagesSayThereIsNoConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every page takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<AlarmEndActivity> controller = start(true);
        View root = controller.get().getWindow().getDecorView();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        String none = app.getString(R.string.notification_no_internet_connection);
        assertEquals(none, text(root, R.id.noInternetConnection));
        assertEquals(View.VISIBLE, root.findViewById(R.id.noInternetConnection).getVisibility());
        // The horoscope page shows the same no-connection text, and the spoken summary falls back
        // to tts_no_meteo.
        assertEquals(none, text(root, R.id.horoscopeAnnounce));
        assertTrue(engine.getLastSpokenText().contains(app.getString(R.string.tts_no_meteo)));
    }

    @Test
    public void weatherPageFallsBackToOpenWeatherWhenYahooFails() throws Exception {
        // Requests to the Yahoo query host get an empty 503 reply, so the temperature must come
        // from the second weather source, which reports "Broken Clouds".
        StandIns.route("query.yahooapis.com", exchange -> StandIns.reply(exchange, 503, "text/plain", ""));
        final View root = start(true).get().getWindow().getDecorView();
        await(() -> text(root, R.id.temperature).length() > 0);
        assertEquals("Broken Clouds", text(root, R.id.condition));
    }
}
