/*
 * Rebuilds ShipPreference.SavedState objects from a Parcel and creates arrays of them, as
 * Android's Parcelable restore requires.
 */
package com.garvivo.nebulander;

import android.os.Parcel;
import android.os.Parcelable;

class ShipPreferenceCreator implements Parcelable.Creator {

   @Override
   public ShipPreference.SavedState createFromParcel(Parcel parcel)
   {
      return new ShipPreference.SavedState(parcel);
   }

   @Override
   public ShipPreference.SavedState[] newArray(int size)
   {
      return new ShipPreference.SavedState[size];
   }

}
