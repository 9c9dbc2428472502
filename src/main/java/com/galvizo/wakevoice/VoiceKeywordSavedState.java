/*
 * Parcelable holder that keeps a VoiceKeywordPreference's keyword across an instance-state save.
 * It wraps the parent's saved state and writes one string after it.
 */
package com.galvizo.wakevoice;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state of a non-persistent VoiceKeywordPreference: its keyword.
 */
class VoiceKeywordSavedState extends Preference.BaseSavedState {
    /**
     * May be null; writeString and readString carry a null through unchanged.
     */
    String keyword;

    VoiceKeywordSavedState(Parcelable superState) {
        super(superState);
    }

    VoiceKeywordSavedState(Parcel source) {
        super(source);
        // Read after the parent's state, matching the order in writeToParcel; if the orders
        // differ, the keyword is read from the wrong place.
        keyword = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(keyword);
    }

    /**
     * Android uses this creator to rebuild the state from a parcel when the preference is
     * restored.
     */
    public static final Parcelable.Creator<VoiceKeywordSavedState> CREATOR = new Parcelable.Creator<VoiceKeywordSavedState>() {
        public VoiceKeywordSavedState createFromParcel(Parcel in) {
            return new VoiceKeywordSavedState(in);
        }

        public VoiceKeywordSavedState[] newArray(int size) {
            return new VoiceKeywordSavedState[size];
        }
    };
}
