package org.teltevik.reformation.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;
import org.teltevik.reformation.R;

/****************************************************
 * 전체 애플리케이션에서 활용되는 유틸리티
 */
public class AppUtil {

	/**
	 * Read input stream and convert to String
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String readStream(InputStream in) throws IOException {
		
		/** String Buffer */
		StringWriter writer = null;
		
		if (in != null) {
			/** Writer string */
			writer = new StringWriter();
			
			/** Read char array */
			char[] buffer = new char[1024];
			
			try {
				Reader reader = new BufferedReader(new InputStreamReader(in,
						"UTF-8"));
				int n;
				
				/** Read data from Buffer */
				while ( (n = reader.read(buffer) ) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			
			return writer.toString();
		} else {
			return "";
		}
	}

	
	/****************************************************
	 * Copy Files and Directories
	 * 
	 * @param Source Directory
	 * @param Destination Directory
	 * 
	 * @throws IOException
	 * 
	 ****************************************************/
	public static void copyTree(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			if (!dst.exists()) {
				dst.mkdir();
			}

			String list[] = src.list();

			for (int i = 0; i < list.length; i++) {
				copyTree(new File(src, list[i]), new File(dst, list[i]));
			}
		} else {
			copyFile(src, dst);
		}
	}

	/**
	 * 파라미터의 디렉토리 삭제
	 * 
	 * @param path 삭제할 디렉토리 경로
	 */
	public static void deleteRecursive(String path) {
		// 디렉토리를 찾아서 삭제
		File fl = new File(path);

		for (File f : fl.listFiles()) {
			Log.i("## Delete File ##", "File : " + f.getAbsolutePath());
			if (f.isDirectory())
				deleteRecursive(f.getAbsolutePath());
			else
				f.delete();
		}

		fl.delete();
	}

	/**
	 * Extracts a zip file into the destination directory
	 * 
	 * @param srcZip
	 * @param strDestDir
	 * @return <code>false</code> if the archive could not be read or written to its end
	 */
	public static boolean unzip(String srcZip, String strDestDir) {

		try {

			/** Input file change to ZipFile format */
			FileInputStream fis = new FileInputStream(srcZip);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

			ZipEntry ze = null;
			String basePath = new File(strDestDir.length() == 0 ? "." : strDestDir).getCanonicalPath();

			while ((ze = zis.getNextEntry()) != null) {
				String name = ze.getName();
				
				File f = new File(strDestDir + name);
				String targetPath = f.getCanonicalPath();
				if (!targetPath.equals(basePath)
						&& !targetPath.startsWith(basePath + File.separator)) {
					Log.w("## Unzip ##", "Skipping entry outside destination: " + name);
					continue;
				}
				if (ze.isDirectory()) {
					// Create Directory
					f.mkdirs();
				} else {
					/** 바이트 데이터 */
					int size;
					/** Buffer Size */
					byte[] buffer = new byte[1024];

					// an archive need not list the folders of its files
					new File(targetPath).getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(f);
					BufferedOutputStream bos = new BufferedOutputStream(fos,
							buffer.length);

					while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer, 0, size);
					}

					zis.closeEntry();
					bos.flush();
					bos.close();
				}

			}

			zis.close();
			return true;
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 클라이언트 네트워크 환경을 확인한다.
	 * 
	 * @param context
	 * 
	 * @return <code>true</code>: 접속 가능
	 *         <code>false</code>: 접속 불가
	 */
	public static boolean isNetworkAvailable(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifiAvailable = wifiInfo.isAvailable();
		boolean wifiConnected = wifiInfo.isConnected();
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean mobileAvailable =false;
		boolean mobileConnected =false;
		if (null != mobileInfo) {
			mobileAvailable = mobileInfo.isAvailable();
			mobileConnected = mobileInfo.isConnected();
		}
		
		boolean wimaxConnected =false;
		if ((!wifiConnected) && (!mobileConnected)
				&& (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIMAX))) {
				NetworkInfo wimaxInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				try {
					wimaxConnected = wimaxInfo.isConnected();
				} catch (Exception e) {
					Log.e("### Util Connect ###",
							e.getMessage() + "");
				}
		}
		
		if ((wifiConnected) && (wifiAvailable))
			return true;
		else if ((mobileAvailable) && (mobileConnected))
			return true;
		else if (wimaxConnected)
			return true;

		return false;
	}

	/**
	 * 기본 Display를 반환한다.
	 */
	public static Display getDefaultDisplay(Context context) {

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}
	
	/****************************************************
	 * 파일 복사하기
	 * 
	 * @param Source file
	 * @param Destination file
	 ****************************************************/
	public static void copyFile(File src, File dst) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();

			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}

	}
	
	/**
	 * 해당 파일 삭제
	 * 
	 * @param filepath
	 *            : 삭제할 파일의 절대 경로
	 */
	public static void deleteFile(String filepath) {
		File file = new File(filepath);

		if (file.exists()) {
			file.delete();
		}

	}
	
	/**
	 * URL의 내용을 로컬 파일로 내려받는다. 응답에 "html"이 들어 있으면 저장하지 않고 false를 반환한다.
	 */
	public static boolean downloadFile(String baseUrl, String localUrl) {
		URL url;
		try {
			url = new URL(baseUrl);
			File file = new File(localUrl);
			long startTime = System.currentTimeMillis();

			InputStream test = url.openConnection().getInputStream();
			boolean check = false;
			if (AppUtil.readStream(test).indexOf("html") > 0) {
				check = false;
			} else {
				check = true;
			}
			if (check) {
				InputStream is = url.openConnection().getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);

				int current = 0;
				/* Read bytes to the Buffer until there is nothing more to read(-1). */
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baf.toByteArray());
				fos.close();

				Log.d("getDownloadFile",
						"download ready in"
								+ ((System.currentTimeMillis() - startTime) / 1000)
								+ " sec " + file.getAbsolutePath());
				is.close();
				test.close();
				return true;
			} else {
				test.close();
				return false;
			}

		} catch (IOException e) {
			Log.d("getDownloadFile", "Error: " + e);
		}
		return false;
	}

	
	/**
    * 종료 대화상자를 보여준다.
    * 
    * @param context
    * @return 항상 <code>true</code>
	*/
	public static boolean showShutdownDialog(Context context) {
		
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.app_name))
		.setMessage(context.getString(R.string.shutdown_message))
		.setPositiveButton(context.getString(R.string.message_ok), new ExitClickListener())
		.setNegativeButton(context.getString(R.string.message_cancel), new CancelClickListener()).show();
		
		return true;
	}
	
	static SecretKeySpec secretKey = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
    static FileCipher fileCipher = new FileCipher(secretKey);
	
	/****************************************************
	 * Copy Files and Directories, encrypting each file
	 * 
	 * @param Source Directory
	 * @param Destination Directory
	 * 
	 * @throws IOException
	 * 
	 ****************************************************/
	
	public static void copyTreeEncrypted(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			if (!dst.exists()) {
				dst.mkdir();
			}

			String list[] = src.list();

			for (int i = 0; i < list.length; i++) {
				copyTreeEncrypted(new File(src, list[i]), new File(dst, list[i]));
			}
		} else {
			copyEncrypted(src, dst);
		}
	}

	/** String null을 ""로 처리해준다 */
	public static String nullToEmpty(String text) {
		if (text == null) {
			return "";
		}
		return text;
	}
	
	/**
	 * SD Card 위치
	 * @param context
	 */
	public static String findAdditionalStoragePath(Context context) {
	    //First get the normal SD card path
		String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    String strPath = "";
	    
	    FileInputStream fis = null;
	    InputStreamReader isr = null;
	    BufferedReader br = null;
	    
	    try {
	    	if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
	        	File[] tempDirs =  ContextCompat.getExternalFilesDirs(context, null);
	        	if(tempDirs.length>1 && tempDirs[1]!=null){
	        		strPath = tempDirs[1].getAbsolutePath();
	        		Log.e("Util", "## tempDirs:"+tempDirs[1]);
	        	}else{
	        		Log.e("Util", "## tempDirs.length:"+tempDirs.length);
	        		strPath = "";
	        	}
	    	}else{
	    		fis = new FileInputStream("/proc/mounts");
		    	isr = new InputStreamReader(fis);
		    	br = new BufferedReader(isr);
	    	    while(true){
	    	        String readLine = br.readLine();
	    	        
	    	        if (readLine==null){
	    	        	strPath = "";
	    	        	break;
	    	        }
	    	        String[] tokens = readLine.split(" |,");
	    	        
	    	        if ( tokens[2].equals("tmpfs") == true ) continue;    // skipping tmpfs
	    	        
	    	        if(tokens[0].contains("/dev") == false && tokens[0].contains("/mnt") == false  )   continue;                  // skipping if device is not contain /dev or /mnt
	    	        
	    	        // mount_point contains - possible external sd card.
	    	        if ( tokens[0].contains("/dev/block/vold") && tokens[3].equals("rw") ) {
	    	            if ( tokens[1].contains("asec") == true || tokens[1].contains("discard") == true || tokens[1].equals(defaultPath) )   continue;    // skipping internal path or secure folder or default path
	    	            strPath = tokens[1];
	    	            break;
	    	        }
	    	    }
	    	}
	    } catch (FileNotFoundException e){
	        Log.e("Util", "getAddtionalExternalStoragePath : " + e.toString());
	    } catch (IOException ioex) {
	    	Log.e("Util", "getAddtionalExternalStoragePath : " + ioex.toString());
	    } finally {
	    	try {
				if(br!=null) br.close();
		    	if(isr!=null) isr.close();
		    	if(fis!=null) fis.close();    
			} catch (IOException e) {
			}
	    }
	    
		Log.e("Util", "## strPath:"+strPath);
	    return strPath;
	}	
	
	/**
	 * 파일을 암호화하여 복사한다.
	 */
	public static void copyEncrypted(File sourceFile, File destFile) throws IOException {
        try{
        	fileCipher.encryptFile(sourceFile, destFile);
        }catch(Exception e){
          	   e.printStackTrace();
        }
	}
}
