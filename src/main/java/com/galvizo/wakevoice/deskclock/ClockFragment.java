/*
 * Inflates the desk clock layout and colours its three texts once from the saved preferences. A
 * self-reposting runnable then refreshes the background, time, date and next alarm. The runnable
 * is posted on resume and removed on pause, so the refresh only runs while the fragment is in the
 * foreground.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.utils.AppUtils;
import com.galvizo.wakevoice.deskclock.utils.Utils;

import java.util.Calendar;

/**
 * The dock clock page of DeskClock: the time, the date and the next alarm, in the screen saver
 * colour (pref38_screen_saver_color, RGB hex) and font (pref_font_night_mode: "roboto_thin" or
 * the plain font) of the settings, on the background colour of the hour. Refreshed every minute
 * while shown.
 */
public class ClockFragment extends Fragment {
    private final Handler mHandler = new Handler();
    private View mRoot;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            update();
            // Waits for the next whole minute: at 12:00:42.500 the remainder is 42500 ms, so it
            // reposts after 17500 ms and update runs at 12:01:00.
            mHandler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.desk_clock, container, false);
        String colour = Utils.getStringPreference(getActivity(), "pref38_screen_saver_color");
        // An empty preference falls back to white, and the parsed RGB gets full alpha: "ff8000"
        // becomes 0xFFFF8000.
        int color = 0xFF000000 | Integer.parseInt(colour.length() == 0 ? "ffffff" : colour, 16);
        // Any other value keeps the layout's own typeface.
        Typeface font = "roboto_thin".equals(Utils.getStringPreference(getActivity(), "pref_font_night_mode"))
                ? Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf") : null;
        for (int id : new int[] { R.id.timeDisplay, R.id.date, R.id.nextAlarm }) {
            TextView text = (TextView) mRoot.findViewById(id);
            text.setTextColor(color);
            if (font != null) {
                text.setTypeface(font);
            }
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting now draws current values at once instead of waiting for the minute boundary.
        mHandler.post(mTick);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the runnable would keep rescheduling itself after the fragment leaves the
        // screen.
        mHandler.removeCallbacks(mTick);
    }

    private void update() {
        mRoot.setBackgroundColor(AppUtils.getCurrentHourColor());
        ((TextView) mRoot.findViewById(R.id.timeDisplay)).setText(Alarms.formatTime(getActivity(),
                Calendar.getInstance()));
        UtilsAlarm.updateDate("EEEE, MMMM d", "EEEE, MMMM d, yyyy", mRoot);
        UtilsAlarm.refreshAlarm(getActivity(), mRoot);
    }
}
