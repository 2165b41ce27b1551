/*
 * Each click reads the address string and starts an ACTION_VIEW activity for it from the settings
 * activity; subclasses only fix the resource.
 */
package com.garvivo.nebulander;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the page whose address is a string resource.
 */
class LinkClickListener implements Preference.OnPreferenceClickListener {

	final LWPPreferencesActivity activity;
	private final int addressRes;

	LinkClickListener(LWPPreferencesActivity activity, int addressRes) {
		this.activity = activity;
		this.addressRes = addressRes;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The string is read on every click, not at construction.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(addressRes))));
		// True marks the click as handled.
		return true;
	}

}
