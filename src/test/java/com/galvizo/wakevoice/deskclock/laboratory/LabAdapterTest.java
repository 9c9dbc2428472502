/*
 * Checks that LabAdapter turns a list of string maps into list rows. getCount follows the list
 * size, and getView fills the title, brand and enabled texts from key_title, key_brand and
 * key_enabled. Only the first two positions get an image: the third row's ImageView is left
 * without a drawable.
 */
package com.galvizo.wakevoice.deskclock.laboratory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabAdapterTest {
    /**
     * Builds one row under the three keys the adapter reads.
     */
    private static HashMap<String, String> row(String title, String brand, String enabled) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key_title", title);
        map.put("key_brand", brand);
        map.put("key_enabled", enabled);
        return map;
    }

    @Test
    public void rowsShowTheirTextsAndTheFirstTwoTheirImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        data.add(row("Hue", "Philips", "On"));
        data.add(row("Freebox", "Free", "Off"));
        data.add(row("Other", "Nobody", "Off"));
        // The ListView serves only as the parent passed to getView.
        LabAdapter adapter = new LabAdapter(activity, data);
        ListView list = new ListView(activity);

        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("Hue", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Philips", ((TextView) first.findViewById(R.id.brand)).getText().toString());
        assertEquals("On", ((TextView) first.findViewById(R.id.enabled)).getText().toString());
        ImageView image = (ImageView) first.findViewById(R.id.list_image);
        // The cast requires the first image to be a BitmapDrawable, and its bitmap must be
        // present.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        View second = adapter.getView(1, null, list);
        // For the second row only the presence of a drawable is checked.
        assertNotNull(((ImageView) second.findViewById(R.id.list_image)).getDrawable());
        View third = adapter.getView(2, null, list);
        assertEquals("Other", ((TextView) third.findViewById(R.id.title)).getText().toString());
        // The third position gets no image.
        assertNull(((ImageView) third.findViewById(R.id.list_image)).getDrawable());
    }
}
