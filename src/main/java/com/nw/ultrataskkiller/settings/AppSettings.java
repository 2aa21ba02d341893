/*
 * Static access to three private SharedPreferences files: main settings, a package white list and
 * a process list. Each file is opened lazily on first use and cached in a static field, so later
 * calls reuse it whatever Context they pass. The white list and process list store package names
 * as keys, and membership is a contains check.
 */
package com.nw.ultrataskkiller.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class contains static methods to read/write application settings
 * 
 */
public final class AppSettings {
	/**
	 * Cached for the whole process after the first getMainPrefs call.
	 */
	private static SharedPreferences mainPrefs;
	private static SharedPreferences procListPrefs;
	private static SharedPreferences whiteListPrefs;

	private static SharedPreferences getMainPrefs(Context context) {
		if (mainPrefs == null) {
			mainPrefs = context.getSharedPreferences("com.nw.ultrataskkiller_preferences", Context.MODE_PRIVATE);
		}
		return mainPrefs;
	}

	public static int getFilter(Context context) {
		// Stored as a string, default "2"; a non-numeric value makes parseInt throw
		// NumberFormatException.
		String value = getMainPrefs(context).getString("key_filter", "2");
		return Integer.parseInt(value);
	}

	public static boolean isShowNotification(Context context) {
		return getMainPrefs(context).getBoolean("key_show_notification", true);
	}

	public static boolean isStartupOnBoot(Context context) {
		return getMainPrefs(context).getBoolean("key_starup_onboot", true);
	}

	public static boolean isScreenOffKill(Context context) {
		return getMainPrefs(context).getBoolean("key_screen_off_kill", false);
	}

	public static void initWhiteList(Context context) {
		if (whiteListPrefs == null) {
			whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
		}
		// The "init" key marks the list as seeded, so the seeding runs only while that key is
		// absent.
		if (!whiteListPrefs.contains("init")) { // this is the fisrt run of user
			// we add myself to the white list
			SharedPreferences.Editor editor = whiteListPrefs.edit();
			editor.putString("init", "true");
			// Seeds the app's own package, so isInWhiteList reports it as whitelisted from the
			// first run.
			String pkgName = context.getPackageName();
			editor.putString(pkgName, pkgName);
			editor.commit();
		}
	}

	public static void addToWhiteList(Context context, String pkgName) {
		if (whiteListPrefs == null) {
			whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = whiteListPrefs.edit();
		// The value repeats the key; only the key's presence matters to isInWhiteList.
		editor.putString(pkgName, pkgName);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public static boolean isInWhiteList(Context context, String pkgName) {
		if (whiteListPrefs == null) {
			whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
		}
		return whiteListPrefs.contains(pkgName);
	}

	public static void removeFromWhiteList(Context context, String pkgName) {
		if (whiteListPrefs == null) {
			whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = whiteListPrefs.edit();
		// Removing an absent key leaves the file unchanged.
		editor.remove(pkgName);
		editor.commit();
	}

	public static void onProcessRemoved(Context context, String pkgName) {
		if (procListPrefs == null) {
			procListPrefs = context.getSharedPreferences("key_proc_list_preference", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = procListPrefs.edit();
		editor.remove(pkgName);
		editor.commit();
	}

	public static boolean isInProcList(Context context, String pkgName) {
		if (procListPrefs == null) {
			procListPrefs = context.getSharedPreferences("key_proc_list_preference", Context.MODE_PRIVATE);
		}
		return procListPrefs.contains(pkgName);
	}
}
