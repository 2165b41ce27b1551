/*
 * Binds the cloud choice to the clouds entry and value arrays and parcels its pending choice
 * through CloudPreferenceCreator.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * The clouds (key clouds): -1 none, 0 white, 1 blue, 2 red.
 */
public class CloudPreference extends ChoicePreference {

    public CloudPreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.clouds_entries, R.array.clouds_values);
    }

    @Override
    ChoiceState newState(Parcelable superState) {
        // Its own SavedState, so unparcelling finds this class's CREATOR.
        return new SavedState(superState);
    }

    public static class SavedState extends ChoiceState {
        /**
         * Android looks this field up on the parcelled class, so each subclass needs its own.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new CloudPreferenceCreator();

        SavedState(Parcel source) {
            super(source);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
