/*
 * Binds the asteroid choice to the meteorites entry and value arrays and parcels its pending
 * choice through SatellitePreferenceCreator.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * The asteroids (key meteoritesType): -2 none, or one of the six sets 0 to 5.
 */
public class SatellitePreference extends ChoicePreference {

    public SatellitePreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.meteorites_entries, R.array.meteorites_values);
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
        public static final Parcelable.Creator CREATOR = new SatellitePreferenceCreator();

        SavedState(Parcel source) {
            super(source);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
