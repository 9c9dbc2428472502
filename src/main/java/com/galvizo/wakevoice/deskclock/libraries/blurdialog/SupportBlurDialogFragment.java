package com.galvizo.wakevoice.deskclock.libraries.blurdialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments. The blur of the screen behind is left out: the platform's
 * dim behind a dialog stands in for it.
 */
public class SupportBlurDialogFragment extends DialogFragment {
}
