/*
 * Static helpers behind the book data: SAX parsing of the catalogue and of per-book page files, a
 * catalogue update that also fetches covers and page files, and small stores for versions, last
 * pages, bookmarks and encrypted values. File paths are built from the shared AppPaths.appDir and
 * AppPaths.filesDir, so AppPaths.initPaths must have set them before any file method runs.
 * Versions and last pages are read back from database tables through HexCrypto with HEX_KEY.
 * Bookmarks and encrypted values live in the private "bookmark" and "secure" preferences.
 */
package org.teltevik.reformation.Common;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.teltevik.reformation.BookData;
import org.teltevik.reformation.BookXmlHandler;
import org.teltevik.reformation.ProjectXmlHandler;
import org.xml.sax.helpers.DefaultHandler;

/****************************************************
 * 카탈로그, 버전, 책갈피, 인증일자 처리
 */
public class CommonUtil {

	/** 카탈로그, 책 zip, APK 폴더 */
	static final String DATA_URL = "http://android1.example/reformation/";
	/** 표지 이미지, 페이지 파일 폴더 */
	static final String CONTENT_URL = "http://content.example/books/";
	/**
	 * Key handed to HexCrypto when decoding the version and page columns read from the databases.
	 */
	static final int HEX_KEY = 19251948;

	/** 카탈로그(reformation.xml)를 읽는다. 없거나 읽을 수 없으면 빈 BookData */
	public static BookData parseReformationXml(File file) {
		// A parse failure, or a handler that built nothing, yields an empty BookData rather than
		// null, so a missing catalogue reads as zero books.
		BookXmlHandler handler = new BookXmlHandler();
		if (parseXml(file, handler) && handler.getBook() != null) {
			return handler.getBook();
		}
		return new BookData();
	}

	/** 페이지 파일(project XML)을 읽는다. 없거나 읽을 수 없으면 null */
	public static ParseResult parseItemXml(File file) {
		ProjectXmlHandler handler = new ProjectXmlHandler();
		// Unlike the catalogue, a page file that fails to parse gives null, so callers must check
		// before use.
		return parseXml(file, handler) ? handler.getProject() : null;
	}

	/**
	 * Any exception, from a missing file to malformed XML, is logged and turned into false; the
	 * handler may then hold partial results, which is why both callers discard it on false.
	 */
	private static boolean parseXml(File file, DefaultHandler handler) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(file, handler);
			return true;
		} catch (Exception e) {
			Log.e("### CommonUtil ###", "parse " + file + " : " + e);
			return false;
		}
	}

	/**
	 * 서버의 카탈로그를 확인한다. 버전이 다르거나 force이면 카탈로그를 바꾸고 표지와 페이지 파일을 받는다.
	 * 
	 * @return 데이터를 바꾸었으면 <code>true</code>
	 */
	public static boolean downloadUpdates(Context context, boolean force) {
		// The folder may not exist yet on a first run. The new catalogue goes to a temporary .new
		// file, so the current reformation.xml survives a failed or unchanged download.
		new File(AppPaths.appDir).mkdirs();
		File received = new File(AppPaths.appDir + "reformation.xml.new");
		// A failed download may leave a partial file, which is removed before giving up.
		if (!AppUtil.downloadFile(DATA_URL + "reformation.xml", received.getAbsolutePath())) {
			received.delete();
			return false;
		}
		BookData books = parseReformationXml(received);
		// Skips the update when the served version equals the one recorded under APPL, unless
		// force is set. This method never records APPL itself: the caller must call writeVersion
		// afterwards, or every later check sees a new version and downloads again.
		if (!force && books.getApplVersion().equals(readVersion("APPL"))) {
			received.delete();
			return false;
		}
		// Only at this point does the new catalogue replace reformation.xml.
		received.renameTo(new File(AppPaths.appDir + "reformation.xml"));
		// The cover and page-file lists are indexed in step with the project numbers, so they must
		// be at least as long. Each download's result is ignored, so a failed file is simply
		// missing afterwards.
		for (int i = 0; i < books.getProjectSeqs().size(); i++) {
			AppUtil.downloadFile(CONTENT_URL + books.getListImgs().get(i), AppPaths.filesDir + books.getListImgs().get(i));
			AppUtil.downloadFile(CONTENT_URL + books.getPageFiles().get(i), AppPaths.filesDir + books.getPageFiles().get(i));
		}
		AppPaths.dataVersion = books.getApplVersion();
		return true;
	}

	/**
	 * Updates the row for name and inserts one only when no row was updated, so repeated calls
	 * keep a single row per name.
	 */
	public static void writeVersion(String name, String version) {
		VersionDbAdapter db = new VersionDbAdapter(null).open();
		if (!db.updateVersion(name, version)) {
			db.insertVersion(name, version);
		}
		db.close();
	}

	static String readVersion(String name) {
		VersionDbAdapter db = new VersionDbAdapter(null).open();
		Cursor cursor = db.queryVersion(name);
		// Column 1 holds the version, decoded from hex with HEX_KEY; a name with no row reads as
		// an empty string.
		String version = cursor.getCount() > 0 ? decryptHex(cursor.getString(1)) : "";
		cursor.close();
		db.close();
		return version;
	}

	/** 책의 다운로드 버전 저장 */
	public static void saveBookVersion(Context context, String projectSeq, String version) {
		// A new row starts with last page "0"; saveLastPage does the reverse and starts a new row
		// with an empty version.
		PageDbAdapter db = new PageDbAdapter(context).open();
		if (!db.updateVersion(projectSeq, version)) {
			db.insertPage(projectSeq, version, "0");
		}
		db.close();
	}

	public static String readBookVersion(Context context, String projectSeq) {
		return readPageColumn(context, projectSeq, 1);
	}

	/** 책의 마지막 페이지 저장 */
	public static void saveLastPage(Context context, String projectSeq, String page) {
		PageDbAdapter db = new PageDbAdapter(context).open();
		if (!db.updatePage(projectSeq, page)) {
			db.insertPage(projectSeq, "", page);
		}
		db.close();
	}

	public static int readLastPage(Context context, String projectSeq) {
		String page = readPageColumn(context, projectSeq, 2);
		// An empty value, which is what a missing row gives, reads as page 0; any other value must
		// be a decimal number or parseInt throws NumberFormatException.
		return page.equals("") ? 0 : Integer.parseInt(page);
	}

	/**
	 * Column 1 holds the book version and column 2 the last page; both are decoded through
	 * decryptHex.
	 */
	private static String readPageColumn(Context context, String projectSeq, int column) {
		PageDbAdapter db = new PageDbAdapter(context).open();
		Cursor cursor = db.queryPage(projectSeq);
		String value = cursor.getCount() > 0 ? decryptHex(cursor.getString(column)) : "";
		cursor.close();
		db.close();
		return value;
	}

	private static String decryptHex(String hex) {
		// Turns the decoded bytes into a string with the platform's default charset.
		return new String(new HexCrypto().decrypt(hex, HEX_KEY));
	}

	/** 인증일자 등을 암호화하여 저장 */
	public static void saveSecureValue(Context context, String key, String value) {
		// The value is AES-encrypted and Base64-encoded before it is stored. An encryption failure
		// is only logged, so nothing new is stored and any earlier value under the key stays.
		try {
			context.getSharedPreferences("secure", Context.MODE_PRIVATE).edit()
					.putString(key, new AesCrypto().encrypt(value)).commit();
		} catch (Exception e) {
			Log.e("### CommonUtil ###", "saveSecureValue : " + e);
		}
	}

	public static String readSecureValue(Context context, String key) {
		// An absent key and a value that fails to decrypt both read as an empty string, so callers
		// cannot tell the two apart.
		String stored = context.getSharedPreferences("secure", Context.MODE_PRIVATE).getString(key, "");
		try {
			return stored.equals("") ? "" : new AesCrypto().decrypt(stored);
		} catch (Exception e) {
			Log.e("### CommonUtil ###", "readSecureValue : " + e);
			return "";
		}
	}

	public static String formatDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 두 일시("yyyy-MM-dd HH:mm:ss") 사이의 날 수. 읽을 수 없는 일시는 만료로 본다 */
	public static long daysBetween(String from, String to) {
		// The division truncates to whole days: 30 days minus one second is 2,591,999,000 ms,
		// which gives 29. An unparseable date returns Long.MAX_VALUE so it counts as expired, and
		// a to earlier than from gives a negative count.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return (format.parse(to).getTime() - format.parse(from).getTime()) / (24 * 60 * 60 * 1000L);
		} catch (ParseException e) {
			return Long.MAX_VALUE;
		}
	}

	public static void saveBookmark(Context context, String projectSeq, int page) {
		// Reads a copy of the set, edits it and writes the whole set back; adding a page already
		// marked or removing one not marked leaves it unchanged.
		Set<String> pages = bookmarks(context, projectSeq);
		pages.add("" + page);
		storeBookmarks(context, projectSeq, pages);
	}

	public static void removeBookmark(Context context, String projectSeq, int page) {
		Set<String> pages = bookmarks(context, projectSeq);
		pages.remove("" + page);
		storeBookmarks(context, projectSeq, pages);
	}

	public static boolean hasBookmark(Context context, String projectSeq, int page) {
		return bookmarks(context, projectSeq).contains("" + page);
	}

	/** 책갈피가 있는 페이지 번호, 오름차순 */
	public static ArrayList<String> listBookmarkedPages(Context context, String projectSeq) {
		ArrayList<Integer> pages = new ArrayList<Integer>();
		// Sorting as integers keeps numeric order: pages 9 and 10 come out as "9", "10", whereas
		// string order would put "10" first.
		for (String page : bookmarks(context, projectSeq)) {
			pages.add(Integer.valueOf(page));
		}
		Collections.sort(pages);
		ArrayList<String> result = new ArrayList<String>();
		for (Integer page : pages) {
			result.add("" + page);
		}
		return result;
	}

	private static Set<String> bookmarks(Context context, String projectSeq) {
		// The stored set is copied, so callers edit a separate set and never the instance the
		// preferences return; a book with no bookmarks gives an empty set.
		return new HashSet<String>(context.getSharedPreferences("bookmark", Context.MODE_PRIVATE)
				.getStringSet(projectSeq, new HashSet<String>()));
	}

	private static void storeBookmarks(Context context, String projectSeq, Set<String> pages) {
		// Replaces the whole set stored under projectSeq.
		context.getSharedPreferences("bookmark", Context.MODE_PRIVATE).edit().putStringSet(projectSeq, pages).commit();
	}

	/** 책 폴더(appDir + name)와 페이지 파일을 지운다 */
	public static void deleteFiles(String name, String pageFile) {
		// The book folder is removed only if it exists. An empty pageFile skips the second step,
		// since filesDir + "" would name filesDir itself.
		if (new File(AppPaths.appDir + name).isDirectory()) {
			AppUtil.deleteRecursive(AppPaths.appDir + name);
		}
		if (!pageFile.equals("")) {
			AppUtil.deleteFile(AppPaths.filesDir + pageFile);
		}
	}
}
