/*
 * A ChoicePreference over the atmosphere entry and value arrays. Its state is saved as its own
 * SavedState type, which Android rebuilds through the CREATOR field.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * The sky's gradient (key atmosphere): one of the six, 0 to 5.
 */
public class AtmospherePreference extends ChoicePreference {

    public AtmospherePreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.atmospheres_entries, R.array.atmospheres_values);
    }

    @Override
    ChoiceState newState(Parcelable superState) {
        return new SavedState(superState);
    }

    public static class SavedState extends ChoiceState {
        /**
         * Android looks up this public static CREATOR field when it restores the state from a
         * parcel.
         */
        public static final Parcelable.Creator CREATOR = new AtmospherePreferenceCreator();

        /**
         * Reads the saved choice back from a parcel.
         */
        SavedState(Parcel source) {
            super(source);
        }

        /**
         * Wraps the parent's state before the choice is written.
         */
        SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
