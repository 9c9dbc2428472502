/*
 * Shows every stored alarm in a ListView and reloads them from the content resolver on each resume
 * and after each edit. Rows pass their Alarm to dialog fragments tagged with this fragment's tag.
 * Results come back through onDialogTimeSet or setTextForAlarmField, which save through Alarms and
 * then refresh. The on/off switch saves directly through Alarms.enableAlarm, with no refresh.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.other.Constants;

import java.util.Calendar;

/**
 * The alarm list page of DeskClock. Each row shows an alarm's time, label and custom message and
 * an on/off switch; tapping the time, label or message opens AlarmTimePickerDialogFragment or
 * LabelDialogFragment tagged with this fragment's tag, and DeskClock hands their results back
 * through onDialogTimeSet and setTextForAlarmField. Every change is saved, which schedules the
 * next alert (Alarms.setNextAlert).
 */
public class AlarmClock extends Fragment {
    /**
     * Null until onCreateView runs; refresh checks for null, so a call before the view exists does
     * nothing.
     */
    private AlarmAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarm_list, container, false);
        // A new, empty adapter is made with every new view; onResume fills it.
        mAdapter = new AlarmAdapter(getActivity());
        ((ListView) view.findViewById(R.id.alarms_list)).setAdapter(mAdapter);
        view.findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new alarm (id -1) is stored only once its time is set.
                AlarmTimePickerDialogFragment.newInstance(new Alarm(), getTag())
                        .show(getFragmentManager(), "time_dialog");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up alarms that changed while the list was hidden.
        refresh();
    }

    /**
     * Clears and refills the adapter from Alarms.getAllAlarms; ArrayAdapter tells the list about
     * each change, so the rows are redrawn.
     */
    private void refresh() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(Alarms.getAllAlarms(getActivity().getContentResolver()));
        }
    }

    /** Stores the label (Constants.TYPE_LABEL) or the custom message (TYPE_CUSTOM_MESSAGE). */
    public void setTextForAlarmField(Alarm alarm, String type, String text) {
        // With an unknown type neither field changes, but the alarm is still saved and the list
        // refreshed.
        if (Constants.TYPE_LABEL.equals(type)) {
            alarm.label = text;
        } else if (Constants.TYPE_CUSTOM_MESSAGE.equals(type)) {
            alarm.customMessage = text;
        }
        Alarms.setAlarm(getActivity(), alarm);
        refresh();
    }

    /** Stores the alarm at its new time; a new alarm is added. */
    public void onDialogTimeSet(Alarm alarm, int hourOfDay, int minute) {
        // Example: a new alarm with id -1 set to 7:30 is added as a row, while an existing alarm
        // with id 4 set to 7:30 is updated in place.
        alarm.hour = hourOfDay;
        alarm.minutes = minute;
        // -1 is the id the no-argument Alarm constructor gives an alarm that has not been stored.
        if (alarm.id == -1) {
            Alarms.addAlarm(getActivity(), alarm);
        } else {
            Alarms.setAlarm(getActivity(), alarm);
        }
        refresh();
    }

    private class AlarmAdapter extends ArrayAdapter<Alarm> {
        AlarmAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused as it is, so every text and listener below is set again for
            // the current alarm.
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.alarm_list_item, parent, false);
            }
            final Alarm alarm = getItem(position);
            // The Calendar keeps today's date; only its hour and minute come from the alarm.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, alarm.hour);
            c.set(Calendar.MINUTE, alarm.minutes);
            TextView time = (TextView) row.findViewById(R.id.digitalClock);
            time.setText(Alarms.formatTime(getContext(), c));
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmTimePickerDialogFragment.newInstance(alarm, getTag())
                            .show(getFragmentManager(), "time_dialog");
                }
            });
            bindText(row, R.id.label, alarm, Constants.TYPE_LABEL, alarm.label);
            bindText(row, R.id.custom_message, alarm, Constants.TYPE_CUSTOM_MESSAGE, alarm.customMessage);
            CompoundButton onOff = (CompoundButton) row.findViewById(R.id.onoff);
            // The listener is set after the state, so binding a row changes no alarm.
            onOff.setOnCheckedChangeListener(null);
            onOff.setChecked(alarm.enabled);
            onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Saves first, then updates the in-memory alarm, so rebinding this row shows
                    // the new state without a refresh.
                    Alarms.enableAlarm(getContext(), alarm.id, isChecked);
                    alarm.enabled = isChecked;
                }
            });
            return row;
        }

        /**
         * Shows the text and opens LabelDialogFragment with this alarm and type;
         * setTextForAlarmField later uses the type to choose which field to store.
         */
        private void bindText(View row, int id, final Alarm alarm, final String type, String text) {
            TextView view = (TextView) row.findViewById(id);
            view.setText(text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LabelDialogFragment.newInstance(alarm, type, getTag())
                            .show(getFragmentManager(), "label_dialog");
                }
            });
        }
    }
}
