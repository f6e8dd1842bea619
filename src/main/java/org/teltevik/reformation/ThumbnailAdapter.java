/*
 * Gallery adapter that draws one thumbnail per entry in Pager.pageItems, read live through the
 * Pager. Each view shows the page image, the page number, and a reduced bookmark icon when that
 * page is bookmarked. The image is decrypted with Pager.decryptor and scaled to a sixth of the
 * screen width.
 */
package org.teltevik.reformation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.teltevik.reformation.Common.CommonUtil;

public class ThumbnailAdapter extends BaseAdapter {

	final Pager pager;

	public ThumbnailAdapter(Pager pager) {
		super();
		this.pager = pager;
	}

	public int getCount() {
		return pager.pageItems.size();
	}

	public Object getItem(int position) {
		// The item and the id are both just the position; GalleryItemClickListener looks the page
		// up in pageItems by position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The gallery may hand back a recycled view, so every field below is set on each call,
		// including hiding the bookmark icon.
		if (convertView == null) {
			convertView = pager.getLayoutInflater().inflate(
					R.layout.thumbnail, null);
		}

		ImageView thumb_img = (ImageView) convertView
				.findViewById(R.id.thumb_img);
		TextView page_num = (TextView) convertView.findViewById(R.id.page_num);
		ImageButton bookmark_button = (ImageButton) convertView
				.findViewById(R.id.bt_bookmark);

		int screenWidth = pager.getWindowManager().getDefaultDisplay()
				.getWidth();
		// On a 720 px screen, thumbWidth is 720 / 6 = 120 and thumbHeight is 120 * 1024 / 768 =
		// 160.
		int thumbWidth = screenWidth / 6;

		// keeps the 768 x 1024 page aspect ratio
		int thumbHeight = thumbWidth * 1024 / 768;

		// The whole page file is decrypted and decoded each time a view is bound, then scaled down
		// to the thumbnail size.
		thumb_img
				.setImageBitmap(Bitmap.createScaledBitmap(
						BitmapFactory
								.decodeStream(new ByteArrayInputStream(
										Pager.decryptor
												.decryptFile(new File(
														pager.pageItems.get(position).path)))),
						thumbWidth, thumbHeight, true));

		if (CommonUtil.hasBookmark(pager.getBaseContext(), pager.project.getName(),
				pager.pageItems.get(position).index)) {
			// bookmark icon scaled to a quarter of its size
			Bitmap bookmark_img = BitmapFactory.decodeResource(
					pager.getResources(), R.drawable.bt_bookmark);
			Bitmap resized = Bitmap.createScaledBitmap(bookmark_img,
					bookmark_img.getWidth() / 4, bookmark_img.getHeight() / 4,
					true);
			bookmark_button.setImageBitmap(resized);
			bookmark_button.bringToFront();
			bookmark_button.setVisibility(View.VISIBLE);

		} else {
			bookmark_button.setVisibility(View.GONE);
		}

		// Adding the empty string makes the number a String, so setText(CharSequence) is chosen
		// over setText(int), which would treat the number as a string resource id. The number
		// shown is zero-based.
		page_num.setText(pager.pageItems.get(position).index + "");

		return convertView;
	}
}
