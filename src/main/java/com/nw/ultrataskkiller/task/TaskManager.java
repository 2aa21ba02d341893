/*
 * Keeps one static, shared list of running AppProcess entries and brings it up to date against
 * ActivityManager on each getRunningProcesses call. Entries whose pid has gone are dropped. New
 * processes are added with a type level (1 user, 2 launchable system, 4 other), and entries
 * already present are marked memory-stale. Each call resets the checked flags from the whitelist
 * and filters by a FilterQuery. removeProcess and clearCallbacks change the same list under the
 * class lock, and launcher lookups are cached once.
 */
package com.nw.ultrataskkiller.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.settings.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public final class TaskManager {

	/**
	 * Shared across calls and guarded by the synchronized methods. contains, indexOf and remove
	 * match entries by package name, through AppProcess.equals.
	 */
	private static ArrayList runningList;
	static {
		runningList = new ArrayList();
	}

	private static AppProcess currentProcess = null;

	/**
	 * Rounds the value to one decimal place.
	 */
	public static double roundToTenth(double value) {
		// Example: 2.25 gives Math.round(22.5) = 23, and 23 / 10 = 2.3.
		return ((double) (int) Math.round(value * 10)) / 10;
	}

	/**
	 * Returns the entry for this application's own package.
	 * 
	 * @param context The activity context from which this is called
	 * @return The current process
	 */
	public static AppProcess getCurrentProcess(Context context) {
		if (context == null) {
			return null;
		}
		// Built from the package name alone, so pid and uid stay 0. The entry is cached for the
		// life of the process.
		if (currentProcess == null) {
			String packageName = context.getPackageName();
			currentProcess = new AppProcess(packageName);
		}

		return currentProcess;
	}

	/**
	 * Returns an array list of currently running process based on query
	 * 
	 * @param context Activity context to use
	 * @return List of applications
	 * @see {@link FilterQuery}
	 */
	public static synchronized ArrayList getRunningProcesses(Context context, FilterQuery query) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List processInfoList = activityManager.getRunningAppProcesses();
		// First pass: drop every cached entry whose pid no longer appears among the running
		// processes.
		Iterator runningListIt = runningList.iterator();
		while (runningListIt.hasNext()) {
			AppProcess app = (AppProcess) runningListIt.next();
			boolean found = false;
			Iterator processInfoIt = processInfoList.iterator();
			while (processInfoIt.hasNext()) {
				ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) processInfoIt.next();
				if (app.pid == processInfo.pid) {
					found = true;
					break;
				}
			}
			if (!found) {
				runningListIt.remove();
			}
		}
		Iterator processInfoIt = processInfoList.iterator();
		while (processInfoIt.hasNext()) {
			ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) processInfoIt.next();
			try {
				// Temporary entry built from the first package only, used for the exclusion
				// checks. Its uid is 0, so isProtected depends on the fixed package list alone.
				AppProcess app = new AppProcess(processInfo.pkgList[0]);
				if (AppSettings.isInProcList(context, app.packageName)) {
					continue;
				}
				if (app.isProtected()) {
					continue;
				}
				if (app.packageName.endsWith(".fm")) {
					continue;
				}
				// A process whose first package already has an entry reuses that entry. It is only
				// marked stale, so the next getMemory call queues a fresh reading.
				if (runningList.contains(app)) {
					AppProcess dupe = (AppProcess) runningList.get(runningList.indexOf(app));
					dupe.memoryStale = true;
				} else {
					// Rebuilt from the full process info so that pid, uid and importance are
					// filled in.
					app = new AppProcess(processInfo);
					if (app.packageName.equals("com.nw.ultrataskkiller")) {
						app.checked = false;
						app.setSortLast();
					}
					// If the package is not found, the exception is caught below and the process
					// is left out of the list.
					ApplicationInfo info = context.getPackageManager().getApplicationInfo(app.packageName, PackageManager.GET_META_DATA);
					// Type bits: 1 user app, 2 launchable system app, 4 other
					if (getLauncherActivities(context).containsKey(info.packageName)) {
						// A package in the launcher cache gets level 2 if it has FLAG_SYSTEM,
						// otherwise 1.
						if (TaskUtils.isSystemApp(info)) {
							app.filter.setLevel(2);
						} else {
							app.filter.setLevel(1);
						}
					} else {
						if (TaskUtils.isSystemApp(info)) {
							app.filter.setLevel(4);
						} else {
							// The cache is filled only once, so a non-system package gets its own
							// launcher query. For example, an app installed after the cache was
							// built still gets level 1 if it has a launcher activity.
							Intent intent = new Intent(Intent.ACTION_MAIN, null);
							intent.setPackage(info.packageName);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);
							if (appList != null && appList.size() > 0) {
								app.filter.setLevel(1);
							} else {
								app.filter.setLevel(4);
							}
						}
					}
					runningList.add(app);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		// Entries are sorted by sortOrder and then by package name, so an entry set with
		// setSortLast ends up after all the others.
		Collections.sort(runningList);
		ArrayList result = new ArrayList();
		Iterator runningIt = runningList.iterator();
		while (runningIt.hasNext()) {
			AppProcess app = (AppProcess) runningIt.next();
			// checked is set from the whitelist alone on every call.
			if (AppSettings.isInWhiteList(context, app.packageName)) {
				app.checked = false;
			} else {
				app.checked = true;
			}
			// A null query returns every entry. A query type of 0 or less also matches everything,
			// through ProcessFilter. The result is a new list that holds the same AppProcess
			// objects.
			if (query != null) {
				if (app.filter.matches(query)) {
					result.add(app);
				}
			} else {
				result.add(app);
			}
		}
		return result;
	}

	/**
	 * Remove an application from the running list.
	 * 
	 * @param app The application to remove
	 */
	public static synchronized void removeProcess(Context context, AppProcess app) {
		if (app != null) {
			// Removal matches by package name, and the settings are told about the removed
			// package.
			runningList.remove(app);
			AppSettings.onProcessRemoved(context, app.packageName);
		}
	}

	private static Integer SDK_VERSION;

	public static boolean isModernSdk() {
		// API level 8 or newer
		if (SDK_VERSION == null) {
			// The SDK string is parsed only once. FROYO is API level 8.
			SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
		}
		return (SDK_VERSION.intValue() >= Build.VERSION_CODES.FROYO);
	}

	private static Hashtable launcherCache = null;

	/**
	 * Built on the first call and never refreshed afterwards. It is keyed by package, and a
	 * package with several launcher activities keeps the last ResolveInfo put.
	 */
	private static synchronized Hashtable getLauncherActivities(Context context) {
		if (launcherCache != null) {
			return launcherCache;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
		launcherCache = new Hashtable();
		Iterator it = apps.iterator();
		while (it.hasNext()) {
			ResolveInfo info = (ResolveInfo) it.next();
			if (info.activityInfo != null && info.activityInfo.packageName != null) {
				launcherCache.put(info.activityInfo.packageName, info);
			}
		}
		return launcherCache;
	}

	/** Clears all the callback pointers for the tasks presently running */
	public static synchronized void clearCallbacks() {
		for (Iterator it = runningList.iterator(); it.hasNext();) {
			AppProcess p = (AppProcess) it.next();
			// Drops each entry's callback, so later memory updates no longer notify views.
			p.clearCallback();
		}
	}

}
