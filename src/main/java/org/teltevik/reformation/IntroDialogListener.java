/*
 * Dialog button handler that closes Intro when intro.remainingDays is negative, and otherwise only
 * cancels the dialog.
 */
package org.teltevik.reformation;

import android.content.DialogInterface;

class IntroDialogListener implements DialogInterface.OnClickListener {

	final Intro intro;

	IntroDialogListener(Intro intro) {
		this.intro = intro;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (intro.remainingDays < 0) {
			intro.finish();
		} else {
			dialog.cancel();
		}
	}
}
