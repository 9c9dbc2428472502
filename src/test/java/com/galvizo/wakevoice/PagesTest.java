/*
 * Opens the Bonus, Changelog and Conseils pages to check that each shows its string resource. It
 * also opens the EnSavoirPlus page to check that its text carries two links, the first an email
 * link.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /** The first text shown in the activity's content. */
    static CharSequence text(Activity activity) {
        // Walks down first children from the content root until it reaches a TextView; if it meets
        // a view that is neither a ViewGroup with a child nor a TextView, it throws.
        View view = activity.findViewById(android.R.id.content);
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText();
    }

    @Test
    public void pagesShowTheirTextsAndEnSavoirPlusItsLinks() {
        Activity bonus = Robolectric.buildActivity(Bonus.class).setup().get();
        // Each page is compared with its whole string resource, so any text added around it would
        // fail the check.
        assertEquals(bonus.getString(R.string.bonus_text), text(bonus).toString());
        Activity changelog = Robolectric.buildActivity(Changelog.class).setup().get();
        assertEquals(changelog.getString(R.string.changelog_text), text(changelog).toString());
        Activity conseils = Robolectric.buildActivity(Conseils.class).setup().get();
        assertEquals(conseils.getString(R.string.conseils_text), text(conseils).toString());

        Activity more = Robolectric.buildActivity(EnSavoirPlus.class).setup().get();
        Spanned shown = (Spanned) text(more);
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertTrue(links[0].getURL().startsWith("mailto:"));
    }
}
