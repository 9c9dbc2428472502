/*
 * Checks WrapTTS on top of a shadow TextToSpeech. The tests call onInit themselves, then check
 * readiness, the chosen voice, the error path when no voice exists, and the broadcast sent for the
 * radio utterance key.
 */
package com.galvizo.wakevoice.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.utils.Utils;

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

    @Test
    public void readyEngineBroadcastsTheKeyOnTheSecondCompletion() {
        // The shadow engine only offers languages added here, so adding English makes it ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // Collects broadcasts carrying the radio key so the test can count them.
        List<String> received = com.galvizo.wakevoice.WrapTTSTest.listen(app, WrapTTS.KEY_UTTERANCE_ACTIVATE_RADIO);
        WrapTTS tts = new WrapTTS(app);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never calls onInit by itself, so the test triggers it by hand.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.getTTSStatus());

        tts.speak("The radio starts", 0, WrapTTS.KEY_UTTERANCE_ACTIVATE_RADIO);
        shadowOf(Looper.getMainLooper()).idle(); // the engine completes the key once
        assertEquals("The radio starts", engine.getLastSpokenText());
        // The first completion of the key sends nothing.
        assertTrue(received.isEmpty());

        // A second completion of the same key sends exactly one broadcast.
        engine.getUtteranceProgressListener().onDone(WrapTTS.KEY_UTTERANCE_ACTIVATE_RADIO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void britishEnglishGetsTheBritishVoice() {
        // With the app language set to "en_GB", WrapTTS picks Locale.UK when the engine offers it.
        Utils.setApplicationLangage(app, "en_GB");
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        WrapTTS tts = new WrapTTS(app);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.getTTSStatus());
        assertEquals(Locale.UK, engine.getCurrentLanguage());
    }

    @Test
    public void unreadyEngineShowsTtsImpossible() {
        WrapTTS tts = new WrapTTS(app);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // No language was added here, so init succeeds but no voice matches and WrapTTS stays
        // unready.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS); // no voice for the language
        shadowOf(Looper.getMainLooper()).idle();

        // speak reports AudioManager.ERROR, shows the tts_impossible toast and passes nothing to
        // the engine.
        assertEquals(AudioManager.ERROR, tts.speak("Good morning"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notification_tts_impossible), ShadowToast.getTextOfLatestToast());
        assertEquals(null, engine.getLastSpokenText());
    }
}
