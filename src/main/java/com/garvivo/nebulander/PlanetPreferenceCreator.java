/*
 * Rebuilds PlanetPreference.SavedState objects from a Parcel and creates arrays of them, as
 * Android's Parcelable restore requires.
 */
package com.garvivo.nebulander;

import android.os.Parcel;
import android.os.Parcelable;

class PlanetPreferenceCreator implements Parcelable.Creator {

   @Override
   public PlanetPreference.SavedState createFromParcel(Parcel parcel)
   {
      return new PlanetPreference.SavedState(parcel);
   }

   @Override
   public PlanetPreference.SavedState[] newArray(int size)
   {
      return new PlanetPreference.SavedState[size];
   }

}
