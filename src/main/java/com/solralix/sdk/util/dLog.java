package com.solralix.sdk.util;

import android.util.Log;

import com.solralix.sdk.moneytree.solraLixAgent;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MoneyTree's log switch: d and i are written only while DEBUG is on, errors always. With DEBUG on,
 * writeToSdLog also appends a timed line to the SDK's log file (the task timer's trace), which
 * deleteSdLogs removes.
 */
public class dLog {

	public static boolean DEBUG = false;

	public static final String SD_LOG_NAME = "moneytree_log.txt";

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static File getSdLogFile() {
		return new File(Utils.getEnviroFilePath(solraLixAgent.app), SD_LOG_NAME);
	}

	public static synchronized void writeToSdLog(String msg) {
		if (!DEBUG || solraLixAgent.app == null) {
			return;
		}
		File file = getSdLogFile();
		file.getParentFile().mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\n");
		} catch (Exception e) {
			Log.e("dLog", "write sd log: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static synchronized void deleteSdLogs() {
		if (solraLixAgent.app != null) {
			getSdLogFile().delete();
		}
	}
}
