/*
 * Starts AlarmKlaxon for a stored alarm whose tone is a registered media item. It checks that the
 * tone plays in a loop on the alarm stream, that the device vibrates and that the static
 * audioManager is set. Destroying the service must then release the player and stop vibrating.
 */
package com.galvizo.wakevoice.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmKlaxonTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    @Test
    public void ringsTheAlarmToneInALoopAndVibratesUntilStopped() {
        Alarm alarm = new Alarm();
        alarm.alert = Uri.parse("content://media/internal/audio/media/12");
        Alarms.addAlarm(context, alarm);
        // The shadow player only plays sources registered beforehand. This one gets a 3000 ms
        // duration and no preparation delay, so the player can already be STARTED when
        // startCommand returns.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, alarm.alert),
                new MediaInfo(3000, 0));

        // startCommand(0, 1) runs onStartCommand once with flags 0 and start id 1, carrying the
        // alarm id under the same extra key the alarm screen uses.
        ServiceController<AlarmKlaxon> ring = Robolectric.buildService(AlarmKlaxon.class,
                new Intent(context, AlarmKlaxon.class).putExtra("intent.extra.alarm", alarm.id))
                .create().startCommand(0, 1);
        // The player is read straight from the service's mMediaPlayer field.
        ShadowMediaPlayer player = shadowOf(ring.get().mMediaPlayer);
        assertEquals(State.STARTED, player.getState());
        assertTrue(ring.get().mMediaPlayer.isLooping());
        assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
        assertEquals(DataSource.toDataSource(context, alarm.alert), player.getDataSource());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNotNull(AlarmKlaxon.audioManager);

        ring.destroy();
        // END is the state after release, not after a mere stop, so destroy must free the player.
        assertEquals(State.END, player.getState());
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
