/*
 * Rebuilds SatellitePreference.SavedState objects from a Parcel and creates arrays of them, as
 * Android's Parcelable restore requires.
 */
package com.garvivo.nebulander;

import android.os.Parcel;
import android.os.Parcelable;

class SatellitePreferenceCreator implements Parcelable.Creator {

   @Override
   public SatellitePreference.SavedState createFromParcel(Parcel parcel)
   {
      return new SatellitePreference.SavedState(parcel);
   }

   @Override
   public SatellitePreference.SavedState[] newArray(int size)
   {
      return new SatellitePreference.SavedState[size];
   }

}
