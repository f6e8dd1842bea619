package org.teltevik.reformation.widget;

import android.content.Context;
import android.widget.ImageView;

/** 한 페이지 이미지를 보여주는 뷰 */
public class PageImageView extends ImageView {

	public PageImageView(Context context) {
		super(context);
	}
}
