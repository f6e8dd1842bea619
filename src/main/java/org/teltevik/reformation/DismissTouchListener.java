/*
 * Touch handler for the button that closes Intro's login popup: pressing greys the button, and
 * releasing clears the tint and dismisses intro.loginPopup.
 */
package org.teltevik.reformation;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class DismissTouchListener implements View.OnTouchListener {

	final Intro intro;

	private final ImageButton button;

	DismissTouchListener(Intro intro, ImageButton button) {
		this.intro = intro;
		
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The filter multiplies each colour channel by Color.GRAY and adds 0, so the icon
			// darkens to about half brightness while held.
			button.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			button.setColorFilter(null);

			intro.loginPopup.dismiss();
		}
		// Consuming ACTION_DOWN keeps the rest of the gesture coming here, so ACTION_UP still
		// arrives.
		return true;
	}

}
