/*
 * Backs the sliding menu with the title and icon arrays; they must have the same length, because
 * getCount uses titles while getView indexes both. Each row is a plain TextView whose click closes
 * the menu and then dispatches by position. Rows 0 and 1 write the alarm table to a JSON file in
 * the app's private files directory and read it back, and each result shows as a toast.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvizo.wakevoice.deskclock.DeskClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The rows of the alarm list's sliding menu, one per title and icon, in this order: save the
 * alarms, restore them, dock mode, night mode. A tap closes the menu and does the row's job.
 */
public class SidebarAdapter extends BaseAdapter {
    /** The saved alarms: their columns (all but the id), one JSON object per alarm. */
    static final String BACKUP_FILE = "alarms_backup.json";

    private final Context context;
    private final AlarmClock clock;
    private final Integer[] titles;
    private final Integer[] icons;

    public SidebarAdapter(Context context, AlarmClock clock, Integer[] titles, Integer[] icons) {
        this.context = context;
        this.clock = clock;
        this.titles = titles;
        this.icons = icons;
    }

    public int getCount() {
        return titles.length;
    }

    public Object getItem(int position) {
        return titles[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : new TextView(context);
        // 14 dp in pixels: on a screen of density 2.0, the padding is 28 px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(0xFFFFFFFF);
        row.setText(titles[position]);
        row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        // A new listener on each bind captures this position, so a recycled row acts for the
        // position it was last bound to.
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clock.closeFlyMenu();
                onRowClick(position);
            }
        });
        return row;
    }

    private void onRowClick(int position) {
        switch (position) {
            case 0:
                clock.showToast(context.getString(saveAlarms()
                        ? R.string.notification_alarms_saved : R.string.notification_alarms_not_saved));
                break;
            case 1:
                clock.showToast(context.getString(restoreAlarms()
                        ? R.string.notification_alarms_restored
                        : R.string.notification_alarms_not_restored));
                break;
            case 2:
                clock.startActivity(new Intent(context, DeskClock.class));
                break;
            case 3:
                clock.startActivity(new Intent(context, NightMode.class));
                break;
        }
    }

    private File backupFile() {
        return new File(context.getFilesDir(), BACKUP_FILE);
    }

    private boolean saveAlarms() {
        try {
            JSONArray alarms = new JSONArray();
            Cursor c = AlarmStore.getCursor(context.getContentResolver());
            while (c.moveToNext()) {
                JSONObject alarm = new JSONObject();
                // Column 0, the id, is skipped; every other column is stored as a string keyed by
                // its column name.
                for (int i = 1; i < AlarmStore.COLUMNS.length; i++) {
                    alarm.put(AlarmStore.COLUMNS[i], c.getString(i));
                }
                alarms.put(alarm);
            }
            c.close();
            FileOutputStream out = new FileOutputStream(backupFile());
            out.write(alarms.toString().getBytes("UTF-8"));
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Replaces the alarms with the saved ones, which are scheduled again. */
    private boolean restoreAlarms() {
        JSONArray alarms;
        try {
            File file = backupFile();
            // The whole file is read into one buffer; a missing file throws here, and false is
            // returned before any alarm is touched.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            // Parsing happens before the delete, so an unreadable or malformed backup leaves the
            // current alarms in place.
            alarms = new JSONArray(new String(data, "UTF-8"));
        } catch (Exception e) {
            return false;
        }
        // Every alarm is removed before the saved ones are inserted, so the alarms afterwards are
        // the backup's alarms only.
        context.getContentResolver().delete(AlarmStore.CONTENT_URI, null, null);
        for (int a = 0; a < alarms.length(); a++) {
            JSONObject alarm = alarms.optJSONObject(a);
            // Each saved alarm becomes a one-row cursor with the full column set, because Alarm is
            // built from a cursor row.
            MatrixCursor row = new MatrixCursor(AlarmStore.COLUMNS);
            Object[] values = new Object[AlarmStore.COLUMNS.length];
            // The id column gets -1, the id the editor treats as unsaved, so the saved ids are not
            // reused.
            values[0] = -1;
            for (int i = 1; i < values.length; i++) {
                // A key that put dropped (its value was null when saved), or a JSON null, gives a
                // Java null instead of JSONObject.NULL.
                values[i] = alarm.isNull(AlarmStore.COLUMNS[i]) ? null : alarm.opt(AlarmStore.COLUMNS[i]);
            }
            row.addRow(values);
            // Moves the cursor onto its single row before Alarm reads it.
            row.moveToFirst();
            AlarmStore.insert(context, new Alarm(row));
        }
        // Scheduling is done once, after all inserts, from the restored set.
        AlarmStore.setNextAlert(context);
        return true;
    }
}
