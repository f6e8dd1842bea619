package org.teltevik.reformation;

import android.content.DialogInterface;

class MainDialogClickListener implements DialogInterface.OnClickListener {
  final Main activity;

  MainDialogClickListener(Main activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    activity.downloadApk();
  }
}
