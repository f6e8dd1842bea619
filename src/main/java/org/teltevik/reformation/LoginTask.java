/*
 * Sends the login form on a background thread and hands the reply to Intro on the UI thread.
 * doInBackground calls login, which encrypts the id and password with AesCrypto, posts them as a
 * UTF-8 form and returns the response, or null when the request fails. onPostExecute passes the
 * result to handleResponse. That method shows an error toast for a null or unreadable reply, and
 * otherwise lets Intro.parseLoginResponse read the body.
 */
package org.teltevik.reformation;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.teltevik.reformation.Common.AesCrypto;

class LoginTask extends AsyncTask<String, Void, HttpResponse> {

	final Intro intro;

	LoginTask(Intro intro) {
		this.intro = intro;
	}

	protected HttpResponse login(String... param) {
		HttpResponse response = null;

		// Intro.getHttpsClient wraps a fresh DefaultHttpClient. Only the time to open a connection
		// is limited, to 10000 ms (10 seconds).
		HttpClient httpclient = intro.getHttpsClient(new DefaultHttpClient());
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);

		HttpPost httppost = new HttpPost(
				"https://login.example/WMC_APP/Android/sign/sign_check_for_reform.jsp");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		try {
			AesCrypto cipher = new AesCrypto();
			// param[0] is the id and param[1] the password, in the order given to execute.
			String id = cipher.encrypt(param[0]);
			String pw = cipher.encrypt(param[1]);

			nameValuePairs.add(new BasicNameValuePair("id",
					id));
			nameValuePairs.add(new BasicNameValuePair("pwd",
					pw));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);

			httppost.setEntity(entity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// A protocol or I/O failure leaves response null, which handleResponse reports as a
			// login error.
			response = httpclient.execute(httppost);
		} catch (ClientProtocolException ex) {

			ex.printStackTrace();
		} catch (IOException ex) {

			ex.printStackTrace();
		}
		return response;
	}

	protected void handleResponse(HttpResponse response) {

		// Runs on the UI thread through onPostExecute, so it may show toasts and call into Intro.
		if (response == null) {
			Toast.makeText(intro.getBaseContext(), intro.getString(R.string.err_log),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Each failure while reading the entity gets the same err_log toast as a missing
				// response.
				intro.parseLoginResponse(response.getEntity());
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(intro.getBaseContext(), intro.getString(R.string.err_log),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Toast.makeText(intro.getBaseContext(), intro.getString(R.string.err_log),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (IOException e) {
				Toast.makeText(intro.getBaseContext(), intro.getString(R.string.err_log),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	@Override
	protected HttpResponse doInBackground(String... params) {

		// Runs off the UI thread, so no views are touched on this path.
		return login(params);
	}

	@Override
	protected void onPostExecute(HttpResponse result) {

		handleResponse(result);
	}

}
