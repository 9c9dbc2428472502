/*
 * Drives the help screens as a user would and checks where each control leads by reading the
 * intent the activity started. The help list opens the wizard at step 1, a web page, the
 * translation page and a further help screen, and its menu shares a store link. The wizard carries
 * its step number in the etape extra and finishes itself on every button, so each step is a fresh
 * activity.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Takes the oldest intent not yet read from the activity's started list, and returns null when
     * none is left.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenWizardFaqTranslationAndReport() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ListView list = (ListView) help.findViewById(android.R.id.list);
        assertEquals(4, list.getCount());
        String[] opened = new String[4];
        for (int row = 0; row < 4; row++) {
            list.performItemClick(null, row, row);
            Intent intent = next(help);
            opened[row] = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
            // Only the wizard row carries a step, and it must start at 1.
            if (row == 0) {
                assertEquals(1, intent.getIntExtra("etape", -1));
            }
        }
        assertEquals("com.galvizo.wakevoice.WizardActivity", opened[0]);
        assertEquals("http://help.example/en/faq/", opened[1]);
        assertEquals("com.galvizo.wakevoice.Translation", opened[2]);
        assertEquals("com.galvizo.wakevoice.deskclock.Help", opened[3]);

        RoboMenu menu = new RoboMenu(help);
        help.onCreateOptionsMenu(menu);
        assertEquals(help.getString(R.string.about_share), menu.getItem(0).getTitle().toString());
        ((RoboMenuItem) menu.getItem(0)).click();
        Intent chooser = next(help);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent's text ends
        // with the store link string.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(help.getString(R.string.link_play_store_bitly)));
    }

    static WizardActivity wizard(Intent intent) {
        return Robolectric.buildActivity(WizardActivity.class, intent).setup().get();
    }

    /**
     * Clicks a wizard button and returns the next intent it started, after checking that the
     * wizard finished itself.
     */
    static Intent press(WizardActivity wizard, int button) {
        ((Button) wizard.findViewById(button)).performClick();
        assertTrue(wizard.isFinishing());
        return next(wizard);
    }

    @Test
    public void wizardGoesThroughItsStepsToHelpAndBack() {
        Intent step = new Intent(RuntimeEnvironment.getApplication(), WizardActivity.class).putExtra("etape", 1);
        WizardActivity first = wizard(step);
        assertEquals(first.getString(R.string.description_wizard_1),
                ((TextView) first.findViewById(R.id.wizard_text1)).getText().toString());
        // Step 1 has no previous step, so its previous button is disabled.
        assertFalse(first.findViewById(R.id.button_previous_wizard).isEnabled());
        Intent second = press(first, R.id.button_next_wizard);
        assertEquals(2, second.getIntExtra("etape", -1));
        // Next from step 2 gives step 3, and third is reused below to go both forward and back.
        Intent third = press(wizard(second), R.id.button_next_wizard);
        WizardActivity last = wizard(third);
        assertEquals(last.getString(R.string.description_wizard_3),
                ((TextView) last.findViewById(R.id.wizard_text1)).getText().toString());
        // Next on the last step leaves the wizard for Help.
        assertEquals(Help.class.getName(), press(last, R.id.button_next_wizard).getComponent().getClassName());
        // Previous walks back one step at a time: 3 to 2, then 2 to 1.
        assertEquals(2, press(wizard(third), R.id.button_previous_wizard).getIntExtra("etape", -1));
        assertEquals(1, press(wizard(second), R.id.button_previous_wizard).getIntExtra("etape", -1));

        // Without an etape extra the wizard has no step to show, so next sends it to Help and
        // shows the step error toast.
        WizardActivity lost = wizard(new Intent(RuntimeEnvironment.getApplication(), WizardActivity.class));
        assertEquals(Help.class.getName(), press(lost, R.id.button_next_wizard).getComponent().getClassName());
        assertEquals(lost.getString(R.string.notification_wizard_etape_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void translationShowsItsTextWithLinks() {
        Translation translation = Robolectric.buildActivity(Translation.class).setup().get();
        TextView text = (TextView) translation.findViewById(R.id.translation_text1);
        // At least one URLSpan means the links in the text were kept as spans rather than as plain
        // characters.
        assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
    }
}
