/*
 * Book shelf screen: it parses reformation.xml into the static currentBooks, filters it by
 * language, shows it in a grid, and handles book download, deletion, app update and moving saved
 * data between storage locations. onCreate binds every button to one MainTouchListener,
 * initializes AppPaths, then calls loadBooks, which starts CheckVersionTask and calls
 * refreshBookList. A book download runs confirmDownload, then downloadBook, which opens
 * DownloadFile with request code 1; a successful result is unzipped on a background thread. The
 * APK update uses request code 2 and hands the file to the package installer. selectedIndex must
 * point into the current, possibly filtered, currentBooks.
 */
package org.teltevik.reformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;
import org.teltevik.reformation.Common.DownloadFile;

public class Main extends Activity {
	
	String logTag = "### Main ###";
	private GridView bookList;
	boolean deleteMode = false;
	/**
	 * Replaced each time loadBooks runs. After filtering it holds only the matching entries, so
	 * indexes such as selectedIndex refer to the filtered list.
	 */
	static BookData currentBooks;
	BookAdapter bookAdapter;
	private View.OnTouchListener buttonTouchListener = new MainTouchListener(this);
	private DialogInterface.OnClickListener downloadClickListener = new ConfirmClickListener(this);
	ImageButton reloadButton, deleteButton, bannerButton, appUpdateButton;
	ImageButton langButton, langKorButton, langEngButton, sdButton;
	ProgressDialog progressDialog;
	String downloadResult = "";
	int selectedIndex;
	/**
	 * Reallocated in refreshBookList with one all-false entry per book in currentBooks.
	 */
	boolean[] updateFlags;
	String selectedProjectSeq;
	String downloadFilePath = "";
	String downloadFileName = "";
	/**
	 * showSaveLocation sets this to false when the database file is found on additional storage.
	 */
	Boolean internalStorage = true;
	private DialogInterface.OnClickListener saveDataClickListener = new SaveDataClickListener(this);
	
	/**
	 * Handler built around this activity, created with the activity.
	 */
	Handler handler = new DismissHandler(this);
	
	/**
	 * "ALL" keeps every parsed entry whatever its status. Any other value keeps only entries whose
	 * status is "30" and whose language equals the argument. All eight parallel lists are copied
	 * at the same index so they stay aligned. For example, 5 parsed entries with 2 matches give a
	 * tempBooks of 2.
	 */
	void loadBooks(String language)
	{
  		currentBooks = CommonUtil.parseReformationXml(new File(AppPaths.appDir + "reformation.xml"));
  		// Starts the version check asynchronously before filtering; it works on this activity, not
  		// on the filtered data.
  		checkVersion();
  		if(!language.equals("ALL")){
  			BookData tempBooks = new BookData();
  			tempBooks.setApplVersion(currentBooks.getApplVersion());
  			for(int i = 0; i < currentBooks.getProjectSeqs().size(); i++)
  			{
  				if(currentBooks.getStatuses().get(i).equals("30") && currentBooks.getLanguages().get(i).equals(language))
  				{
  					tempBooks.addLanguage(currentBooks.getLanguages().get(i));
  					tempBooks.addListImg(currentBooks.getListImgs().get(i));
  					tempBooks.addPageFile(currentBooks.getPageFiles().get(i));
  					tempBooks.addProjectSeq(currentBooks.getProjectSeqs().get(i));
  					tempBooks.addStatus(currentBooks.getStatuses().get(i));
  					tempBooks.addTitle(currentBooks.getTitles().get(i));
  					tempBooks.addVersion(currentBooks.getVersions().get(i));
  					tempBooks.addZipFile(currentBooks.getZipFiles().get(i));
  				}
  			}
  			currentBooks = tempBooks;
  			refreshBookList();
  		}else
  			refreshBookList();
  	}
	
  	/**
  	 * Removes the book's files, leaves delete mode, restores the normal delete icon, and rebuilds
  	 * the grid.
  	 */
  	final void deleteBook(String projectSeq, String pageFile)
	{
		CommonUtil.deleteFiles(projectSeq, pageFile); 
		deleteMode = false;
		deleteButton.setImageResource(R.drawable.bt_delete);
		Toast.makeText(getApplicationContext(), getString(R.string.alert_deletefile), Toast.LENGTH_SHORT).show();
		refreshBookList();
	}

  	/**
  	 * Always returns true once the dialog is shown. The choice itself is handled by
  	 * AppUpdateClickListener or EmptyClickListener.
  	 */
  	boolean showUpdateDialog(Context context) {
  		new AlertDialog.Builder(context)
  				.setTitle(context.getString(R.string.app_name))
  				.setMessage(context.getString(R.string.message_apkupdate))
  				.setPositiveButton(context.getString(R.string.message_ok),
  						new AppUpdateClickListener(this))
  				.setNegativeButton(context.getString(R.string.message_cancel), new EmptyClickListener(this))
  				.show();
  		return true;
  	}
  	
  	private void checkVersion()
  	{
  		Log.e(logTag, "### checkVersion start ### ");
  		// A new task is created per call and run asynchronously.
  		CheckVersionTask cvTask = new CheckVersionTask(this); 
  		cvTask.execute();
  	}
  	
	/**
	 * Builds a fresh adapter and click listener on every call and resets updateFlags to match the
	 * current book count.
	 */
	final void refreshBookList() {		
		bookList = (GridView)findViewById(R.id.bookList);
		bookAdapter = new BookAdapter(this, this);
		bookAdapter.notifyDataSetChanged();
		bookList.setAdapter(bookAdapter);
		bookList.setOnItemClickListener(new BookItemClickListener(this));
		updateFlags = new boolean[currentBooks.getProjectSeqs().size()];
	}

  	private void unzipDownloadedFile() {
  		// Indeterminate progress dialog. RestartRunnable does the work on a new thread, away from
  		// the UI thread.
  		progressDialog = ProgressDialog.show(this, "", getBaseContext().getString(R.string.alert_unzip), true);
  		new Thread(new RestartRunnable(this)).start();
  	}
  	
  	final void downloadApk()
  	{
		// Request code 2 and this download folder must match the branch in onActivityResult that
		// rebuilds the same APK path.
		final String downloadUrl = "http://android1.example/reformation/" + "Reformation.apk";
		final String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
		final String downloadFileName = "Reformation.apk";
		Intent intent = new Intent().setClass(Main.this, DownloadFile.class);
		intent.putExtra("filePath", downloadPath);
		intent.putExtra("fileName", downloadFileName);
		intent.putExtra("downloadUrl", downloadUrl);
		startActivityForResult(intent, 2);
  	}
	
  	final void moveSaveData()
  	{
  		// Keep the screen on while moving the data
  		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  		progressDialog = ProgressDialog.show(this, "", getBaseContext().getString(R.string.savedata_move), true);
  		new Thread(new MoveDataRunnable(this)).start();
  	}

	/**
	 * Creates the selected book's folder, named by its project sequence under appDir, before
	 * asking. Cancel passes a null listener, so it only closes the dialog.
	 */
	public void confirmDownload() {
		File chkFile;
		chkFile = new File(AppPaths.appDir + currentBooks.getProjectSeqs().get(selectedIndex) + "/");
		chkFile.mkdirs();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getApplicationContext().getString(
				R.string.downZipfile_title));
		alert.setMessage(getApplicationContext().getString(
				R.string.downZipfile_message));
		alert.setPositiveButton(getApplicationContext().getString(
				R.string.message_download), downloadClickListener);
		alert.setNegativeButton(
				getApplicationContext().getString(R.string.message_cancel),
				null);
		alert.show();
	}

	public void downloadBook() {
		String fileName, downloadUrl, filePath;
		// The zip file name is both appended to the base URL and used as the local file name.
		fileName = currentBooks.getZipFiles().get(selectedIndex);
		downloadUrl = "http://android1.example/reformation/" + fileName;
		// The same folder that confirmDownload created, so DownloadFile can write there.
		filePath = AppPaths.appDir + currentBooks.getProjectSeqs().get(selectedIndex) + "/";
		Intent intent = new Intent().setClass(Main.this, DownloadFile.class);
		intent.putExtra("filePath", filePath);
		intent.putExtra("fileName", fileName);
		intent.putExtra("downloadUrl", downloadUrl);
		// Request code 1 routes the result to the unzip branch of onActivityResult.
		startActivityForResult(intent, 1);
	}
  
	// check internal memory, external memory
  	public void showSaveLocation()
  	{
  		File file;
  		String presentPath = "";
  		String targetPath = "";
  		// Only the presence of reformation.db under .reformation on additional storage decides
  		// which location counts as current.
  		file = new File(AppUtil.findAdditionalStoragePath(this.getBaseContext()) + "/" + ".reformation" + "/" + "reformation.db");

		if(file.isFile())
		{
			presentPath = "현재 저장위치 : 외장 메모리";
			targetPath = "저장될 위치 : 내장 메모리";
			internalStorage = false;
		}else
		{
			presentPath = "현재 저장위치 : 내장 메모리";
			targetPath = "저장될 위치 : 외장 메모리";
		}

		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getBaseContext().getString(R.string.savedata_title));
		// The message goes through Html.fromHtml, so newlines in the string resource are turned
		// into br tags to keep the line breaks.
		alert.setMessage(Html.fromHtml(presentPath + "<br/>" + targetPath + "<br/><br/>" + this.getBaseContext().getString(R.string.savedata_message).replaceAll("\n", "<br/>")));
		alert.setPositiveButton(getBaseContext().getString(R.string.message_ok),
				saveDataClickListener);
		alert.setNegativeButton(
				getString(R.string.message_cancel),
				null);
		alert.show();
  	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored. Only a downloadResult of "success" triggers
		// the follow-up step.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 1)
			{
				// These values are kept in fields for the unzip work started next.
				downloadResult = data.getStringExtra("downloadResult");
				downloadFilePath = data.getStringExtra("downloadFilePath");
				downloadFileName = data.getStringExtra("downloadFileName");
				if(downloadResult.equals("success"))
					unzipDownloadedFile();
			}else if (requestCode == 2)
			{
				downloadResult = data.getStringExtra("downloadResult");
				if(downloadResult.equals("success"))
				{
					File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + "Reformation.apk");
					// The app version from the parsed data is recorded before the installer is
					// launched.
					CommonUtil.writeVersion("APPL", currentBooks.getApplVersion());
					Intent install = new Intent();
					 
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setAction(Intent.ACTION_VIEW);
					install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The package-archive MIME type makes the system route the file to the package
					// installer, and finish then closes this screen.
					install.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
					startActivity(install);
					finish();
					
				}
			}
		}
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    setContentView(R.layout.main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		reloadButton = (ImageButton) findViewById(R.id.bt_reload);
		sdButton = (ImageButton) findViewById(R.id.bt_sd);
		deleteButton = (ImageButton) findViewById(R.id.bt_delete);
		bannerButton = (ImageButton) findViewById(R.id.bt_banner);
		appUpdateButton = (ImageButton) findViewById(R.id.bt_app_update);
		langButton = (ImageButton) findViewById(R.id.bt_lang);
		langKorButton = (ImageButton) findViewById(R.id.bt_lang_kor);
		langEngButton = (ImageButton) findViewById(R.id.bt_lang_eng);
		langKorButton.setColorFilter(new LightingColorFilter(Color.LTGRAY, Color.TRANSPARENT));
		langEngButton.setColorFilter(new LightingColorFilter(Color.LTGRAY, Color.TRANSPARENT));
		
		// Set up listener
		reloadButton.setOnTouchListener(buttonTouchListener);
		sdButton.setOnTouchListener(buttonTouchListener);
		deleteButton.setOnTouchListener(buttonTouchListener);
		bannerButton.setOnTouchListener(buttonTouchListener);
		appUpdateButton.setOnTouchListener(buttonTouchListener);
		langButton.setOnTouchListener(buttonTouchListener);
		langKorButton.setOnTouchListener(buttonTouchListener);
		langEngButton.setOnTouchListener(buttonTouchListener);
		
		// Hidden at start; other code can show it when an update is found.
		appUpdateButton.setVisibility(View.GONE);
		
		// Init Configuration
		AppPaths.initPaths(this.getBaseContext());
		
		loadBooks(AppPaths.languageFilter);

		// External storage is empty
		if(AppUtil.findAdditionalStoragePath(this.getBaseContext()).equals("")){
			sdButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key shows the shutdown dialog and returns that helper's result instead of the
		// default back behavior.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			return AppUtil.showShutdownDialog(this);
		}
		
		return super.onKeyDown(keyCode,event);
	}
	
}
