/*
 * Robolectric tests of the Intro screen: the first-run catalogue download and its failures, the
 * sign-in popup with its input checks and result codes, and the thirty-day window after the last
 * sign-in that enables the pass button. Helpers build the Intro, date strings some days back and a
 * JSON login reply. They also read which activity Intro started.
 */
package org.teltevik.reformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.CommonUtil;

public class IntroTest extends ReaderTestCase {

	private Intro startIntro() {
		return Robolectric.buildActivity(Intro.class).setup().get();
	}

	private static String daysAgo(int days) {
		// days * 86400000L is computed as a long: as an int, 31 days would be 2,678,400,000 ms,
		// past Integer.MAX_VALUE.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/**
	 * Builds a login reply with the given result code and message; the sequence number and name
	 * stay fixed.
	 */
	private static StringEntity reply(String result, String message) throws Exception {
		return new StringEntity("{\"OUT_RESULT\":\"" + result + "\",\"OUT_LIFE_SEQ_NO\":\"7\",\"OUT_NAME\":\"reader\",\"OUT_MSG\":\""
				+ message + "\"}", "UTF-8");
	}

	private static String startedActivity(Intro intro) {
		return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunDownloadsTheCatalogueAndRecordsItsVersion() {
		Intro intro = startIntro();

		assertEquals(3, CommonUtil.parseReformationXml(new File(AppPaths.appDir + "reformation.xml")).getProjectSeqs().size());
		for (String file : new String[] { "cover101.png", "page101.xml", "cover102.png", "page102.xml", "cover103.png", "page103.xml" }) {
			assertTrue(file, new File(AppPaths.filesDir + file).isFile());
		}
		assertFalse("APPL recorded: nothing new on the server", CommonUtil.downloadUpdates(app, false));
		assertEquals("", intro.countView.getText().toString());
		assertFalse("no sign-in yet", intro.passButton.isEnabled());
	}

	@Test
	public void firstRunFailuresAlertOrToast() {
		// A folder named like the temporary catalogue, held in place by a child, leaves the
		// download nowhere to write its file, and Intro answers with the network-error alert.
		File blocked = new File(AppPaths.appDir + "reformation.xml.new", "x");
		blocked.mkdirs(); // the catalogue can't be saved
		Intro intro = startIntro();
		AlertDialog alert = latestAlert();
		assertEquals(app.getString(R.string.alert_neterror), messageOf(alert).toString());
		// The negative button closes Intro.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(intro.isFinishing());

		blocked.delete();
		// Without a network the first run shows a toast instead of an alert and leaves no
		// catalogue.
		network(false);
		startIntro();
		assertEquals(app.getString(R.string.alert_init), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(AppPaths.appDir + "reformation.xml").exists());
	}

	@Test
	public void signIn() throws Exception {
		Intro intro = startIntro();
		// The close button must hide the popup before the fields are tried.
		touch(intro.admissionButton);
		touch(intro.loginPopup.getContentView().findViewById(R.id.bt_login_close));
		assertFalse(intro.loginPopup.isShowing());

		touch(intro.admissionButton);
		View popup = intro.loginPopup.getContentView();
		EditText id = popup.findViewById(R.id.input_id);
		EditText password = popup.findViewById(R.id.input_pw);
		View login = popup.findViewById(R.id.btn_login_admission);
		// Each empty field is reported by a toast and gets the focus, id before password.
		touch(login);
		assertEquals(app.getString(R.string.intro_alert_id), ShadowToast.getTextOfLatestToast());
		assertTrue(id.isFocused());
		id.setText("reader");
		touch(login);
		assertEquals(app.getString(R.string.intro_alert_pw), ShadowToast.getTextOfLatestToast());
		assertTrue(password.isFocused());
		password.setText("secret");
		touch(login); // posted over TLS; the stand-in holds no accounts
		// An unknown account comes back as the id error, and nothing is stored under LOGIN.
		assertEquals(app.getString(R.string.err_log_id), ShadowToast.getTextOfLatestToast());
		assertEquals("", CommonUtil.readSecureValue(app, "LOGIN"));

		// Result code 0 stores the sign-in time under LOGIN, beginning with today's date. It also
		// closes the popup, opens Main and finishes Intro.
		intro.parseLoginResponse(reply("0", "")); // an account's answer, given by this test only
		assertEquals(CommonUtil.formatDate("yyyy-MM-dd"), CommonUtil.readSecureValue(app, "LOGIN").substring(0, 10));
		assertFalse(intro.loginPopup.isShowing());
		assertEquals(Main.class.getName(), startedActivity(intro));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void signInWithoutNetworkAlertsAndLeaves() {
		Intro intro = startIntro();
		network(false);
		touch(intro.admissionButton);
		AlertDialog alert = latestAlert();
		assertEquals(app.getString(R.string.alert_conn), messageOf(alert).toString());
		assertNull(intro.loginPopup);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void resultCodesShowTheirMessages() throws Exception {
		Intro intro = startIntro();
		// Code 3 maps to the password message and an unlisted code such as 99 to the general one.
		intro.parseLoginResponse(reply("3", ""));
		assertEquals(app.getString(R.string.err_log_pw), ShadowToast.getTextOfLatestToast());
		intro.parseLoginResponse(reply("99", ""));
		assertEquals(app.getString(R.string.err_log), ShadowToast.getTextOfLatestToast());
		// The Java literal puts two backslashes and n into the JSON, which parses to a backslash
		// followed by n; Intro must turn that pair into a real line break, as the expected toast
		// shows.
		intro.parseLoginResponse(reply("5", "점검 중\\\\n잠시 후"));
		assertEquals("점검 중\n잠시 후", ShadowToast.getTextOfLatestToast());
		// None of these codes stores a sign-in.
		assertEquals("", CommonUtil.readSecureValue(app, "LOGIN"));
	}

	@Test
	public void passOpensMainWithinThirtyDays() {
		// Three days after sign-in the count reads D-27, that is 30 minus 3, and the date line
		// shows only the date part.
		String signedIn = daysAgo(3);
		CommonUtil.saveSecureValue(app, "LOGIN", signedIn);
		Intro intro = startIntro();
		assertEquals("D-27", intro.countView.getText().toString());
		assertEquals("[마지막 인증일자 : " + signedIn.substring(0, 10) + "]", intro.dateView.getText().toString());
		touch(intro.passButton);
		assertEquals(Main.class.getName(), startedActivity(intro));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void daysCountWholeAndPassLocksAfterThirty() {
		// Whole days are counted by truncation: one second short of 30 days is still 29.
		assertEquals(29, CommonUtil.daysBetween("2026-01-01 10:00:00", "2026-01-31 09:59:59"));
		assertEquals(30, CommonUtil.daysBetween("2026-01-01 10:00:00", "2026-01-31 10:00:00"));

		// On day 30 the count reads D-0 and pass still works. On day 31, 30 - 31 = -1 is shown as
		// D+1, and pass is disabled and starts nothing.
		CommonUtil.saveSecureValue(app, "LOGIN", daysAgo(30));
		Intro intro = startIntro();
		assertEquals("D-0", intro.countView.getText().toString());
		assertTrue(intro.passButton.isEnabled());

		CommonUtil.saveSecureValue(app, "LOGIN", daysAgo(31));
		intro = startIntro();
		assertEquals("D+1", intro.countView.getText().toString());
		assertFalse(intro.passButton.isEnabled());
		touch(intro.passButton);
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
