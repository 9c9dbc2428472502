/*
 * A Robolectric test that builds a real activity and creates a ButtonHolo in it. It checks that
 * the button has a background and a typeface, and that the typeface is the regular Roboto font
 * loaded from the app's assets rather than the thin one. It relies on the font files being present
 * at those asset paths.
 */
package com.WelvoVik.HoloEverywhere;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonHoloTest {
    @Test
    public void buttonTextGetsTheRobotoFontFromAssets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ButtonHolo button = new ButtonHolo(activity);
        assertNotNull(button.getBackground()); // the platform button style
        assertNotNull(button.getTypeface());
        // The thin weight is ruled out first, so that a failure on the next line is not masked by
        // a wrong but still asset-loaded font.
        assertNotEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Thin.ttf"), button.getTypeface());
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"), button.getTypeface());
    }
}
