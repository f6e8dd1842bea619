/*
 * Pairs a page file path with its zero-based page number, for the gallery's list in
 * Pager.pageItems.
 */
package org.teltevik.reformation;

class PageItem {

	final Pager pager;

	PageItem(Pager pager) {
		this.pager = pager;
	}

	String path;
	int index;
}
