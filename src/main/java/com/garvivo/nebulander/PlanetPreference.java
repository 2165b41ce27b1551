/*
 * Binds the planet choice to the planets entry and value arrays and parcels its pending choice
 * through PlanetPreferenceCreator.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * The planets shown (key planetType): a mask of bit 0 Mars to bit 3 Vulcanus, 0 none.
 */
public class PlanetPreference extends ChoicePreference {

    public PlanetPreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.planets_entries, R.array.planets_values);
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
        public static final Parcelable.Creator CREATOR = new PlanetPreferenceCreator();

        SavedState(Parcel source) {
            super(source);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
