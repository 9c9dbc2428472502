/*
 * A started service, not meant to be bound, that rings one alarm at a time. Each start command
 * stops the current tone, vibration and timeout, works out the new alarm's tone and vibrate
 * setting, starts them and schedules the timeout. The timeout runnable and stop share the handler,
 * player and vibrator fields. onCreate makes the AudioManager available to other classes and saves
 * the music volume for the screens to restore.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.galvizo.wakevoice.deskclock.alarms.AlarmEndActivity;

/**
 * The ringing service of both generations. Started with "intent.extra.alarm": a deskclock alarm
 * id (int) or a root Alarm (parcelable, as the root AlarmReceiver passes it). It plays the tone in
 * a loop on the alarm stream and vibrates when the alarm asks, until stopped; after
 * pref33_alarm_timeout minutes it broadcasts alarm_killed to the alert screen and stops.
 */
public class AlarmKlaxon extends Service {

    /** Read by the alert and end screens to set the stream volumes. */
    public static AudioManager audioManager;

    /**
     * Waits 500 ms and then vibrates for 500 ms; repeat index 0 makes vibrate loop this until
     * cancel.
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};

    MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    /**
     * Built again on every start command, so the timeout broadcast names the alarm that was
     * ringing when it fires.
     */
    private Intent mKilled;
    /**
     * Uses the main looper, so the timeout runs on the same thread as the service's lifecycle
     * calls.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTimeout = new Runnable() {
        public void run() {
            sendBroadcast(mKilled);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // the music volume before the alarm rang: the screens set it back when they close
        AlarmAlertFullScreen.oldStreamMusicVolume = AlarmEndActivity.oldStreamMusicVolume =
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new alarm replaces the one ringing.
        stop();
        // Under START_STICKY a restarted service can receive a null intent; with no extras the
        // alarm lookup below fails and the service stops.
        Bundle extras = intent == null ? null : intent.getExtras();
        Object extra = extras == null ? null : extras.get(Alarms.ALARM_ID);
        // Minutes, stored as a string with a default of 20. Example: "20" schedules the timeout 20
        // * 60000 = 1200000 ms after the start. A value that is not a number throws
        // NumberFormatException.
        int timeout = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref33_alarm_timeout", "20"));
        mKilled = new Intent("alarm_killed").setPackage(getPackageName());
        Uri tone;
        boolean vibrate;
        if (extra instanceof com.galvizo.wakevoice.Alarm) {
            com.galvizo.wakevoice.Alarm alarm = (com.galvizo.wakevoice.Alarm) extra;
            // A silent root alarm passes null, so play returns at once and only vibration, if any,
            // runs.
            tone = alarm.silent ? null : alarm.alarmTone;
            vibrate = alarm.vibrate;
            // A root Alarm travels whole in the kill broadcast, together with the timeout; a
            // deskclock alarm travels only by id.
            mKilled.putExtra(Alarms.ALARM_ID, alarm).putExtra("alarm_killed_timeout", timeout);
        } else {
            Alarm alarm = extra instanceof Integer
                    ? Alarms.getAlarm(getContentResolver(), (Integer) extra) : null;
            // An unknown id or a missing extra stops the service without ringing.
            if (alarm == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            tone = alarm.alert;
            vibrate = alarm.vibrate;
            mKilled.putExtra(Alarms.ALARM_ID, alarm.id);
        }
        play(tone);
        if (vibrate) {
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        // The timeout is posted last, after the stop above has cleared the previous alarm's
        // timeout.
        mHandler.postDelayed(mTimeout, timeout * 60000L);
        // START_STICKY asks the system to recreate the service if it is killed while ringing.
        return START_STICKY;
    }

    private void play(Uri tone) {
        if (tone == null) {
            return;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setDataSource(this, tone);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // A tone that can't be played gives way to the default alarm tone.
            Log.i("AlarmKlaxon: cannot play " + tone + ": " + e);
            // Releases the failed player before the retry; it also cancels vibration and the
            // timeout, which onStartCommand only starts after play returns.
            stop();
            Uri fallback = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // The fallback is tried once. If the default tone itself fails, the tone equals the
            // fallback, the recursion stops and the alarm stays silent.
            if (!fallback.equals(tone)) {
                play(fallback);
            }
        }
    }

    private void stop() {
        // Removes any pending timeout, so a replaced alarm's kill broadcast is never sent.
        mHandler.removeCallbacks(mTimeout);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mVibrator.cancel();
    }

    @Override
    public void onDestroy() {
        // Releases the player and stops vibration however the service ends, whether by timeout or
        // by an outside stop.
        stop();
    }
}
