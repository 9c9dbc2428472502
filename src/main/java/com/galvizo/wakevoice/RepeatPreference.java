/*
 * A list preference that lets the user pick repeat days in a multi-choice dialog, listed Monday
 * first. The committed days live in daysOfWeek and the dialog's edits in pendingDays. Each dialog
 * starts from a copy of the committed days. Only OK copies the edits back, updates the summary and
 * notifies the change listener.
 */
package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Preference to apply selected days of week.
 */
public class RepeatPreference extends ListPreference {
    private DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    /**
     * Package visible, so other classes in this package, such as the choice listener, can reach
     * it.
     */
    DaysOfWeek pendingDays = new DaysOfWeek(0);

    public RepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        final DateFormatSymbols symbols =
                new DateFormatSymbols();
        final String[] weekdays = symbols.getWeekdays();
        final String[] daysLongName;
        
        // Index 2 is Calendar.MONDAY. When the locale gives "2" there instead of a name, the app's
        // own string resources supply all seven names.
        if (weekdays[2].equals("2")) {
        	daysLongName = new String[] {
        			capitalizeFirst(getContext().getString(R.string.jour_lundi_long)),
        			capitalizeFirst(getContext().getString(R.string.jour_mardi_long)),
        			capitalizeFirst(getContext().getString(R.string.jour_mercredi_long)),
        			capitalizeFirst(getContext().getString(R.string.jour_jeudi_long)),
        			capitalizeFirst(getContext().getString(R.string.jour_vendredi_long)),
        			capitalizeFirst(getContext().getString(R.string.jour_samedi_long)),        			
        			capitalizeFirst(getContext().getString(R.string.jour_dimanche_long))};
        }
        else { 
            // Picks the locale's names by Calendar index and reorders them so Monday comes first,
            // matching the resource list above.
            daysLongName = new String[] {capitalizeFirst(weekdays[Calendar.MONDAY]),
                capitalizeFirst(weekdays[Calendar.TUESDAY]), capitalizeFirst(weekdays[Calendar.WEDNESDAY]),
                capitalizeFirst(weekdays[Calendar.THURSDAY]), capitalizeFirst(weekdays[Calendar.FRIDAY]),
                capitalizeFirst(weekdays[Calendar.SATURDAY]), capitalizeFirst(weekdays[Calendar.SUNDAY])};
        }
        setEntries(daysLongName);
        // The values are the same strings as the labels.
        setEntryValues(daysLongName);
    }

    /**
     * Capitalize the first character of the string.
     * @param s String to capitalize the first character.
     * @return String with first character capitalized.
     */
    private static String capitalizeFirst(String s) {
        // "lundi" gives "Lundi". An empty string is returned unchanged, which avoids calling
        // charAt(0) on it.
        return s.length() > 0 ?
            String.format("%s%s",
                    Character.toUpperCase(s.charAt(0)),
                    s.substring(1))
                : s;
    }

    public DaysOfWeek getDaysOfWeek() {
        return daysOfWeek;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The user pressed OK
            daysOfWeek.copyFrom(pendingDays);
            setSummary(daysOfWeek.toSummary(getContext(), true));
            // The change listener receives the DaysOfWeek object itself, not a string.
            callChangeListener(daysOfWeek);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] labels = getEntries();
        getEntryValues();
        pendingDays.copyFrom(daysOfWeek); // drops the ticks of a cancelled dialog
        // The checked states come from the committed days, which match the copy just placed in
        // pendingDays.
        builder.setMultiChoiceItems(labels, daysOfWeek.getChecked(), new RepeatChoiceListener(this) );
    }

    /**
     * Resets both copies, so the next dialog starts from dow, and builds the summary from dow.
     */
    public void setDaysOfWeek(DaysOfWeek dow) {
        daysOfWeek.copyFrom(dow);
        pendingDays.copyFrom(dow);
        setSummary(dow.toSummary(getContext(), true));
    }
}
