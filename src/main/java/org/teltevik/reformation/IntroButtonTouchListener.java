/*
 * Handles the two buttons on the Intro screen, told apart by view id. Each greys its icon on press
 * and acts on release. The pass button opens Main and closes Intro. The admission button shows a
 * modal alert when AppUtil reports no network, and otherwise asks Intro to show its login popup.
 */
package org.teltevik.reformation;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;

import org.teltevik.reformation.Common.AppUtil;

class IntroButtonTouchListener implements View.OnTouchListener {

	final Intro intro;

	IntroButtonTouchListener(Intro intro) {
		this.intro = intro;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.btn_pass: {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				intro.passButton.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
				break;
			case MotionEvent.ACTION_UP:
				intro.passButton.setColorFilter(null);

				Intent intent = new Intent(intro.getBaseContext(), Main.class);

				intro.startActivity(intent);
				// Finishing Intro drops it from the back stack, so back from Main does not return
				// here.
				intro.finish();

				break;
			}
			break;
		}
		case R.id.btn_admission:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				intro.admissionButton.setColorFilter(new LightingColorFilter(
						Color.GRAY, 0));
				break;
			case MotionEvent.ACTION_UP:
				intro.admissionButton.setColorFilter(null);

				if (!AppUtil.isNetworkAvailable(intro)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							intro);
					builder.setTitle(intro.getString(R.string.app_name));
					// Back and outside touches cannot cancel the alert; its only button goes
					// through ReturnDialogListener.
					builder.setMessage(intro.getString(R.string.alert_conn))
							.setCancelable(false)
							.setNegativeButton(intro.getString(R.string.message_ok),
									new ReturnDialogListener(this));

					AlertDialog alert = builder.create();
					alert.show();
				} else {
					intro.showLoginPopup();
				}
				break;
			}

			break;
		}

		// Returning false lets the ImageButton's own touch handling run too; as a clickable view
		// it takes ACTION_DOWN, so ACTION_UP still reaches this listener.
		return false;

	}

}
