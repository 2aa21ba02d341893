package com.nw.ultrataskkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Plays the device's part for the launcher and the tests: installed apps, running processes with
 * their memory, the free memory, and what the app asked the system to kill.
 */
public final class Device {

	/** Total PSS in kB of each running pid, as the host would measure it. */
	static final Map<Integer, Integer> pssByPid = new ConcurrentHashMap<>();
	/** Every package the app asked the host to kill, in order. */
	public static final List<String> killed = new CopyOnWriteArrayList<>();
	private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

	/** ActivityManager as the host runs it: each pid's memory, and each kill request kept. */
	@Implements(ActivityManager.class)
	public static class ActivityManagerShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				infos[i].otherPss = pssByPid.getOrDefault(pids[i], 0);
			}
			return infos;
		}

		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			killed.add(packageName);
			super.killBackgroundProcesses(packageName);
		}
	}

	/** Clears the app's static caches, which Robolectric's one class loader keeps between tests. */
	public static void reset() throws Exception {
		pssByPid.clear();
		killed.clear();
		processes.clear();
		setStatic("com.nw.ultrataskkiller.settings.AppSettings", "mainPrefs", null);
		setStatic("com.nw.ultrataskkiller.settings.AppSettings", "procListPrefs", null);
		setStatic("com.nw.ultrataskkiller.settings.AppSettings", "whiteListPrefs", null);
		setStatic("com.nw.common.AdPrefs", "prefs", null);
		setStatic("com.nw.ultrataskkiller.model.AppProcess", "packageManager", null);
		setStatic("com.nw.ultrataskkiller.task.TaskManager", "launcherCache", null);
		setStatic("com.nw.ultrataskkiller.task.TaskManager", "currentProcess", null);
		setStatic("com.nw.ultrataskkiller.task.TaskManager", "runningList", new ArrayList<>());
	}

	private static void setStatic(String className, String name, Object value) throws Exception {
		Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs a package with a label; a launchable one gets a MAIN/LAUNCHER activity. */
	public static void install(String packageName, String label, boolean system, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context().getPackageManager()).installPackage(info);
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	/** Adds a running process of the package, with its uid and memory in kB; its icon is the default. */
	public static void run(String packageName, int pid, int uid, int pssKb) {
		shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, pid,
				new String[] { packageName });
		info.uid = uid;
		processes.add(info);
		pssByPid.put(pid, pssKb);
		shadowOf(activityManager()).setProcesses(processes);
	}

	/** Ends the running process of the package. */
	public static void stop(String packageName) {
		processes.removeIf(info -> info.pkgList[0].equals(packageName));
		shadowOf(activityManager()).setProcesses(processes);
	}

	public static void setAvailableMemory(long bytes) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		memoryInfo.availMem = bytes;
		shadowOf(activityManager()).setMemoryInfo(memoryInfo);
	}

	static ActivityManager activityManager() {
		return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** Starts the launcher activity that the manifest names, as the home screen does. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		ResolveInfo launcher = context().getPackageManager().resolveActivity(launch, 0);
		return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
				.setup();
	}

	/** Creates and starts the service that the manifest names for the intent the app sent. */
	public static ServiceController<? extends Service> startService(Intent intent) throws Exception {
		ResolveInfo info = context().getPackageManager().resolveService(intent, 0);
		return Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
				.create().startCommand(0, 1);
	}

	/** Each row of the list as the screen shows it: check state, label and memory text. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add((((CheckBox) row.findViewById(R.id.check)).isChecked() ? "[x] " : "[ ] ")
					+ ((TextView) row.findViewById(R.id.label)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.memoryView)).getText());
		}
		return rows;
	}

	/** Runs the main looper while the app's background threads work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not settle");
			}
			Thread.sleep(10);
		}
	}
}
