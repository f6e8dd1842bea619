/*
 * Robolectric tests of the Main screen against a catalogue fetched before each test. They cover
 * how each row shows its book's state, language filtering, reloading, downloading, updating and
 * deleting books, moving data between internal storage and an SD card, the app update and
 * quitting. runDownload plays Android's part in carrying a started download through DownloadFile
 * and back. awaitRestart waits for Main to finish and relaunch after background unzipping. Rows
 * come straight from Main.bookAdapter, so assertions see what the grid would show.
 */
package org.teltevik.reformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.CommonUtil;
import org.teltevik.reformation.Common.DownloadFile;

/** Main, started directly: the sign-in check lies behind. */
public class MainTest extends ReaderTestCase {

	@Before
	public void catalogueOnDevice() {
		fetchCatalogue();
	}

	private Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static View book(Main main, int position) {
		// A null recycled view makes the adapter build a fresh row; tests pass an old row instead
		// to check reuse.
		return main.bookAdapter.getView(position, null, null);
	}

	private static boolean shown(View book, int id) {
		return book.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads project numbers from the static Main.currentBooks, which holds the filtered list, for
	 * as many rows as the adapter reports.
	 */
	private static String listed(Main main) {
		String seqs = "";
		for (int i = 0; i < main.bookAdapter.getCount(); i++) {
			seqs += Main.currentBooks.getProjectSeqs().get(i) + " ";
		}
		return seqs.trim();
	}

	/**
	 * The resource id the drawable was created from tells the delete button's on and off icons
	 * apart.
	 */
	private static int iconOf(ImageView button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** What Android does with Main's startActivityForResult: DownloadFile runs, its result goes back. */
	private static Intent runDownload(Main main, int requestCode) {
		// The request code tells which download Main started: 1 for a book and 2 for the app
		// update, as the tests use them.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		DownloadFile download = Robolectric.buildActivity(DownloadFile.class, started.intent).setup().get();
		// Idling lets the download task finish and post its result before the activity's result is
		// read.
		idle();
		assertTrue(download.isFinishing());
		Intent result = shadowOf(download).getResultIntent();
		// Hands DownloadFile's result code and Intent back to Main, as Android would when it
		// finishes.
		shadowOf(main).receiveResult(started.intent, shadowOf(download).getResultCode(), result);
		return result;
	}

	/** RestartRunnable unzips on a thread of its own, then restarts Main. */
	private static void awaitRestart(Main main) throws InterruptedException {
		// Polls for up to 200 × 50 ms, ten seconds, because the unzip thread finishes Main on its
		// own schedule; the idle afterwards runs whatever it posted to the main thread.
		for (int i = 0; i < 200 && !main.isFinishing(); i++) {
			Thread.sleep(50);
		}
		idle();
		assertTrue(main.isFinishing());
		// The restart starts Main again; tests then build a fresh Main themselves to see the new
		// state.
		assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookListShowsEachBooksState() {
		putBook("101", "0"); // on the device, older than the catalogue's version 1
		Main main = startMain();

		// Books are listed in catalogue order. A downloaded but older book shows update rather
		// than download and an undarkened cover. A book absent from the device shows download and
		// a darkened cover, and status 0 gives book 103 the confirm view.
		assertEquals("101 102 103", listed(main));
		View onDevice = book(main, 0);
		assertTrue(shown(onDevice, R.id.bt_update));
		assertFalse(shown(onDevice, R.id.bt_down));
		assertNull(((ImageView) onDevice.findViewById(R.id.bg_book)).getColorFilter());
		assertNotNull(((ImageView) onDevice.findViewById(R.id.bg_book)).getDrawable());
		View notOnDevice = book(main, 1);
		assertTrue(shown(notOnDevice, R.id.bt_down));
		assertFalse(shown(notOnDevice, R.id.bt_update));
		assertNotNull("darkened", ((ImageView) notOnDevice.findViewById(R.id.bg_book)).getColorFilter());
		assertFalse(shown(notOnDevice, R.id.bt_confirm));
		assertTrue("status 0", shown(book(main, 2), R.id.bt_confirm));

		// the grid hands a row shown for one book back for another
		View reused = main.bookAdapter.getView(0, book(main, 2), null);
		// Every state must be reset when a row is reused: book 103's row shown for 101 loses
		// confirm, download and its colour filter, and 101's row shown for 102 loses update.
		assertFalse(shown(reused, R.id.bt_confirm) || shown(reused, R.id.bt_down));
		assertNull(((ImageView) reused.findViewById(R.id.bg_book)).getColorFilter());
		assertFalse(shown(main.bookAdapter.getView(1, book(main, 0), null), R.id.bt_update));
	}

	@Test
	public void languageButtonsFilterTheList() {
		Main main = startMain();
		// The KOR and ENG buttons filter by language and status; the plain language button
		// restores all three books.
		touch(main.langKorButton);
		assertEquals("101", listed(main)); // 103 is KOR too, but its status is not 30
		touch(main.langEngButton);
		assertEquals("102", listed(main));
		touch(main.langButton);
		assertEquals("101 102 103", listed(main));
	}

	@Test
	public void reloadFetchesTheCatalogueAgain() throws Exception {
		File catalogue = new File(AppPaths.appDir + "reformation.xml");
		// A stale catalogue with one book, and APPL set to the same old version, so only a
		// successful reload can show the other two.
		String stale = "<biblecartoon><applVersion>old</applVersion><projectSeq>101</projectSeq><title>t</title><version>1</version>"
				+ "<language>KOR</language><listImg>cover101.png</listImg><pageFile>page101.xml</pageFile><status>30</status>"
				+ "<zipfile>book101.zip</zipfile></biblecartoon>";
		java.nio.file.Files.write(catalogue.toPath(), stale.getBytes());
		CommonUtil.writeVersion("APPL", "old");
		Main main = startMain();
		// Offline, reload leaves the one-book list as it is.
		network(false);
		touch(main.reloadButton);
		assertEquals("101", listed(main));

		network(true);
		// Online, reload replaces the catalogue, shows the checking toast and records APPL, so a
		// second check finds nothing new.
		touch(main.reloadButton);
		assertEquals("101 102 103", listed(main));
		assertEquals("New Data Checking ...", ShadowToast.getTextOfLatestToast());
		assertFalse("APPL recorded", CommonUtil.downloadUpdates(app, false));
	}

	@Test
	public void downloadABook() throws Exception {
		Main main = startMain();
		// Tapping a book not on the device asks first; the negative answer starts no download.
		touch(book(main, 1).findViewById(R.id.bg_book));
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		touch(book(main, 1).findViewById(R.id.bg_book));
		AlertDialog confirm = latestAlert();
		assertEquals(app.getString(R.string.downZipfile_message), messageOf(confirm).toString());
		// The positive answer starts DownloadFile with request 1. After a successful result Main
		// unzips into the book's folder, removes the zip, records version 1 and restarts.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent result = runDownload(main, 1);
		assertEquals("success", result.getStringExtra("downloadResult"));
		awaitRestart(main);
		assertTrue(new File(AppPaths.appDir + "102/p1.dat").isFile());
		assertTrue(new File(AppPaths.appDir + "102/p2.dat").isFile());
		assertFalse("zip removed", new File(AppPaths.appDir + "102/book102.zip").exists());
		assertEquals("1", CommonUtil.readBookVersion(app, "102"));
		assertFalse(shown(book(startMain(), 1), R.id.bt_down));
	}

	@Test
	public void updateABook() throws Exception {
		putBook("101", "0");
		Main main = startMain();
		View book = book(main, 0);
		// The page file is deleted first, so the test can see that tapping an outdated book
		// fetches it again before the update is confirmed.
		new File(AppPaths.filesDir + "page101.xml").delete();
		touch(book.findViewById(R.id.bg_book));
		assertTrue("page file fetched again", new File(AppPaths.filesDir + "page101.xml").isFile());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Updating goes through the same download with request 1 and the book's zip name;
		// afterwards version 1 is recorded and the update button is gone.
		assertEquals("book101.zip", runDownload(main, 1).getStringExtra("downloadFileName"));
		awaitRestart(main);
		assertEquals("1", CommonUtil.readBookVersion(app, "101"));
		assertFalse(shown(book(startMain(), 0), R.id.bt_update));
	}

	@Test
	public void deleteABook() {
		// Two books are on the device; 103 is not, so it never gets a delete overlay.
		putBook("101", "1");
		putBook("102", "1");
		Main main = startMain();
		assertFalse(shown(book(main, 0), R.id.relativeLayoutDel));
		// The delete button toggles a delete mode, shown by its on icon, in which downloaded books
		// show their delete overlay.
		touch(main.deleteButton);
		assertEquals(R.drawable.bt_delete_on, iconOf(main.deleteButton));
		assertTrue(shown(book(main, 0), R.id.relativeLayoutDel));
		assertFalse("not on the device", shown(book(main, 2), R.id.relativeLayoutDel));

		// Deleting 101 removes only its folder, fetches its page file again and shows a toast. It
		// also leaves delete mode, so 101 offers download and 102 no longer shows the overlay.
		touch(book(main, 0).findViewById(R.id.bt_delete_book));
		assertFalse(new File(AppPaths.appDir + "101").exists());
		assertTrue(new File(AppPaths.appDir + "102/p1.dat").exists());
		assertTrue("page file fetched again", new File(AppPaths.filesDir + "page101.xml").isFile());
		assertEquals(app.getString(R.string.alert_deletefile), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bt_delete, iconOf(main.deleteButton));
		assertTrue(shown(book(main, 0), R.id.bt_down));
		assertFalse(shown(book(main, 1), R.id.relativeLayoutDel));
	}

	/** A device with an SD card, once the test gives one: the second of getExternalFilesDirs. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ShadowCardDevice extends ShadowContextImpl {
		/**
		 * Static so that a Main started later sees the card the test set; null means no card.
		 */
		static File card;

		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			return new File[] { getExternalFilesDir(type), card };
		}
	}

	@Test
	@Config(shadows = ShadowCardDevice.class)
	public void moveDataToTheCardAndBack() throws Exception {
		// With no card, the move button stays hidden.
		ShadowCardDevice.card = null;
		Main main = startMain();
		assertEquals(View.GONE, main.sdButton.getVisibility());

		// Once a card exists the button shows. Moving from internal memory puts the data folder,
		// with reformation.db, on the card, removes the internal folder and keeps all three books.
		ShadowCardDevice.card = ShadowEnvironment.addExternalDir("card");
		String card = ShadowCardDevice.card.getAbsolutePath();
		String internal = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.reformation/";
		main = startMain();
		assertEquals(View.VISIBLE, main.sdButton.getVisibility());
		touch(main.sdButton);
		assertTrue(messageOf(latestAlert()).toString().contains("현재 저장위치 : 내장 메모리"));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		awaitRestart(main);
		main = startMain(); // the restart
		// appDir follows reformation.db, which now lies on the card, so the card's folder is
		// chosen.
		assertEquals(card + "/.reformation/", AppPaths.appDir);
		assertTrue(new File(card + "/.reformation/reformation.db").isFile());
		assertFalse(new File(internal).exists());
		assertEquals("101 102 103", listed(main));

		// Moving back restores the internal folder and removes the card's folder; each move ends
		// with Main restarting.
		touch(main.sdButton);
		assertTrue(messageOf(latestAlert()).toString().contains("현재 저장위치 : 외장 메모리"));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		awaitRestart(main);
		main = startMain();
		assertEquals(internal, AppPaths.appDir);
		assertFalse(new File(card + "/.reformation").exists());
		assertEquals("101 102 103", listed(main));
	}

	@Test
	public void appUpdateDownloadsTheApk() {
		Main main = startMain();
		idle();
		// After idling, the check for a newer app has run and the update button shows.
		assertEquals("store has 1.1, the app 1.0", View.VISIBLE, main.appUpdateButton.getVisibility());
		touch(main.appUpdateButton);
		assertEquals(app.getString(R.string.message_apkupdate), messageOf(latestAlert()).toString());
		// Declining starts no download.
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		touch(main.appUpdateButton);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting downloads the APK with request 2 into the download folder. Main then opens the
		// file with an ACTION_VIEW Intent of the package-archive type and finishes.
		assertEquals("success", runDownload(main, 2).getStringExtra("downloadResult"));
		File apk = new File(Environment.getExternalStorageDirectory(), "download/Reformation.apk");
		assertTrue(apk.isFile());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		Main main = startMain();
		// onKeyDown returns true for Back, consuming it, and asks before quitting; declining
		// leaves the process alive and confirming kills it.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(app.getString(R.string.shutdown_message), messageOf(latestAlert()).toString());
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
