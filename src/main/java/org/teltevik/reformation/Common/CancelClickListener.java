/*
 * Dialog button handler whose click does nothing, ignoring both the dialog and the button pressed.
 */
package org.teltevik.reformation.Common;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener() {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
