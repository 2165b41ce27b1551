/*
 * Creator without a type parameter for AtmospherePreference.SavedState. Both interface methods
 * hand off to typed helpers that build one state or an empty array.
 */
package com.garvivo.nebulander;

import android.os.Parcel;
import android.os.Parcelable;

class AtmospherePreferenceCreator implements Parcelable.Creator {

	public AtmospherePreference.SavedState newState(Parcel parcel) {
		return new AtmospherePreference.SavedState(parcel);				
	}
	
	
	public AtmospherePreference.SavedState[] newStateArray(int size) {
		return new AtmospherePreference.SavedState[size];				
	}
	
	
	@Override
	public Object createFromParcel(Parcel parcel) {
		return newState(parcel);
	}
	
	
	@Override
	public Object[] newArray(int size) {
		// Returns an array of nulls of the given size, ready for the caller to fill.
		return newStateArray(size);
	}
	

}
