/*
 * Checks the login form when its button is released. An empty id field is reported first and takes
 * focus; then an empty password field is checked the same way. Only when both hold text are they
 * passed to Intro.login. Pressing greys the button until release.
 */
package org.teltevik.reformation;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

class LoginTouchListener implements View.OnTouchListener {

	final Intro intro;

	private final ImageButton button;
	private final EditText idField;
	private final EditText pwField;

	LoginTouchListener(Intro intro, ImageButton button, EditText idField, EditText pwField) {
		this.intro = intro;
		this.button = button;
		this.idField = idField;
		this.pwField = pwField;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			button.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			button.setColorFilter(null);

			// Only exactly empty text is rejected; text made only of spaces passes and is sent.
			if (idField.getText().toString().equals("")) {
				Toast.makeText(intro.getApplicationContext(), intro.getString(R.string.intro_alert_id),
						Toast.LENGTH_SHORT).show();
				idField.requestFocus();
			} else if (pwField.getText().toString().equals("")) {
				Toast.makeText(intro.getApplicationContext(), intro.getString(R.string.intro_alert_pw),
						Toast.LENGTH_SHORT).show();
				pwField.requestFocus();
			} else {
				intro.login(idField.getText().toString(), pwField.getText().toString());
			}
		}
		// Returning false leaves the event to the button's own touch handling as well.
		return false;
	}

}
