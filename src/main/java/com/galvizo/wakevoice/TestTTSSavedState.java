/*
 * Parcelable holder that keeps a TestTTS preference's click count across an instance-state save.
 * It wraps the parent's saved state and writes one int after it.
 */
package com.galvizo.wakevoice;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state of a non-persistent TestTTS: its click count.
 */
class TestTTSSavedState extends Preference.BaseSavedState {
    /**
     * Zero until the owner sets it, or until it is read back from a parcel.
     */
    int count;

    TestTTSSavedState(Parcelable superState) {
        super(superState);
    }

    TestTTSSavedState(Parcel source) {
        super(source);
        // Read after the parent's state, in the same order writeToParcel writes it; if either
        // order changes, the restored count is wrong.
        count = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }

    /**
     * Android uses this creator to rebuild the state from a parcel after the activity is
     * recreated.
     */
    public static final Parcelable.Creator<TestTTSSavedState> CREATOR = new Parcelable.Creator<TestTTSSavedState>() {
        public TestTTSSavedState createFromParcel(Parcel in) {
            return new TestTTSSavedState(in);
        }

        public TestTTSSavedState[] newArray(int size) {
            return new TestTTSSavedState[size];
        }
    };
}
