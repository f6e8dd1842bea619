/*
 * Supplies the ViewPager with one full-size image per path in Pager.pagePaths. When the pager
 * creates a page, its file is decrypted whole into memory by the shared Pager.decryptor and
 * decoded into a PageImageView. When the pager destroys the page, the view is removed from the
 * container.
 */
package org.teltevik.reformation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.teltevik.reformation.widget.PageImageView;

public class PageAdapter extends android.support.v4.view.PagerAdapter {

	final Pager pager;

	Context context;

	PageAdapter(Pager pager, Context appContext) {
		super();

		this.pager = pager;

		this.context = appContext;
	}

	@Override
	public int getCount() {

		// The page count follows pagePaths, so that array must be filled before setAdapter is
		// called.
		return pager.pagePaths.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Pager passes itself as the context, so each page view is built with the activity's
		// context.
		PageImageView pageView = new PageImageView(context);

		pageView.setImageBitmap(BitmapFactory
				.decodeStream(new ByteArrayInputStream(
						Pager.decryptor.decryptFile(new File(pager.pagePaths[position])))));

		container.addView(pageView, 0);

		// The view itself is the key object; isViewFromObject matches it by identity.
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The key object is the view itself, so it is removed directly.
		container.removeView((ImageView) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return (view == object);
	}
}
