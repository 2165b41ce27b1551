/*
 * Opens the address in the fb_url string when its setting is clicked.
 */
package com.garvivo.nebulander;

class FacebookClickListener extends LinkClickListener {

	FacebookClickListener(LWPPreferencesActivity activity) {
		super(activity, R.string.fb_url);
	}

}
