/*
 * Finishes a book download: unzips the downloaded archive into its own folder, deletes the
 * archive, closes the progress dialog, records the book's catalogue version if the unzip
 * succeeded, and restarts Main.
 */
package org.teltevik.reformation;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.io.File;

import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;

class RestartRunnable implements Runnable {
  final Main activity;

  RestartRunnable(Main activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // The archive is extracted into downloadFilePath, the same folder it was downloaded to.
    boolean unzipped = AppUtil.unzip(activity.downloadFilePath + activity.downloadFileName,
        activity.downloadFilePath);
    // The archive is removed whether or not extraction succeeded.
    new File(activity.downloadFilePath + activity.downloadFileName).delete();
    activity.progressDialog.dismiss();
    // store current version, once the whole book is unzipped
    if (unzipped)
      CommonUtil.saveBookVersion(activity.getBaseContext(), Main.currentBooks.getProjectSeqs()
        .get(activity.selectedIndex), Main.currentBooks.getVersions()
        .get(activity.selectedIndex));
    // the wake lock is created but never acquired
    PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DoNotDimScreen");

    // A fresh Main rebuilds the book list, where BookAdapter compares the saved version with the
    // catalogue to decide on the update arrow.
    Intent restart = new Intent(activity.getBaseContext(), Main.class);
    activity.startActivity(restart);
    activity.finish();
  }
}
