/*
 * Only the first char is changed; an empty text is returned as it is, and a null text throws at
 * length().
 */
package com.galvizo.wakevoice.util;

/**
 * Text helpers of the older screens.
 */
public class StringFormatter {
    /** The text with its first letter upper-cased ("lundi 3 mars" becomes "Lundi 3 mars"). */
    public static String format(String text) {
        return text.length() > 0 ? Character.toUpperCase(text.charAt(0)) + text.substring(1) : text;
    }
}
