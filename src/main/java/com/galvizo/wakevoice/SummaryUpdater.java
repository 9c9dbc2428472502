/*
 * A Runnable that refreshes SetAlarm's time summary first and then saves the alarm, always in that
 * order.
 */
package com.galvizo.wakevoice;

/**
 * Run after an editor preference has stored its new value: shows the time and days again and
 * saves the alarm (which enables Revert).
 */
public class SummaryUpdater implements Runnable {
    private final SetAlarm act;

    public SummaryUpdater(SetAlarm act) {
        this.act = act;
    }

    public void run() {
        act.updateTimeSummary();
        act.enableRevertAndSave();
    }
}
