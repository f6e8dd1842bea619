/*
 * Dialog click listener that ends the app at once by killing its own process, ignoring which
 * button fired.
 */
package org.teltevik.reformation.Common;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	public ExitClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
