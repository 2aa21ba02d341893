package com.nw.ultrataskkiller.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.nw.common.TaskQueue;
import com.nw.ultrataskkiller.task.ProcessFilter;

import java.util.HashMap;

/**
 * Comparable is raw and compareTo casts its argument, so comparing with anything but an AppProcess
 * throws ClassCastException.
 */
public final class AppProcess implements Comparable {

	/**
	 * Application memory (total PSS)
	 */
	int memory;

	/**
	 * {@link ProcessFilter}
	 */
	public ProcessFilter filter;

	/**
	 * Activity Manager used for getting memory info
	 */
	static ActivityManager activityManager;

	/**
	 * Used to run the memory updater. Shared queue.
	 */
	private static final TaskQueue executor;

	/**
	 * Initialize exector
	 */
	static {
		executor = new TaskQueue();
	}

	/**
	 * Only the keys matter; the "1" values just make get return non-null for membership checks.
	 */
	private static HashMap systemPackages;
	static {
		systemPackages = new HashMap();
		systemPackages.put("com.android.phone", "1");
		systemPackages.put("com.nw.ultrataskkiller", "1");
		systemPackages.put("android.process.acore", "1");
		systemPackages.put("com.android.providers.telephony", "1");
		systemPackages.put("system", "1");
	}

	/**
	 * Application label name
	 */
	private String label;

	/**
	 * Application icon
	 */
	private Drawable icon;

	/**
	 * Package manager for loading up icon and label
	 */
	private static PackageManager packageManager;

	/**
	 * Is memory value stale
	 */
	public boolean memoryStale = true;

	/**
	 * Application package name / process name (both assumed to be identical)
	 */
	public String packageName;

	/**
	 * Process importance
	 */
	private int importance;

	/**
	 * Process id
	 */
	public int pid;

	/**
	 * User id for this process Example: systems are all always the same
	 * uid-wise.
	 */
	private int uid;

	/**
	 * Is application checked
	 */
	public boolean checked = true;

	/**
	 * Passed in from ActivityManager.RunningAppProcessInfo
	 * 
	 * @param processInfo the running process info
	 */
	public AppProcess(ActivityManager.RunningAppProcessInfo processInfo) {
		this.filter = new ProcessFilter();
		// Only the first package in pkgList is kept, so a process hosting several packages is
		// identified by the first one.
		this.packageName = processInfo.pkgList[0];
		importance = processInfo.importance;
		uid = processInfo.uid;
		pid = processInfo.pid;
	}

	/**
	 * Creates an entry for the given package only
	 * 
	 * @param packageName the package name
	 */
	public AppProcess(String packageName) {
		this.filter = new ProcessFilter();
		this.packageName = packageName;
	}

	/**
	 * Returns the cached value at once; when stale it queues a background refresh and returns the
	 * old value (0 on the first call), and the callback fires once the new value is stored. With a
	 * null context it returns 0 and queues nothing.
	 */
	public final int getMemory(Context context) {
		if (!memoryStale) {
			return memory;
		}

		if (context == null) {
			return 0;
		}

		executor.enqueue(new MemoryUpdater(this, context));
		return memory;
	}

	/** Push this item to last by setting sort order */
	private int sortOrder = 0;

	/** Push this item to end of list */
	public final void setSortLast() {
		sortOrder = Integer.MAX_VALUE;
	}

	/** View to update when memory updates */
	private RefreshCallback callback;

	public final void setCallback(RefreshCallback callback) {
		this.callback = callback;
	}

	/**
	 * The PackageManager is cached statically from the first non-null context. If the package is
	 * not found the icon stays null and the lookup is tried again on the next call.
	 */
	public final Drawable getIcon(Context context) {
		/** If icon is null, look it up */

		if (icon != null) {
			return icon;
		}

		if (context == null) {
			return null;
		}

		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}

		try {
			icon = packageManager.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return icon;
	}

	public final boolean isSystemApp() {
		if (systemPackages.get(packageName) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same caching as getIcon: a failed lookup leaves the label null and is retried on the next
	 * call.
	 */
	public final String getLabel(Context context) {
		/** If label is null, look it up */

		if (label != null) {
			return label;
		}

		if (context == null) {
			return null;
		}

		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}

		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			label = packageManager.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return label;
	}

	/** Cannot be killed */
	public final boolean isProtected() {
		// Listed packages and the system uid are protected, except this app's own package, which
		// always stays killable.
		return (systemPackages.get(packageName) != null || uid == Process.SYSTEM_UID) && !packageName.equalsIgnoreCase("com.nw.ultrataskkiller");
	}

	@Override
	public final int compareTo(Object another) {
		AppProcess target = (AppProcess) another;
		// With sortOrder only ever 0 or Integer.MAX_VALUE, the subtraction below stays in int
		// range. Equal orders fall back to package name, so normal entries sort alphabetically and
		// entries pushed last stay at the end.
		if (sortOrder == target.sortOrder) {
			return this.packageName.compareTo(target.packageName);
		} else {
			return sortOrder - target.sortOrder;
		}
	}

	/** Removes the callback */
	public final void clearCallback() {
		callback = null;
	}

	/** Notifies callback that we've refreshed */
	public final void notifyCallback() {
		if (callback != null) {
			callback.onRefreshed();
		}
	}

	/**
	 * Equality and hashCode use only packageName, so two processes of the same package count as
	 * one entry in lists and hash lookups.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AppProcess other = (AppProcess) obj;
		if (packageName == null) {
			if (other.packageName != null) {
				return false;
			}
		} else if (!packageName.equals(other.packageName)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "Application [labelName=" + label + ", icon=" + icon + ", memory=" + memory + ", isChecked=" + checked
				+ ", packageName=" + packageName + ", importance=" + importance + ", pid=" + pid + ", uid=" + uid
				+ ", isMemStale=" + memoryStale + "]";
	}

}
