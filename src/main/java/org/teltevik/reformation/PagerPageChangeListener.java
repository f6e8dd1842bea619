/*
 * Keeps Pager's state in step with the page on screen. On each selection it saves the page as last
 * visited, and it sets bookmarkShown and the marker from the stored bookmarks. It also moves the
 * gallery selection unless gallerySyncSuppressed is set.
 */
package org.teltevik.reformation;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.teltevik.reformation.Common.CommonUtil;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

	final Pager pager;

	PagerPageChangeListener(Pager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageSelected(int position) {

		// Stored as a string; Pager.onCreate reads it back through readLastPage.
		CommonUtil.saveLastPage(pager.getBaseContext(), pager.project.getName(),
				"" + pager.pager.getCurrentItem());

		// The flag is reset first, so it stays false whenever the new page has no bookmark.
		pager.bookmarkShown = false;

		if (CommonUtil.hasBookmark(pager.getBaseContext(), pager.project.getName(),
				pager.pager.getCurrentItem())) {
			pager.bookmarkButton.bringToFront();
			pager.bookmarkButton.setVisibility(View.VISIBLE);
			pager.bookmarkShown = true;
		} else {
			pager.bookmarkButton.setVisibility(View.GONE);
		}

		if (!pager.gallerySyncSuppressed) {
			// The gallery position is set to the page number, which lines up with a thumbnail only
			// while pageItems holds every page in order.
			pager.gallery.setSelection(pager.pager.getCurrentItem());
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
