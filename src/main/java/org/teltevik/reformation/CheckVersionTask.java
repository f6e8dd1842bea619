/*
 * Checks in the background whether the store lists a different app version than the installed one
 * and, if so, shows Main's app update button. doInBackground fetches the store version and
 * compares it with the package versionName; a mismatch is passed through publishProgress to
 * onProgressUpdate, which runs on the UI thread where the button can be touched.
 */
package org.teltevik.reformation;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import org.teltevik.reformation.Common.AppUtil;

class CheckVersionTask extends AsyncTask<Void, String, Void> {
  final Main activity;

  public CheckVersionTask(Main activity) {
    this.activity = activity;
  }

  protected Void checkVersion(Void... params) {
    StoreVersionFetcher versionFetcher = new StoreVersionFetcher();
    // A failed fetch returns null, which becomes an empty string here and so skips the notice
    // below.
    String storeVersion = AppUtil.nullToEmpty(versionFetcher
        .fetchStoreVersion(activity.getPackageName()));
    try {
      Log.e(activity.logTag, "### checkVersion doInBackground ### ");
      PackageInfo packageinfo = activity.getPackageManager()
          .getPackageInfo(activity.getPackageName(), 0);
      String appVersion = packageinfo.versionName;
      // Any mismatch triggers the notice, including a store version older than the installed one.
      if (!storeVersion.equals("") && !appVersion.equals(storeVersion)) {
        // display appUpdateButton
        publishProgress(storeVersion);
      }
    } catch (Exception e) {
      // Errors such as a missing package entry are only logged; the button stays hidden.
      Log.e("CheckVersionThread", e.getClass() + ": " + e.getMessage());
    }
    return null;
  }

  protected void showUpdateNotice(String... storeVersion) {
    String newAppVersion = storeVersion[0];
    Log.e(activity.logTag, "### checkVersion onProgressUpdate ### ");
    if (newAppVersion.length() != 0) {
      activity.appUpdateButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Void doInBackground(Void... params) {
    return checkVersion(params);
  }

  @Override
  protected void onProgressUpdate(String... storeVersion) {
    showUpdateNotice(storeVersion);
  }
}
