/*
 * Settings screen that loads the wallpaper's preferences and keeps several of them locked behind
 * an in-app purchase. onCreate shows a progress dialog, loads the preferences and starts billing
 * setup, after which SetupListener queries the inventory. onQueryInventoryFinished either unlocks
 * the extra settings or binds the purchase button. A click there starts a purchase whose result
 * returns through onActivityResult to onIabPurchaseFinished, and these callbacks hide the progress
 * dialog when they end.
 */
package com.garvivo.nebulander;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

public class LWPPreferencesActivity extends PreferenceActivity 
		implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {
			
	/**
	 * Null until setupBilling runs, and again after SetupListener drops it or after onDestroy;
	 * onActivityResult returns early while it is null.
	 */
	IabHelper billingHelper;
	ProgressDialog progressDialog;

			
	private void setupBilling() {
		billingHelper = new IabHelper(this, 
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		
		billingHelper.enableDebugLogging(false);
		billingHelper.startSetup(new SetupListener(this));	
	}
	
	
	/**
	 * The dialog cannot be cancelled, so only OK closes it; with exitOnOk the activity finishes as
	 * well.
	 */
	void showMessage(String message, boolean exitOnOk) {
		DialogDismissListener onOk = exitOnOk ? new DialogDismissListener(this) : null;
		
		new AlertDialog.Builder(this).setCancelable(false).setMessage(message)
				.setNeutralButton("OK", onOk).create().show();
	}
		

	// Purchases are accepted without signature verification.
	private boolean isPurchaseValid(Purchase purchase) {
		return true;		
	}
	
	
	/**
	 * Called only from onQueryInventoryFinished, so a click reaches a non-null helper unless the
	 * activity has been destroyed.
	 */
	private void bindPurchaseButton() {
		Preference purchaseButton = (Preference) findPreference("purchase");
		purchaseButton.setOnPreferenceClickListener(new PurchaseClickListener(this));			
	}
	
	
	private void unlockFullVersion() {
		// Relies on the preference XML defining each of these keys; for a missing key
		// findPreference returns null.
		PreferenceScreen screen = getPreferenceScreen();
		
		Preference preference = findPreference("purchase");
		screen.removePreference(preference);

		preference = findPreference("shipType");
		preference.setEnabled(true);

		preference = findPreference("atmosphere");
		preference.setEnabled(true);

		preference = findPreference("clouds");
		preference.setEnabled(true);
		
		preference = findPreference("planetType");
		preference.setEnabled(true);
		
		preference = findPreference("meteoritesType");
		preference.setEnabled(true);
	}


	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// When result.c() is true, the inventory is not read and the purchase button is offered.
		if (result.c()) {
			bindPurchaseButton();
			showProgress(false);
			return;
		}
		
		// The "premium" entry decides whether the extra settings are unlocked.
		Purchase fullVersionPurchase = inventory.a("premium");
		boolean fullVersionUnlocked = (fullVersionPurchase != null && isPurchaseValid(fullVersionPurchase));
		if (fullVersionUnlocked) {
			unlockFullVersion();
		} else {
			bindPurchaseButton();
		}

		showProgress(false);
	}


	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		// Hidden first so that every outcome below leaves the screen usable.
		showProgress(false);
		
		if (result.c()) {
			showMessage("Unable to purchase full version. Please, try again later.", false);
			return;
		}
		
		if (isPurchaseValid(info) == false) {
			showMessage("Unable to purchase full version. Authenticity verification failed.", false);
		}
		
		// Only the "premium" item unlocks the settings.
		if (info.b().equals("premium")) {
			unlockFullVersion();
			showMessage("Thank you for upgrading to full version!", false);
		}	
	}
	
	
	void showProgress(boolean show) {
		// Checking isShowing means repeated calls neither show the dialog twice nor dismiss one
		// that is hidden. progressDialog must already exist, which onCreate ensures before the
		// first call.
		if (show && (progressDialog.isShowing() == false)) {
			progressDialog.show();
		} else if (show == false && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (billingHelper == null) return;
	    
	    // Results the helper does not claim go to the default handling.
	    if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	 }	
	
	  @Override
  	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);

	      billingHelper = null;
		  
	      // Built before showProgress(true) and before billing setup, because the billing
	      // callbacks call showProgress.
	      progressDialog = new ProgressDialog(this);
	      progressDialog.setMessage("Please wait...");
	      progressDialog.setCancelable(false);
	      progressDialog.setIndeterminate(true);
	      showProgress(true);
	      // Set before addPreferencesFromResource so the preferences read and write this named
	      // file rather than the default one.
	      getPreferenceManager().setSharedPreferencesName("nebulanderpreferences");
	      addPreferencesFromResource(R.xml.preferences);
	      
	      Preference button = (Preference)findPreference("moreContent");
	      button.setOnPreferenceClickListener(new MoreContentClickListener(this));
	      
	      button = (Preference)findPreference("featuredContent");
	      button.setOnPreferenceClickListener(new FeaturedContentClickListener(this));

	      button = (Preference)findPreference("fb");
	      button.setOnPreferenceClickListener(new FacebookClickListener(this));

	      // Billing starts last, after the preferences it enables or binds have been loaded.
	      setupBilling();
		  
	  }
  
  
 	@Override
 	public void onDestroy() {
 		super.onDestroy();

 		// Clearing the reference makes onActivityResult return early from now on.
 		if (billingHelper != null) {
 			billingHelper.a();
 			billingHelper =  null;
 		}
}

  
}
