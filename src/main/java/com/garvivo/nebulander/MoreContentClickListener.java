/*
 * Opens the address in the more_content_url string when its setting is clicked.
 */
package com.garvivo.nebulander;

class MoreContentClickListener extends LinkClickListener {

	MoreContentClickListener(LWPPreferencesActivity activity) {
		super(activity, R.string.more_content_url);
	}

}
