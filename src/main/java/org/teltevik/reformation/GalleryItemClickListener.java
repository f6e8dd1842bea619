/*
 * Maps a tap on a gallery thumbnail to its page, using the index stored in the pageItems entry at
 * that position.
 */
package org.teltevik.reformation;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final Pager pager;

	GalleryItemClickListener(Pager pager) {
		this.pager = pager;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		pager.pager.setCurrentItem(pager.pageItems.get(position).index);
	}

}
