/*
 * Shows a time picker seeded with the stored alarm's time, or with a fresh Alarm's defaults when
 * the id is -1 or its row is gone. Only the id and the tag travel in the arguments, so the alarm
 * is reloaded whenever the dialog is created. The chosen time reaches the host activity only if it
 * implements the handler.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * Picks the time of an alarm (id -1: a new alarm, not stored yet). The chosen time goes to the
 * activity (an AlarmTimePickerDialogHandler) with the tag of the fragment that opened the dialog.
 */
public class AlarmTimePickerDialogFragment extends DialogFragment {

    public interface AlarmTimePickerDialogHandler {
        void onDialogTimeSet(Alarm alarm, int hourOfDay, int minute, String tag);
    }

    public static AlarmTimePickerDialogFragment newInstance(Alarm alarm, String tag) {
        Bundle args = new Bundle();
        // Only the id is kept, so an unsaved alarm (id -1) comes back as a fresh Alarm, and any
        // fields set on the caller's object are lost.
        args.putInt("alarm_id", alarm.id);
        args.putString("tag", tag);
        AlarmTimePickerDialogFragment fragment = new AlarmTimePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int id = getArguments().getInt("alarm_id");
        Alarm found = id == -1 ? null : Alarms.getAlarm(getActivity().getContentResolver(), id);
        final Alarm alarm = found == null ? new Alarm() : found;
        return new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Skipped silently when the host activity does not implement the handler.
                if (getActivity() instanceof AlarmTimePickerDialogHandler) {
                    ((AlarmTimePickerDialogHandler) getActivity()).onDialogTimeSet(alarm, hourOfDay, minute,
                            getArguments().getString("tag"));
                }
            }
        }, alarm.hour, alarm.minutes, Alarms.get24HourMode(getActivity()));
    }
}
