package org.teltevik.reformation.Common;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {

	public CancelClickListener2() {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
