/*
 * Starts the purchase of the "premium" item from the preferences screen, showing progress until
 * onIabPurchaseFinished hides it.
 */
package com.garvivo.nebulander;

import android.preference.Preference;

class PurchaseClickListener implements Preference.OnPreferenceClickListener {
	
	final LWPPreferencesActivity activity;
	
	PurchaseClickListener(LWPPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showProgress(true);
		activity.billingHelper.a(activity, "premium", 1234321, activity, "");
		
		// Returning true marks the click as handled.
		return true;
	}
	
}
