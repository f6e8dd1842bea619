/*
 * Moves the hidden .reformation data folder between primary external storage and an additional
 * storage path, in the direction set by activity.internalStorage. The tree is copied first; only
 * if the copy finishes without an IOException are the app paths re-initialised and the source
 * removed. Whatever the outcome, the progress dialog is closed and Main is restarted so it reloads
 * from the paths now in effect.
 */
package org.teltevik.reformation;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;

class MoveDataRunnable implements Runnable {
  final Main activity;

  MoveDataRunnable(Main activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    File src;
    File dst;
    boolean success = false;

    // internalStorage true means the data currently sits on primary external storage, so it is
    // moved to the additional storage path; false reverses the direction.
    if (activity.internalStorage) {
      // move internal to external
      src = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
          + "/" + ".reformation" + "/");
      dst = new File(AppUtil.findAdditionalStoragePath(activity.getBaseContext())
          + "/" + ".reformation" + "/");
    } else {
      // move external to internal
      src = new File(AppUtil.findAdditionalStoragePath(activity.getBaseContext())
          + "/" + ".reformation" + "/");
      dst = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
          + ".reformation" + "/");
    }
    try {
      // The source is only deleted after this copy returns normally, so a failed copy leaves the
      // original data in place.
      AppUtil.copyTree(src, dst);
      success = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (success) {
      // Paths are re-derived before the source is deleted and before the restart, so the new Main
      // uses the moved data.
      AppPaths.initPaths(activity.getBaseContext());
      // delete source
      AppUtil.deleteRecursive(src.getAbsolutePath());
      // the wake lock is created but never acquired
      PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
      pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DoNotDimScreen");
    }
    // Restarting Main whether or not the move succeeded makes it rebuild its list from the current
    // storage state.
    activity.handler.sendEmptyMessage(0);
    activity.progressDialog.dismiss();
    Intent restart = new Intent(activity.getBaseContext(), Main.class);
    activity.startActivity(restart);
    activity.finish();
  }
}
