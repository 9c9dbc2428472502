package com.google.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Stand-in for the "TTS Extended" library's TextToSpeechBeta (eyes-free project, not served by
 * Maven Central). As that library did when its own service was absent, it hands everything on to
 * the platform TextToSpeech; only the init callback keeps the library's (status, version) form.
 */
public class TextToSpeechBeta extends TextToSpeech {
    /** Version reported to the init callback: that of the platform engine's API level. */
    public static final int VERSION = android.os.Build.VERSION.SDK_INT;

    public interface OnInitListener {
        void onInit(int status, int version);
    }

    public TextToSpeechBeta(Context context, final OnInitListener listener) {
        super(context, status -> listener.onInit(status, VERSION));
    }
}
