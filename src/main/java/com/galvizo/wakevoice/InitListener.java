/*
 * Runs once the TTS engine reports its init result. On success it loads AppSettings into the
 * wrapper, sets the engine's locale from the settings' language and installs the completion
 * callback. Only after all of that is the wrapper marked ready.
 */
package com.galvizo.wakevoice;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.google.tts.TextToSpeechBeta;

import java.util.Locale;

/**
 * Readies the WrapTTS engine: speaks in the app's language and broadcasts an utterance id as an
 * intent action once that utterance ends. speakWithId sends the silence and the speech under one
 * id, so the broadcast goes out on the second completion (counted in utteranceIndex).
 */
class InitListener implements TextToSpeechBeta.OnInitListener {
    private final WrapTTS wrap;

    InitListener(WrapTTS wrap) {
        this.wrap = wrap;
    }

    @Override
    public void onInit(int status, int version) {
        if (status != TextToSpeech.SUCCESS) {
            // On failure, ready stays false and no listener or settings are set.
            return;
        }
        wrap.listener = AppSettings.getInstance(wrap.context);
        wrap.listener.load(wrap.context);
        // The language is stored as "fr_FR" or just "fr"; without an underscore the country is
        // empty.
        String[] language = wrap.listener.language.split("_");
        int result = wrap.tts.setLanguage(new Locale(language[0], language.length > 1 ? language[1] : ""));
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            // Missing data or an unsupported language also leaves ready false.
            return;
        }
        wrap.tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
            @Override
            public void onUtteranceCompleted(String utteranceId) {
                // Once utteranceIndex is above 0, every completion is broadcast; nothing in this
                // callback resets the counter.
                if (wrap.utteranceIndex == 0) {
                    wrap.utteranceIndex++;
                } else {
                    wrap.context.sendBroadcast(new Intent(utteranceId));
                }
            }
        });
        wrap.ready = true;
    }
}
