package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.galvizo.wakevoice.model.SignSelection;

/**
 * Preference to select horoscope signs.
 */
public class HoroscopeSignesPreference extends ListPreference {
    private AppSettings settings;

    /**
     * daysOfWeek holds the committed choice and pendingDays holds the dialog's edits. Both start
     * from the saved horoscopeDays.
     */
    private SignSelection daysOfWeek = new SignSelection(1);
    SignSelection pendingDays = new SignSelection(1);

    public HoroscopeSignesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = AppSettings.getInstance(context); 
        // The settings are loaded before horoscopeDays is read below.
        settings.load(context);
        daysOfWeek.setDays(settings.horoscopeDays);
        pendingDays.setDays(settings.horoscopeDays);
        setSummary(daysOfWeek.toSummary(getContext(), true));

        // The array order of the twelve signs gives each checkbox index in the dialog.
        final String[] daysLongName = {
        		context.getString(R.string.astro_belier),
                context.getString(R.string.astro_taureau),
                context.getString(R.string.astro_gemeaux),
                context.getString(R.string.astro_cancer),
                context.getString(R.string.astro_lion),
                context.getString(R.string.astro_vierge),
                context.getString(R.string.astro_balance),
                context.getString(R.string.astro_scorpion),
                context.getString(R.string.astro_sagittaire),
                context.getString(R.string.astro_capricorne),
                context.getString(R.string.astro_verseau),
                context.getString(R.string.astro_poissons)};
                
        // The entries and the entry values are the same display strings.
        setEntries(daysLongName);
        setEntryValues(daysLongName);
    }

    public SignSelection getDaysOfWeek() {
        return daysOfWeek;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The user pressed OK
        	settings.save(pendingDays.getDays());
        	daysOfWeek.copyFrom(pendingDays);
            setSummary(daysOfWeek.toSummary(getContext(), true));
            callChangeListener(daysOfWeek);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	    CharSequence[] labels = getEntries();
	    getEntryValues();
	    // The boxes are checked from the committed selection, not the pending one.
	    pendingDays.copyFrom(daysOfWeek); // drops the ticks of a cancelled dialog
	    builder.setMultiChoiceItems(labels, daysOfWeek.getChecked(), new HoroscopeSignesChoiceListener(this) );
    }

    /**
     * Both copies are reset, so a later dialog starts from dow.
     */
    public void setDaysOfWeek(SignSelection dow) {
        daysOfWeek.copyFrom(dow); 
        pendingDays.copyFrom(dow);   
        setSummary(dow.toSummary(getContext(), true)); 
    }
}
