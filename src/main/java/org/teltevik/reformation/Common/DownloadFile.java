/*
 * Activity that downloads the URL in its "downloadUrl" extra to filePath + fileName, showing a
 * progress dialog while DownloadTask runs, then finishes with the outcome in its result Intent.
 */
package org.teltevik.reformation.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import org.teltevik.reformation.R;

/****************************************************
 * downloadUrl을 filePath + fileName으로 내려받고 결과를 돌려준다
 */
public class DownloadFile extends Activity {

	ProgressDialog progressDialog;
	String filePath, fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filePath = getIntent().getStringExtra("filePath");
		fileName = getIntent().getStringExtra("fileName");
		// filePath is joined directly to fileName, so it must end with a separator. The folder is
		// created first so the download has somewhere to write.
		new File(filePath).mkdirs();
		progressDialog = ProgressDialog.show(this, getString(R.string.downZipfile_title),
				getString(R.string.message_download), true);
		new DownloadTask(this).execute(getIntent().getStringExtra("downloadUrl"));
	}

	/**
	 * Called by DownloadTask on the main thread. The result code is RESULT_OK even on failure, so
	 * callers must read the "downloadResult" extra, "success" or "fail"; they also get back the
	 * path and name they passed in.
	 */
	final void finishDownload(boolean success) {
		progressDialog.dismiss();
		Intent result = new Intent();
		result.putExtra("downloadResult", success ? "success" : "fail");
		result.putExtra("downloadFilePath", filePath);
		result.putExtra("downloadFileName", fileName);
		setResult(RESULT_OK, result);
		finish();
	}
}
