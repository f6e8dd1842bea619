package org.teltevik.reformation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;

/** The app on Robolectric, served by the stand-ins of stubs/ (see README). */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestCase {

	static final String ZIPS = "http://android1.example/reformation/";
	Application app;

	@Before
	public void startApp() {
		// AsyncTasks run in place; their results come with the next idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		AppPaths.languageFilter = "ALL";
		AppPaths.initPaths(app);
	}

	/** The catalogue, covers and page files, as Intro's first run leaves them. */
	void fetchCatalogue() {
		assertTrue(CommonUtil.downloadUpdates(app, false));
		CommonUtil.writeVersion("APPL", AppPaths.dataVersion);
	}

	/** A book's pages on the device, with its stored version. */
	void putBook(String projectSeq, String version) {
		String dir = AppPaths.appDir + projectSeq + "/";
		new File(dir).mkdirs();
		assertTrue(AppUtil.downloadFile(ZIPS + "book" + projectSeq + ".zip", dir + "book.zip"));
		AppUtil.unzip(dir + "book.zip", dir);
		CommonUtil.saveBookVersion(app, projectSeq, version);
	}

	/** The mobile network, which the app checks, connected or not. */
	void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(connected
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected));
	}

	/** Down and up, as the touch listeners read them. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence messageOf(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}
}
