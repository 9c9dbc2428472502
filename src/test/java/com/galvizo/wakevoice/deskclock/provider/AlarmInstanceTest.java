package com.galvizo.wakevoice.deskclock.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;

import com.galvizo.wakevoice.deskclock.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmInstanceTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void instanceIsFoundByItsUriAndDeleted() {
        Alarm alarm = new Alarm();
        alarm.id = 9;
        alarm.speechSynthesis = false;
        alarm.customMessage = "Take the keys";
        AlarmInstance added = AlarmInstance.addInstance(cr, alarm);
        Uri uri = AlarmInstance.getUri(added.mId);

        // As AlarmEndActivity reads it from the data URI of its intent.
        AlarmInstance instance = AlarmInstance.getInstance(cr, AlarmInstance.getId(uri));
        assertEquals(added.mId, instance.mId);
        assertEquals(9, instance.mAlarmId);
        assertFalse(instance.mSpeechSynthesis);
        assertEquals("Take the keys", instance.mCustomMessage);

        assertTrue(AlarmInstance.deleteInstance(cr, instance.mId));
        assertNull(AlarmInstance.getInstance(cr, AlarmInstance.getId(uri)));
        assertFalse(AlarmInstance.deleteInstance(cr, instance.mId));
        assertEquals(-1, AlarmInstance.getId(null));
    }
}
