/*
 * Tests WrapTTS against Robolectric's text-to-speech shadow. listen registers a receiver that
 * records broadcast actions. Each test triggers the engine's init callback by hand, then checks
 * readiness, what the engine was given and when the utterance-end broadcast goes out. The first
 * test makes English available so the wrapper becomes ready. The second registers no language, so
 * speaking is refused with a toast.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WrapTTSTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Actions received by a receiver of the utterance id, as the alert screen registers it. */
    public static List<String> listen(Context context, String action) {
        // The list is filled on the main thread as broadcasts are delivered, so callers must idle
        // the main looper before reading it. The receiver is never unregistered.
        List<String> received = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    public void readyEngineBroadcastsTheIdOnTheSecondCompletion() {
        // Registering English lets the wrapper find a voice after init; the second test omits this
        // and is therefore unready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        List<String> received = listen(app, "key_utterance_end_morning_tts");
        WrapTTS tts = new WrapTTS(app);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.isReady());

        tts.speakWithId("Good morning", 500, "key_utterance_end_morning_tts");
        shadowOf(Looper.getMainLooper()).idle(); // the engine completes the id once
        assertEquals("Good morning", engine.getLastSpokenText());
        // One completion has passed and nothing is broadcast yet, which pins the rule that the id
        // is only broadcast on its second completion.
        assertTrue(received.isEmpty());

        // Calling onDone by hand supplies the second completion. The idle then delivers the
        // broadcast, so exactly one action is recorded.
        engine.getUtteranceProgressListener().onDone("key_utterance_end_morning_tts");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void unreadyEngineShowsTtsImpossible() {
        WrapTTS tts = new WrapTTS(app);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Init reports SUCCESS here too, yet the wrapper stays unready, so readiness rests on
        // language availability and not only on the init status.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS); // no voice for the language

        assertFalse(tts.isReady());
        // A refused call returns 0, shows the tts_impossible toast and passes no text to the
        // engine.
        assertEquals(0, tts.speakWithId("Good morning", 0, "key_utterance_end_morning_tts"));
        assertEquals(app.getString(R.string.notification_tts_impossible), ShadowToast.getTextOfLatestToast());
        assertEquals(null, engine.getLastSpokenText());
    }
}
