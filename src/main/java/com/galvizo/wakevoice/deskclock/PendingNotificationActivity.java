/*
 * Builds its view in code: one padded text view showing the launching intent's text extra, which
 * is empty when the extra is missing.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened from the pending server notification (DeskClock): shows its "text" extra.
 */
public class PendingNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(18);
        text.setText(getIntent().getStringExtra("text"));
        setContentView(text);
    }
}
