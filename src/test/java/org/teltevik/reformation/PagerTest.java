/*
 * Drives the Pager activity under Robolectric on book 101, downloaded and unzipped before each
 * test, and checks the resumed page, the toggled bars, the thumbnail and bookmark galleries, and
 * the files written to enc/. galleryPages renders every gallery cell into one string, so each
 * assertion checks the listed pages and their marks together. The last page and the bookmarks
 * persist through CommonUtil, so a Pager opened later in the same test picks them up.
 */
package org.teltevik.reformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.CommonUtil;
import org.teltevik.reformation.widget.PageImageView;

/** Pager on book 101 (three pages), opened from Main: the sign-in check lies behind. */
public class PagerTest extends ReaderTestCase {

	/**
	 * JUnit runs the superclass's startApp first, so the paths are set before anything is fetched.
	 */
	@Before
	public void bookOnDevice() {
		fetchCatalogue();
		// Only book 101 is put on the device, at version 1; book 102 stays absent for the first
		// test.
		putBook("101", "1");
	}

	private Pager openBook() {
		Intent intent = new Intent(app, Pager.class).putExtra("pageFile", "page101.xml");
		return Robolectric.buildActivity(Pager.class, intent).setup().get();
	}

	private static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	private static String galleryPages(Pager pager) {
		String pages = "";
		for (int i = 0; i < pager.gallery.getAdapter().getCount(); i++) {
			View cell = pager.gallery.getAdapter().getView(i, null, pager.gallery);
			// Each cell adds its page number, a star when its bookmark icon is visible, and a
			// space: with pages 1 and 2 bookmarked this gives 0 1* 2*.
			pages += ((TextView) cell.findViewById(R.id.page_num)).getText() + (shown(cell.findViewById(R.id.bt_bookmark)) ? "*" : "") + " ";
		}
		return pages.trim();
	}

	private static void back(Pager pager) {
		pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void readABookFromTheLastPageVisited() {
		CommonUtil.saveLastPage(app, "101", "2");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Row 1 is book 102, which was never put on the device, so an alert replaces the launch.
		touch(main.bookAdapter.getView(1, null, null).findViewById(R.id.bg_book));
		assertNull("102 is not on the device", shadowOf(main).getNextStartedActivity());
		assertEquals(app.getString(R.string.downZipfile_message), messageOf(latestAlert()).toString());

		touch(main.bookAdapter.getView(0, null, null).findViewById(R.id.bg_book));
		Intent opened = shadowOf(main).getNextStartedActivity();
		Pager pager = Robolectric.buildActivity(Pager.class, opened).setup().get();
		assertEquals(3, pager.pager.getAdapter().getCount());
		assertEquals(2, pager.pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			// Each of the three pages is built and its drawable checked at 48 by 64, showing the
			// page files were decoded.
			PageImageView page = (PageImageView) pager.pager.getAdapter().instantiateItem(pager.pager, i);
			Bitmap decrypted = ((BitmapDrawable) page.getDrawable()).getBitmap();
			assertEquals(48, decrypted.getWidth());
			assertEquals(64, decrypted.getHeight());
		}
		// Changing the item saves the last page at once, with no pause or finish needed.
		pager.pager.setCurrentItem(1);
		assertEquals(1, CommonUtil.readLastPage(app, "101"));
		pager.pager.setCurrentItem(0);
		assertEquals(0, CommonUtil.readLastPage(app, "101"));
	}

	@Test
	public void barsShowHideAndLeave() {
		Pager pager = openBook();
		assertFalse(shown(pager.topBar));
		touch(pager.viewButton);
		assertTrue(shown(pager.topBar));
		assertTrue(shown(pager.bottomLayout));
		assertEquals(R.drawable.bt_top_view2, shadowOf(pager.viewButton.getDrawable()).getCreatedFromResId());
		touch(pager.viewButton);
		assertFalse(shown(pager.topBar));
		assertEquals(R.drawable.bt_top_view, shadowOf(pager.viewButton.getDrawable()).getCreatedFromResId());

		touch(pager.viewButton);
		pager.pager.setCurrentItem(2);
		touch(pager.homeButton);
		assertEquals(0, pager.pager.getCurrentItem());
		// With the bars up, the first BACK only hides them; the second finishes the activity.
		back(pager);
		assertFalse(shown(pager.topBar));
		assertFalse(shown(pager.bottomLayout));
		assertEquals(R.drawable.bt_top_view, shadowOf(pager.viewButton.getDrawable()).getCreatedFromResId());
		assertFalse(pager.isFinishing());
		back(pager);
		assertTrue(pager.isFinishing());

		pager = openBook();
		touch(pager.mainButton);
		assertTrue(pager.isFinishing());
	}

	@Test
	public void thumbnailsListEveryPageAndOpenOne() {
		Pager pager = openBook();
		touch(pager.bookmarkListButton);
		assertEquals("", galleryPages(pager));
		touch(pager.thumbnailButton);
		assertEquals("0 1 2", galleryPages(pager));
		pager.gallery.performItemClick(null, 2, 2);
		assertEquals(2, pager.pager.getCurrentItem());
	}

	@Test
	public void bookmarksSetClearAndList() {
		Pager pager = openBook();
		pager.pager.setCurrentItem(1);
		// The top button toggles the current page's bookmark, and bookmarkButton shows whether
		// that page has one.
		touch(pager.topBookmarkButton);
		assertTrue(shown(pager.bookmarkButton));
		pager.pager.setCurrentItem(2);
		assertFalse(shown(pager.bookmarkButton));
		touch(pager.topBookmarkButton);
		assertEquals("0 1* 2*", galleryPages(pager));

		touch(pager.bookmarkListButton);
		assertEquals("1* 2*", galleryPages(pager));
		// Position 0 of the bookmark list is page 1, so positions map through the list, not
		// directly to page numbers.
		pager.gallery.performItemClick(null, 0, 0);
		assertEquals(1, pager.pager.getCurrentItem());
		assertTrue(shown(pager.bookmarkButton));
		touch(pager.topBookmarkButton);
		assertFalse(shown(pager.bookmarkButton));
		assertFalse(CommonUtil.hasBookmark(app, "101", 1));
		assertEquals("2*", galleryPages(pager));

		// Page 1's bookmark was cleared and page 2's kept, and both states carry over into the new
		// Pager.
		pager = openBook(); // back at page 1, the last visited
		assertFalse(shown(pager.bookmarkButton));
		pager.pager.setCurrentItem(2);
		assertTrue(shown(pager.bookmarkButton));
	}

	@Test
	public void encryptWritesCopiesOfThePages() throws Exception {
		Pager pager = openBook();
		touch(pager.encryptButton);
		for (String page : new String[] { "p1.dat", "p2.dat", "p3.dat" }) {
			byte[] plain = Files.readAllBytes(new File(AppPaths.appDir + "101/" + page).toPath());
			byte[] encrypted = Files.readAllBytes(new File(AppPaths.appDir + "enc/" + page).toPath());
			// The output is padded up to the next whole 16-byte block, always adding at least one
			// byte: 100 bytes give 112, and so do 96.
			assertEquals(page, (plain.length / 16 + 1) * 16, encrypted.length);
			// The leading bytes must differ from the plain file, so the output is not a straight
			// copy.
			assertFalse(page, Arrays.equals(plain, Arrays.copyOf(encrypted, plain.length)));
		}
	}
}
