/*
 * Dialog button handler that, on any click, has the Main activity it was given move the saved
 * data.
 */
package org.teltevik.reformation;

import android.content.DialogInterface;

class SaveDataClickListener implements DialogInterface.OnClickListener {
  final Main activity;

  SaveDataClickListener(Main activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    // OK button pressed
    activity.moveSaveData();
  }
}
