/*
 * Finishes the preferences activity when the dialog button it is attached to is pressed.
 */
package com.garvivo.nebulander;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final LWPPreferencesActivity activity;
	
	
	DialogDismissListener(LWPPreferencesActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
	
}
