/*
 * Parcelable holder that keeps a TestVoiceRecognizer preference's click count across an
 * instance-state save. It wraps the parent's saved state and writes one int after it.
 */
package com.galvizo.wakevoice;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state of a non-persistent TestVoiceRecognizer: its click count.
 */
class TestVoiceRecognizerSavedState extends Preference.BaseSavedState {
    /**
     * Zero until the owner sets it, or until it is read back from a parcel.
     */
    int count;

    TestVoiceRecognizerSavedState(Parcelable superState) {
        super(superState);
    }

    TestVoiceRecognizerSavedState(Parcel source) {
        super(source);
        // Must be read after the parent's state, just as writeToParcel writes it after super; if
        // the two orders differ, the count is read from the wrong bytes.
        count = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }

    /**
     * Android uses this creator to rebuild the state from a parcel when the screen is recreated.
     */
    public static final Parcelable.Creator<TestVoiceRecognizerSavedState> CREATOR = new Parcelable.Creator<TestVoiceRecognizerSavedState>() {
        public TestVoiceRecognizerSavedState createFromParcel(Parcel in) {
            return new TestVoiceRecognizerSavedState(in);
        }

        public TestVoiceRecognizerSavedState[] newArray(int size) {
            return new TestVoiceRecognizerSavedState[size];
        }
    };
}
