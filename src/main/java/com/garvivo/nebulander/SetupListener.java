/*
 * Continues billing start-up when setup reports back. When result.b() is true it queries the
 * inventory with the activity as listener; otherwise it drops the helper and shows a message whose
 * OK button closes the activity.
 */
package com.garvivo.nebulander;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

class SetupListener implements IabHelper.OnIabSetupFinishedListener {
	
	final LWPPreferencesActivity activity;
	
	SetupListener(LWPPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.b()) {
			activity.billingHelper.queryInventoryAsync(activity);
			
		} else {
			activity.billingHelper = null;
			activity.showProgress(false);
			activity.showMessage("Unable to connect to Google Play. Please, try again later.", true);
		}		
	}
}
