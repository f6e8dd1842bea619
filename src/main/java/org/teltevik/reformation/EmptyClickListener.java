/*
 * Dialog button listener with no action, for buttons that need no handling beyond the dialog's
 * own.
 */
package org.teltevik.reformation;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
  final Main activity;

  EmptyClickListener(Main activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    // no operation
  }
}
