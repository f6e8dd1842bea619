/*
 * Closes Main's progress dialog whenever any message arrives, on the thread of the looper this
 * Handler is attached to.
 */
package org.teltevik.reformation;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
  final Main activity;

  DismissHandler(Main activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    activity.progressDialog.dismiss();
  }
}
