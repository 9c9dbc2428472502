package com.galvizo.wakevoice.deskclock.horoscope;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galvizo.wakevoice.deskclock.horoscope.HoroscopeSignesPersistance.SignesAstro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeSignesPersistanceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signsAreCodedOneBitEachAndSummarised() {
        SignesAstro signs = new SignesAstro(0);
        assertEquals("None", signs.toString(context, true));
        assertEquals("", signs.toString(context, false));

        signs.set(0, true);
        signs.set(2, true);
        signs.set(11, true);
        assertEquals(0x805, signs.getCoded());
        assertEquals("Aries, Gemini, Pisces", signs.toString(context, true));
        assertEquals(true, signs.getBooleanArray()[2]);

        signs.set(2, false);
        assertEquals("Aries, Pisces", signs.toString(context, false));

        assertEquals("All", new SignesAstro(0xfff).toString(context, true));
    }
}
