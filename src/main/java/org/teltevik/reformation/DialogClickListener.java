package org.teltevik.reformation;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
  final Main activity;

  DialogClickListener(Main activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    // OK button pressed
    activity.moveSaveData();
  }
}
