/*
 * Dialog button handler that, on any click, has the Main activity it was given download the APK.
 */
package org.teltevik.reformation;

import android.content.DialogInterface;

class AppUpdateClickListener implements DialogInterface.OnClickListener {
  final Main activity;

  AppUpdateClickListener(Main activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    activity.downloadApk();
  }
}
