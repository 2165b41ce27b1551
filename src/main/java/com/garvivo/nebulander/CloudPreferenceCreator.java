/*
 * Parcelable creator that rebuilds CloudPreference.SavedState from a Parcel and allocates typed
 * arrays of that state for Android's parcel machinery.
 */
package com.garvivo.nebulander;

import android.os.Parcel;
import android.os.Parcelable;

class CloudPreferenceCreator implements Parcelable.Creator<CloudPreference.SavedState> {

    @Override
    public CloudPreference.SavedState createFromParcel(Parcel source) {
        return new CloudPreference.SavedState(source);
    }

    @Override
    public CloudPreference.SavedState[] newArray(int size) {
        return new CloudPreference.SavedState[size];
    }

}
