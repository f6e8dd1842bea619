/*
 * Dialog button handler for IntroButtonTouchListener's no-network alert. It reaches Intro through
 * the touch listener and closes Intro when remainingDays is negative; otherwise it just cancels
 * the dialog.
 */
package org.teltevik.reformation;

import android.content.DialogInterface;

class ReturnDialogListener implements DialogInterface.OnClickListener {

	final IntroButtonTouchListener touchListener;

	ReturnDialogListener(IntroButtonTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (touchListener.intro.remainingDays < 0) {
			touchListener.intro.finish();
		} else {
			dialog.cancel();
		}
	}
}
