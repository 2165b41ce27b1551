/*
 * Opens the address in the featured_content_url string when its setting is clicked.
 */
package com.garvivo.nebulander;

class FeaturedContentClickListener extends LinkClickListener {

	FeaturedContentClickListener(LWPPreferencesActivity activity) {
		super(activity, R.string.featured_content_url);
	}

}
