/*
 * Offers the twelve astrological signs as a multi-choice list preference backed by two SignesAstro
 * values. The constructor loads both from the stored integer, and uses 1 when the lookup returns
 * -1. Ticks in the dialog change only mNewSignesAstro. A positive close writes its coded integer
 * to the preference, copies it into mSignesAstro, refreshes the summary and notifies the change
 * listener.
 */
package com.galvizo.wakevoice.deskclock.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.horoscope.HoroscopeSignesPersistance.SignesAstro;
import com.galvizo.wakevoice.deskclock.utils.Utils;

public class HoroscopeSignesPreference extends ListPreference  {

    /**
     * Committed selection, which the summary shows and the dialog ticks from; mNewSignesAstro
     * holds unconfirmed ticks until a positive close.
     */
    private SignesAstro mSignesAstro = new SignesAstro (1);
    private SignesAstro mNewSignesAstro = new SignesAstro (1);

    private Context mContext;

    public HoroscopeSignesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // The value is stored as a string but read back as an int, and -1 is treated as a failed
        // read.
        int signeLaunched = Utils.getIntPreferenceFromStringPreference(context, "pref_signes_astro_choices");
        if(signeLaunched == -1){
            signeLaunched = 1;
            Utils.log("Issue with the astrological signs. Reverting on the default one.");
        }

        mSignesAstro.set(signeLaunched);
        mNewSignesAstro.set(signeLaunched);
        setSummary(mSignesAstro.toString(getContext(), true));

        // Entries and values are both these localized names, and each name's position is the index
        // the dialog passes to mNewSignesAstro.set.
        String[] means = {context.getString(R.string.astro_belier),context.getString(R.string.astro_taureau),
                context.getString(R.string.astro_gemeaux),context.getString(R.string.astro_cancer),
                context.getString(R.string.astro_lion),context.getString(R.string.astro_vierge),
                context.getString(R.string.astro_balance),context.getString(R.string.astro_scorpion),
                context.getString(R.string.astro_sagittaire),context.getString(R.string.astro_capricorne),
                context.getString(R.string.astro_verseau),context.getString(R.string.astro_poissons)};
        setEntries(means);
        setEntryValues(means);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {

            // Persists the coded integer as a string, the form the constructor reads back.
            Utils.setStringPreference(mContext, "pref_signes_astro_choices", String.valueOf(mNewSignesAstro.getCoded()));

            mSignesAstro.set(mNewSignesAstro);
            setSummary(mSignesAstro.toString(getContext(), true));
            callChangeListener(mSignesAstro);
        }
    }

    /**
     * Set up the multiple choice dialog
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        getEntryValues();

        mNewSignesAstro.set(mSignesAstro); // drops the ticks of a cancelled dialog
        // Boxes start from the committed selection, and each tick or untick changes only the
        // working copy at that list index.
        builder.setMultiChoiceItems(entries, mSignesAstro.getBooleanArray(),
                new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        mNewSignesAstro.set(which, isChecked);
                    }
                });
    }

    /**
     * Set the initial astrological signs
     *
     * @param dow
     */
    public void setDaysOfWeek(SignesAstro dow) {
        // Both copies are replaced, so the next dialog starts from this value.
        mSignesAstro.set(dow);
        mNewSignesAstro.set(dow);
        setSummary(dow.toString(getContext(), true));
    }

    /**
     * Retrieve the current astrological signs
     *
     * @return current value
     */
    public SignesAstro getDaysOfWeek() {
        return mSignesAstro;
    }
}
