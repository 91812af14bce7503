/*
 * Keeps crash logs under a directory on external storage and uploads them. dumpLine and
 * dumpException write text through a lazily created LogWriter. sendFiles uploads the files of a
 * FileManager that initFileManager must create first, and deleteFiles removes them. Each dump and
 * send call replaces the shared extras map that sendFiles hands to the Uploader.
 * getSecondsSinceSend keeps a timestamp in the default SharedPreferences.
 */
package com.zentero.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public final class ErrorLogUtil {
	private final String TAG = "errorLogUtil";
	
	public static final String CRASH_DIR = Environment
			.getExternalStorageDirectory().toString() + "/CrashCatcher/";
	public static String LOG_TYPE = "ErrorLog";
	public static String LOG_NAME = "ErrorLog";
	
	private String uploadUrl = "http://crashlog.example/upload/do";
	
	Context context = null;
	
	private LogWriter logWriter = null;
	private HashMap extras = null;
	private FileManager fileManager = null;
	
	public ErrorLogUtil(Context c) {
		context = c;
	}

	/**
	 * Creates the writer on first use and then reuses it, so CRASH_DIR and LOG_NAME are read only
	 * once.
	 */
	private void initLogWriter() {
		if (logWriter==null) {
			logWriter = new LogWriter(this, CRASH_DIR, LOG_NAME);
		}
	}
	public final void initFileManager() {
		if(fileManager == null) {
			fileManager = new FileManager(this, CRASH_DIR);
		}
	}
	/**
	 * Returns false for a null line or when the writer reports failure, and true otherwise. The
	 * do-while(false) block lets each check leave early with break.
	 */
	public final boolean dumpLine(String line, HashMap ext) {
		boolean res = false;		
		
		do {
			if (line == null) {
				LogUtil.w(TAG, "dumpLog, ex is null!");
				break;
			}
			initLogWriter();
			extras = ext;
			if (!logWriter.dumpSingleLine(line, ext)) {
				LogUtil.w(TAG, "dumpLog, dumpSingleLine failed!");
				break;
			}
			res = true;
		} while(false);
		
		return res;
	}

	/*
	 * return true if dump success, else failed.
	 */
	public final boolean dumpException(Throwable ex, HashMap ext) {		
		boolean res = false;		
		do {
			if (ex ==null) {
				LogUtil.w(TAG, "dumpLog, ex is null!");
				break;
			}
			initLogWriter();
			extras = ext;
			StringBuffer errorReport = new StringBuffer();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// Writes the trace of ex, then walks getCause to write the trace of each nested cause
			// into the same string, which is stored as one entry.
			ex.printStackTrace(pw);
			Throwable cause = ex.getCause();
			while(null != cause) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();		
			errorReport.append(sw.toString());
			if (!logWriter.dumpSingleLine(errorReport.toString(), ext)) {
				LogUtil.w(TAG, "dumpLog, dumpSingleLine failed!");
				break;
			}
			res = true;
		} while(false);

		return res;
	}

	public final boolean sendFiles(HashMap ext) {
		boolean res = false;
		extras = ext;
		
		try {			
			if(fileManager != null) {
				// drop entries that are missing or no longer regular files
				for (int i = 0; i < fileManager.files.length; i++) {
					if (fileManager.files[i] == null) {
						LogUtil.w(TAG, "updateFilesInfo, file: " + i + " null.");
					} else if (!fileManager.files[i].isFile()) {
						LogUtil.w(TAG, "updateFilesInfo, file: " + i + " not file.");
						fileManager.files[i] = null;
					} else if (!fileManager.files[i].exists()) {
						LogUtil.w(TAG, "updateFilesInfo, file: " + i + " not exits.");
						fileManager.files[i] = null;
					}
				}
			}
			Uploader uploader = new Uploader();
			int count = 0;
			// This count needs fileManager, so if initFileManager was never called, the
			// NullPointerException here is caught and the method returns false.
			for (int i=0; i<fileManager.files.length; i++) {
				if (fileManager.files[i]!=null) {
					count ++;
				}
			}
			LogUtil.w(TAG, "sendFiles, files num are : " + count);
			UploadFile[] postFiles = new UploadFile[count];
			//add the files
			int file_num = 0;
			// Pairs each of the count slots with the next non-null entry: files [a, null, b] gives
			// file_num 0 and then 2. The inner loop ends because count equals the number of
			// non-null entries.
			for(int i=0; i<postFiles.length;) {
				long dateTaken = System.currentTimeMillis();//取出时间
				LogUtil.w(TAG, "sendFiles, dateTaken is : " + dateTaken);
				while(true) {
					if (fileManager.files[file_num] != null) {
						break;
					} else {
						file_num ++;
					}
				}
				LogUtil.w(TAG, "sendFiles, file_num is : " + file_num);
				// The upload name joins the stored name, the current milliseconds and the slot, so
				// "log", 1000 and slot 1 give "log10001".
				postFiles[i] = new UploadFile(fileManager.fileNames[file_num] + dateTaken + i, fileManager.files[file_num]);
				i++;
				file_num ++;
			}
			// Without a network nothing is uploaded and the result is false, and an upload
			// exception also ends as false through the catch.
			if (Uploader.isNetworkAvailable(context)) {
				if (!uploader.upload(uploadUrl, extras, postFiles)) {
					res = false;
				} else {
					res = true;
				}
			} else {
				//没有网络 或者 网络不可用
				res = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			res = false;
		}
		
		if (res) {
			LogUtil.w(TAG, "sendFiles success.");
		} else {
			LogUtil.w(TAG, "sendFiles failed.");
		}

		return res;
	}

	/**
	 * Returns whole seconds since the stored SEND_TIME. The first call finds the default "0",
	 * stores the current time and returns 0, and this method never writes the key again. For
	 * example, a stored 1000 and a current 1060 give 60.
	 */
	public final int getSecondsSinceSend() {
		
		int res = 0;
		
		SharedPreferences settings = PreferenceManager
		.getDefaultSharedPreferences(context);

		String TIME_KEY = "SEND_TIME";
		String TIME_DEFALUT_VALUE = "0";
		
		String time = settings.getString(TIME_KEY, TIME_DEFALUT_VALUE);
		
		if (time.equals(TIME_DEFALUT_VALUE)) {
			//第一次时间.
			long seconds = System.currentTimeMillis() / 1000;
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(TIME_KEY, Long.toString(seconds));
			editor.commit();
			res = 0;
		} else {
			//不是第一次了。
			long olderSeconds = Long.parseLong(time);
			long nowSeconds = System.currentTimeMillis() / 1000;
            res = (int)(nowSeconds - olderSeconds); // 大约: 2^31 = 2147483647 一共可以计数到 2147483647 秒
		}
		
		return res;
	}
	
	/**
	 * Deletes each slot holding an existing regular file. The result is true only if every slot
	 * held one, so a slot that sendFiles set to null makes it false even after the others are
	 * deleted. It is also false when fileManager or its array is null.
	 */
	public final boolean deleteFiles() {
		boolean res = false;		
		if (fileManager!=null) {
			if (fileManager.files != null) {
				boolean allDeleted = true;
				for (int i = 0; i < fileManager.files.length; i++) {
					if (fileManager.files[i] != null && fileManager.files[i].isFile() && fileManager.files[i].exists()) {
						LogUtil.w(TAG, "deleteFiles, file name : " + fileManager.files[i].getName());
						fileManager.files[i].delete();
					} else {
						allDeleted = false;
					}
				}
				if (allDeleted) {
					LogUtil.w(TAG, "deleteFiles, success.");
					res = true;
				} else {
					LogUtil.w(TAG, "deleteFiles, failed, not all delete.");
					res = false;
				}
			} else {
				LogUtil.w(TAG, "deleteFiles, mFiles == null.");
				res = false;
			}
		} else {
			LogUtil.w(TAG, "deleteFile, mFileManager == null, failed.");
			res = false;
		}
		return res;
	}
}
