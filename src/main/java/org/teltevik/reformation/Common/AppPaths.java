package org.teltevik.reformation.Common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/****************************************************
 * 애플리케이션 데이터 경로와 상태
 */
public class AppPaths {

	/** 데이터 폴더: SD 카드에 reformation.db가 있으면 SD 카드, 아니면 내장 메모리 */
	public static String appDir = "";

	/** 앱 전용 파일 폴더 (표지 이미지, 페이지 파일) */
	public static String filesDir = "";

	/** 언어 필터: ALL, KOR, ENG */
	public static String languageFilter = "ALL";

	/** 마지막으로 받은 카탈로그 버전 */
	public static String dataVersion = "";

	public static void initPaths(Context context) {
		String storage = AppUtil.findAdditionalStoragePath(context);
		if (!new File(storage + "/" + ".reformation" + "/" + "reformation.db").isFile()) {
			storage = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		appDir = storage + "/" + ".reformation" + "/";
		filesDir = context.getFilesDir().getAbsolutePath() + "/";
	}
}
