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
     * signs holds the committed choice and pendingSigns holds the dialog's edits. Both start
     * from the saved horoscopeSigns.
     */
    private SignSelection signs = new SignSelection(1);
    SignSelection pendingSigns = new SignSelection(1);

    public HoroscopeSignesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = AppSettings.getInstance(context); 
        // The settings are loaded before horoscopeSigns is read below.
        settings.load(context);
        signs.setCoded(settings.horoscopeSigns);
        pendingSigns.setCoded(settings.horoscopeSigns);
        setSummary(signs.toSummary(getContext(), true));

        // The array order of the twelve signs gives each checkbox index in the dialog.
        final String[] signNames = {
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
        setEntries(signNames);
        setEntryValues(signNames);
    }

    public SignSelection getSigns() {
        return signs;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The user pressed OK
        	settings.save(pendingSigns.getCoded());
        	signs.copyFrom(pendingSigns);
            setSummary(signs.toSummary(getContext(), true));
            callChangeListener(signs);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	    CharSequence[] labels = getEntries();
	    getEntryValues();
	    // The boxes are checked from the committed selection, not the pending one.
	    pendingSigns.copyFrom(signs); // drops the ticks of a cancelled dialog
	    builder.setMultiChoiceItems(labels, signs.getChecked(), new HoroscopeSignesChoiceListener(this) );
    }

    /**
     * Both copies are reset, so a later dialog starts from selection.
     */
    public void setSigns(SignSelection selection) {
        signs.copyFrom(selection); 
        pendingSigns.copyFrom(selection);   
        setSummary(selection.toSummary(getContext(), true)); 
    }
}
