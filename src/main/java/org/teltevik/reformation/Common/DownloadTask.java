/*
 * Runs AppUtil.downloadFile off the main thread with the first URL given, then reports success or
 * failure to its DownloadFile activity on the main thread.
 */
package org.teltevik.reformation.Common;

import android.os.AsyncTask;

/** DownloadFile의 파일을 백그라운드에서 내려받는다 */
class DownloadTask extends AsyncTask<String, Void, Boolean> {
	final DownloadFile activity;

	DownloadTask(DownloadFile activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... url) {
		return AppUtil.downloadFile(url[0], activity.filePath + activity.fileName);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		activity.finishDownload(success);
	}
}
