/*
 * Entry screen: it makes sure the app's data folder and reformation.xml exist, either by
 * downloading them or by checking them for updates, and it shows how many days are left in a
 * 30-day window since the last stored login. It also offers a full-screen login popup. onCreate
 * binds the views and then calls checkLoginStatus, which reads them. A login from the popup goes
 * through LoginTask. parseLoginResponse turns the JSON reply into a result code for
 * handleResultCode. On success, that method stores a new login timestamp, dismisses the popup that
 * showLoginPopup created, and starts Main.
 */
package org.teltevik.reformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;

public class Intro extends Activity {
	
	private String logTag = "### Intro ###";
	ImageButton admissionButton, passButton;
	TextView countView, dateView;
	private View.OnTouchListener buttonTouchListener = new IntroButtonTouchListener(
			this);
	/**
	 * Stays at -1 when no login date is stored, so checkLoginStatus still treats the window as
	 * expired and disables the pass button.
	 */
	long remainingDays = -1;
	Display display;
	RelativeLayout rootLayout;
	/**
	 * Static handle to the most recently created Intro, assigned in onCreate.
	 */
	public static Activity currentActivity;
	/**
	 * Created by showLoginPopup. The success branch of handleResultCode dismisses it, so that
	 * branch expects the popup to have been shown first.
	 */
	PopupWindow loginPopup;

	/**
	 * Builds a TLS context with default key managers, trust managers and randomness, then
	 * registers an https scheme on port 443 in the given client's own scheme registry. It returns
	 * a new DefaultHttpClient that shares that connection manager and its params, or null if any
	 * step throws.
	 */
	HttpClient getHttpsClient(HttpClient client) {
		HttpClient ret = null;
		try {
			SSLContext ssl_context = SSLContext.getInstance("TLS");
			ssl_context.init(null, null, null);
			SSLSocketFactory ssf = new TlsSocketFactory(ssl_context);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 443));
			ret = new DefaultHttpClient(ccm, client.getParams());

		} catch (Exception ex) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Result codes follow the Korean comment in parseLoginResponse. Any code not listed shows the
	 * server's message, with literal backslash-n pairs turned into real line breaks.
	 */
	private void handleResultCode(int resultCode, String resultMessage) {
		switch(resultCode)
		{
			case 0:
				// The timestamp is stored in the same pattern that checkLoginStatus reads back and
				// cuts to its first 10 characters.
				CommonUtil.saveSecureValue(getBaseContext(), "LOGIN", CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss"));
				loginPopup.dismiss();  
				// Move to Main activity
				Intent newIntent = new Intent(getBaseContext(), Main.class);
				newIntent.putExtra("checkUpdate", true);
				startActivity(newIntent);
				// Terminate current activity
				finish();
				break;
			case 2:
				showToast(this, getString(R.string.err_log_id));
				break;
			case 3:
				showToast(this, getString(R.string.err_log_pw));
				break;
			case 99:
				showToast(this, getString(R.string.err_log));
				break;
			default:
				showToast(this, resultMessage.replace("\\n", "\n"));
				break;
		}
	}
	
	/**
	 * Reads the whole body as UTF-8 and joins the lines with no separator. An empty body shows an
	 * empty toast. Otherwise all four JSON keys must be present and OUT_RESULT must parse as an
	 * int; if not, the exception is printed and nothing is shown to the user.
	 */
	void parseLoginResponse(HttpEntity resEntity) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"));
		String line = null;
		String result = "";
		while((line = reader.readLine()) != null)
		{
			result += line;
		}
		try {
			if(result.equals("")){
				showToast(this, result);
			}else{
				Log.e(logTag, "### result : " + result);
				JSONObject jsonObj = new JSONObject(result);
				String resultCode = jsonObj.getString("OUT_RESULT");
				String lifeSeqNum = jsonObj.getString("OUT_LIFE_SEQ_NO");
				String resultName = jsonObj.getString("OUT_NAME");
				String resultMessage = jsonObj.getString("OUT_MSG");
				// 0:정상, 2:유저없음, 3:패스 워드 틀림, 99:예외 처리 오류
				handleResultCode(Integer.parseInt(resultCode), resultMessage);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showToast(Context context, String message)
	{
		// Long toast, centered on both axes.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
	
	/**
	 * Only starts LoginTask with the id and password. Any I/O exception is printed and swallowed,
	 * so the caller gets no failure signal.
	 */
	void login(String id, String pwd)
	{
		 try {
			requestLogin(id, pwd);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void checkLoginStatus()
	{
		// check data folder whether exist or not
		File chkFile = new File(AppPaths.appDir + "reformation.xml");
	
		// if has no downloaded data yet
		if(!chkFile.exists()){
			String sdImagePath = AppPaths.appDir;
			File folder = new File(sdImagePath);
			// The folder is created before any download so the files have somewhere to land.
			folder.mkdirs();
			if(AppUtil.isNetworkAvailable(this)){
				// Downloads synchronously. Only on success is the current data version recorded
				// under the APPL key.
				Boolean releaseResult = CommonUtil.downloadUpdates(this, false);
				if(releaseResult)
				{
					CommonUtil.writeVersion("APPL", AppPaths.dataVersion);
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.app_name));
					// The non-cancelable alert leaves IntroDialogListener to handle the OK press.
					builder.setMessage(getString(R.string.alert_neterror)).setCancelable(false)
							.setNegativeButton(getString(R.string.message_ok), new IntroDialogListener(this));
					builder.create().show();
				}
			}else{
				// First run with no network only shows a toast and keeps going with no data.
				Toast.makeText(getApplicationContext(), getString(R.string.alert_init),Toast.LENGTH_SHORT).show();
			}
		// has downloaded data already (check update)
		}else{
			// check data update
			Boolean download = false;
			// Without a network the update is skipped and download stays false, so the version is
			// left unchanged.
			if(AppUtil.isNetworkAvailable(this))
				download = CommonUtil.downloadUpdates(this, false);
			// downloading is finished
			if(download)
			{
				Log.i(logTag, "# Conf.VERSION_TYPE_APPL:APPL Conf.CURR_VER:" + AppPaths.dataVersion);
				CommonUtil.writeVersion("APPL", AppPaths.dataVersion);
			}
		}
		
		String loginDate = CommonUtil.readSecureValue(getBaseContext(), "LOGIN");

		if(!AppUtil.nullToEmpty(loginDate).equals(""))
		{
			String currDate = CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss");
			// 30-day window: if daysBetween gives 12, remainingDays is 18 and the view shows
			// "D-18". If it gives 35, remainingDays is -5 and the view shows "D+5".
			remainingDays = 30 - CommonUtil.daysBetween(loginDate, currDate);
			if(remainingDays < 0)
				countView.setText("D+" + -remainingDays);
			else
				countView.setText("D-" + remainingDays);
			// The first 10 characters of the stored "yyyy-MM-dd HH:mm:ss" value are the date part.
			dateView.setText("[마지막 인증일자 : " + loginDate.substring(0, 10) + "]");
		}
		// Reached with -1 when there is no stored login, so both expiry and no login record
		// disable and grey out the pass button.
		if (remainingDays < 0) {
			passButton.setEnabled(false);
			passButton.setColorFilter(new LightingColorFilter(Color.GRAY, Color.TRANSPARENT));
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        // Applied only above Gingerbread. permitAll lifts StrictMode thread checks for the
        // synchronous disk and network work that checkLoginStatus does on this thread. The
        // portrait lock is set only here as well.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
          StrictMode.setThreadPolicy(policy); 
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.intro);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Must run before checkLoginStatus, which builds its paths from AppPaths.appDir.
		AppPaths.initPaths(getBaseContext());
		currentActivity = this;
    	display = AppUtil.getDefaultDisplay(this.getBaseContext());

    	rootLayout = (RelativeLayout) findViewById( R.id.relativeLayout );
		admissionButton = (ImageButton)findViewById(R.id.btn_admission);
		passButton = (ImageButton) findViewById(R.id.btn_pass);
		admissionButton.setOnTouchListener(buttonTouchListener);
		passButton.setOnTouchListener(buttonTouchListener);
		countView = (TextView) findViewById(R.id.textViewCount);
		dateView = (TextView) findViewById(R.id.textViewDate);
		
		// Called last because it writes to countView, dateView and passButton, which are bound
		// just above.
		checkLoginStatus();
    }

	final void showLoginPopup() {

		View view = View.inflate(getApplicationContext(), R.layout.login, null);
  		// Full-screen and focusable, so the text fields inside can take input.
  		loginPopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
  				LayoutParams.FILL_PARENT, true);

  		// 뒤로가기 버튼Cancle하게 하기 위해서 사용자가 따로 그린 배경을 설정해줘야 한다.
  		loginPopup.setBackgroundDrawable(new ColorDrawable());
  		// Anchored at the top of rootLayout, which onCreate must already have bound.
  		loginPopup.showAtLocation(rootLayout, Gravity.TOP, 0, 0);

  		EditText input_id = (EditText) view.findViewById(R.id.input_id);
  		EditText input_pw = (EditText) view.findViewById(R.id.input_pw);
  		ImageButton admiButton = (ImageButton) view.findViewById(R.id.btn_login_admission);
  		// Button 적용
  		admiButton.setOnTouchListener(new LoginTouchListener(this, admiButton, input_id,
  				input_pw));
  		// Close 버튼적용
  		ImageButton cancelButton = (ImageButton) view
  				.findViewById(R.id.bt_login_close);
  		// Close button handled by DismissTouchListener.
  		cancelButton.setOnTouchListener(new DismissTouchListener(this, cancelButton));
  	}


	private void requestLogin(String id, String pw) throws IOException
	{
		// A new task is built for each request; the request runs through LoginTask, whose result
		// eventually reaches parseLoginResponse.
		LoginTask loginTask = new LoginTask(this);
		loginTask.execute(id, pw);
	}
	
}
