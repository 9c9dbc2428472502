/*
 * Checks that ticking LampsListAdapter's checkbox rows writes the chosen lamp ids into the setting
 * read by AppUtils.getHueSelectedLampsSetting. The same row view is passed back as convertView, to
 * show that a reused row takes the check state of its new lamp instead of keeping the old one.
 * Each click toggles one id in or out of the saved set.
 */
package com.galvizo.wakevoice.deskclock.laboratory.hue.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.utils.AppUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LampsListAdapterTest {

    @Test
    public void tickingLampsSavesTheSelectionAndRecycledRowsShowTheirOwnState() {
        Application app = RuntimeEnvironment.getApplication();
        // LinkedHashMap keeps insertion order, which makes position 0 lamp "1" and position 1 lamp
        // "2".
        Map<String, String> lamps = new LinkedHashMap<>();
        lamps.put("1", "Desk lamp");
        lamps.put("2", "Bedside lamp");
        LampsListAdapter adapter = new LampsListAdapter(lamps, app);
        FrameLayout parent = new FrameLayout(app);

        View row = adapter.getView(0, null, parent);
        CheckBox box = (CheckBox) row.findViewById(R.id.enableLamp);
        assertEquals("Desk lamp", box.getText().toString());
        // Ticking lamp "1" saves a set holding only "1".
        box.performClick();
        assertEquals(Collections.singleton("1"), AppUtils.getHueSelectedLampsSetting(app));

        // the row of lamp 1 shown again for lamp 2, which is not selected
        box = (CheckBox) adapter.getView(1, row, parent).findViewById(R.id.enableLamp);
        assertEquals("Bedside lamp", box.getText().toString());
        // The reused view was checked for lamp "1", yet it must show lamp "2" as unticked.
        assertFalse(box.isChecked());
        // Rebinding a row must not change the saved selection.
        assertEquals(Collections.singleton("1"), AppUtils.getHueSelectedLampsSetting(app));
        box.performClick();
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), AppUtils.getHueSelectedLampsSetting(app));

        box = (CheckBox) adapter.getView(0, row, parent).findViewById(R.id.enableLamp);
        assertTrue(box.isChecked());
        // Unticking lamp "1" removes it and leaves only "2".
        box.performClick();
        assertEquals(Collections.singleton("2"), AppUtils.getHueSelectedLampsSetting(app));
    }
}
