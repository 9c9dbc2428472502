/*
 * Opens an edit box prefilled with the stored alarm's label or its custom message, chosen by the
 * type argument. Any type other than TYPE_LABEL counts as the custom message. Only the id, type
 * and tag travel in the arguments, so the alarm is reloaded each time the dialog is created. On OK
 * the text, type and tag go back to the host activity, which does the saving; cancel does nothing.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.other.Constants;
import com.galvizo.wakevoice.deskclock.timer.TimerObj;

/**
 * Edits one text of an alarm: its label (Constants.TYPE_LABEL) or its custom message
 * (Constants.TYPE_CUSTOM_MESSAGE). OK hands the text to the activity (an AlarmLabelDialogHandler)
 * with the tag of the fragment that opened the dialog.
 */
public class LabelDialogFragment extends DialogFragment {

    public interface TimerLabelDialogHandler {
        void onDialogLabelSet(TimerObj timer, String label, String tag);
    }

    public interface AlarmLabelDialogHandler {
        void onDialogLabelSet(Alarm alarm, String type, String label, String tag);
    }

    /**
     * Works only for stored alarms: with an unsaved alarm the id finds no row, so the box opens
     * empty and OK does nothing.
     */
    public static LabelDialogFragment newInstance(Alarm alarm, String type, String tag) {
        Bundle args = new Bundle();
        args.putInt("alarm_id", alarm.id);
        args.putString("type", type);
        args.putString("tag", tag);
        LabelDialogFragment fragment = new LabelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null if the row is gone; the dialog still opens, but blank.
        final Alarm alarm = Alarms.getAlarm(getActivity().getContentResolver(), getArguments().getInt("alarm_id"));
        final String type = getArguments().getString("type");
        final boolean label = Constants.TYPE_LABEL.equals(type);
        final EditText text = new EditText(getActivity());
        if (alarm != null) {
            text.setText(label ? alarm.label : alarm.customMessage);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(label ? R.string.label : R.string.custom_message)
                .setView(text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK stays silent for a missing alarm or for a host that is not an
                        // AlarmLabelDialogHandler.
                        if (alarm != null && getActivity() instanceof AlarmLabelDialogHandler) {
                            ((AlarmLabelDialogHandler) getActivity()).onDialogLabelSet(alarm, type,
                                    text.getText().toString(), getArguments().getString("tag"));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
