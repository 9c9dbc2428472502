/*
 * Opens the about screen and checks that its list has nine rows and that the second row shows the
 * bonus text. It also checks that tapping each row starts its own page, web address or share
 * chooser.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AproposTest {
    @Test
    public void listsItsRowsAndOpensEachPage() {
        Apropos apropos = Robolectric.buildActivity(Apropos.class).setup().get();
        ListView list = apropos.findViewById(android.R.id.list);
        assertEquals(9, list.getCount());
        assertEquals(apropos.getString(R.string.about_bonus), list.getItemAtPosition(1).toString());
        String[] opened = new String[9];
        for (int row = 0; row < 9; row++) {
            // Each started intent is reduced to one string: an explicit activity gives its short
            // class name, a chooser gives share, and anything else gives its data.
            list.performItemClick(null, row, row);
            Intent intent = shadowOf(apropos).getNextStartedActivity();
            opened[row] = intent.getComponent() != null ? intent.getComponent().getShortClassName()
                    : intent.getAction().equals(Intent.ACTION_CHOOSER) ? "share" : intent.getDataString();
        }
        assertArrayEquals(new String[] {".WizardActivity", ".Bonus", ".Changelog", ".Conseils",
                "http://app.example/en/faq/", ".Translation", "share", ".deskclock.Help", ".EnSavoirPlus"}, opened);
    }
}
