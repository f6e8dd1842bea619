/*
 * Reports whether the primary external storage is mounted and how many bytes are free on it.
 */
package org.teltevik.reformation.Common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

	/** 
	 * Check External Storages
	 * 
	 */
	public static boolean isExternalStorageMounted(){
		// A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as not mounted here.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		  return true;
		}
		  return false;
	}
	
	
	/****************************************************
	 * Returns the available external storage size in bytes,
	 * or -1 if it is not mounted.
	 ****************************************************/
	public static long getAvailableExternalStorageSize(){
	  long freeSpace = 0;
	  if(isExternalStorageMounted()){
	    File path = Environment.getExternalStorageDirectory();
	          StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	          long availableBlocks = stat.getAvailableBlocks();
	          // Both factors are long, so the product does not overflow int; for example 250000
	          // free blocks of 4096 bytes give 1024000000.
	          freeSpace = availableBlocks*blockSize;
	          
	  }else{
	    freeSpace = -1;
	  }
	  return freeSpace;
	}
	
}
