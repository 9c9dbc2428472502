/*
 * One callback through which a page hands its data Bundle to the host activity.
 */
package com.galvizo.wakevoice.deskclock.fragment;

import android.os.Bundle;

/** Host of the info pages (alert screen, end screen): receives each page's data for the speech. */
public interface OnBundlePassListener {
    void onBundlePass(Bundle data);
}
