/*
 * Binds the ship choice to the ships entry and value arrays and parcels its pending choice through
 * ShipPreferenceCreator.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * The ship (key shipType): 0 or 1.
 */
public class ShipPreference extends ChoicePreference {

    public ShipPreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.ships_entries, R.array.ships_values);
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
        public static final Parcelable.Creator CREATOR = new ShipPreferenceCreator();

        SavedState(Parcel source) {
            super(source);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
