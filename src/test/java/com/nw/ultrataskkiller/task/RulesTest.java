/*
 * Checks, without any screen, the rules that decide which processes the app lists and kills. These
 * cover AppProcess ordering and equality, which packages are protected, and how ProcessFilter
 * matches a query's type. They also cover which running processes TaskManager and TaskUtils return
 * for each filter setting, and how sizes and memory are formatted and rounded. Device supplies the
 * installed packages and running processes, and each test starts from cleared static caches.
 */
package com.nw.ultrataskkiller.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;

import com.nw.ultrataskkiller.Device;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.settings.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		context = Device.context();
	}

	private static List<String> packages(List<?> processes) {
		List<String> names = new ArrayList<>();
		for (Object process : processes) {
			names.add(((AppProcess) process).packageName);
		}
		return names;
	}

	/**
	 * Builds a process with pid 1 and the given uid, so equality and protection can be checked
	 * without a running process.
	 */
	private static AppProcess process(String packageName, int uid) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, 1,
				new String[] { packageName });
		info.uid = uid;
		return new AppProcess(info);
	}

	@Test
	public void appProcessSortsByNameWithSortLastAtTheEndAndIsEqualByPackage() {
		AppProcess last = new AppProcess("com.a");
		// A sort-last process goes after every other one, even though its name would sort first.
		last.setSortLast();
		List<AppProcess> list = new ArrayList<>(Arrays.asList(last, new AppProcess("com.c"), new AppProcess("com.b")));
		Collections.sort(list);
		assertEquals(Arrays.asList("com.b", "com.c", "com.a"), packages(list));
		// Equality and hash code go by package name only, so a process built from a name equals
		// one built from process info with a uid.
		assertEquals(new AppProcess("com.b"), process("com.b", 10001));
		assertEquals(new AppProcess("com.b").hashCode(), process("com.b", 10001).hashCode());
		assertNotEquals(new AppProcess("com.b"), new AppProcess("com.c"));
	}

	@Test
	public void systemListAndSystemUidAreProtectedButThisAppIsNot() {
		assertTrue(process("com.android.phone", 10001).isProtected());
		// Uid 1000 is Android's system uid, which protects any package running under it; this
		// app's own package is exempt even at that uid.
		assertTrue(process("com.vendor.service", 1000).isProtected());
		assertFalse(process("com.nw.ultrataskkiller", 1000).isProtected());
		assertFalse(process("com.example.mail", 10001).isProtected());
	}

	@Test
	public void processFilterMatchesSharedTypeBitsAndEverythingWithoutAType() {
		ProcessFilter filter = new ProcessFilter();
		FilterQuery query = new FilterQuery();
		// A fresh query with no type matches the default filter.
		assertTrue(filter.matches(query));
		// Type 3 has bits 1 and 2 set. The filter's default level does not match it, level 2
		// shares bit 2 with it, and level 4 shares no bit.
		query.type = 3;
		assertFalse(filter.matches(query));
		filter.setLevel(2);
		assertTrue(filter.matches(query));
		filter.setLevel(4);
		assertFalse(filter.matches(query));
	}

	@Test
	public void runningProcessesSkipHiddenProtectedAndFmAndKeepCachedEntriesStale() throws Exception {
		for (String name : new String[] { "com.example.mail", "com.example.hidden", "com.android.phone", "com.example.radio.fm" }) {
			Device.install(name, name, false, true);
			// 2100 plus the name length gives the distinct pids 2116, 2118, 2117 and 2120, so each
			// process keeps its own memory entry.
			Device.run(name, 2100 + name.length(), 10001, 100);
		}
		// A package stored in the proc-list preferences is left out of the running list.
		context.getSharedPreferences("key_proc_list_preference", Context.MODE_PRIVATE).edit()
				.putString("com.example.hidden", "com.example.hidden").commit();
		List<?> first = TaskManager.getRunningProcesses(context, null);
		// Only mail remains: hidden is in the proc list, the phone package is protected and the fm
		// package is skipped as well.
		assertEquals(Arrays.asList("com.example.mail"), packages(first));
		AppProcess mail = (AppProcess) first.get(0);
		// Clearing the flag shows that the next call hands back the same cached object and marks
		// its memory stale again instead of building a new one.
		mail.memoryStale = false;
		assertSame(mail, TaskManager.getRunningProcesses(context, null).get(0));
		assertTrue(mail.memoryStale);

		Device.stop("com.example.mail");
		assertTrue(TaskManager.getRunningProcesses(context, null).isEmpty());
		// Killing a package records the kill and also drops it from the proc list.
		TaskUtils.killApp(context, new AppProcess("com.example.hidden"));
		assertEquals(Arrays.asList("com.example.hidden"), Device.killed);
		assertFalse(AppSettings.isInProcList(context, "com.example.hidden"));
	}

	@Test
	public void processesToKillFollowTheFilterSkipWhiteListedAndHoldThisAppLast() throws Exception {
		Device.install("com.android.browser", "Browser", true, true);
		Device.install("com.example.mail", "Mail", false, true);
		Device.install("com.example.notes", "Notes", false, false);
		Device.install("com.example.music", "Music", false, true);
		Device.run("com.android.browser", 2101, 10061, 100);
		// This app is added between browser and mail, yet the expected lists hold it last.
		Device.run(context.getPackageName(), Process.myPid(), Process.myUid(), 100);
		Device.run("com.example.mail", 2102, 10062, 100);
		Device.run("com.example.notes", 2103, 10063, 100);
		Device.run("com.example.music", 2104, 10064, 100);
		AppSettings.addToWhiteList(context, "com.example.music");
		// Default filter: notes has no launcher activity and music is white-listed, so neither is
		// listed.
		assertEquals(Arrays.asList("com.android.browser", "com.example.mail", "com.nw.ultrataskkiller"),
				packages(TaskUtils.getProcesses(context)));
		// Filter 1 drops the system browser.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_filter", "1").commit();
		assertEquals(Arrays.asList("com.example.mail", "com.nw.ultrataskkiller"), packages(TaskUtils.getProcesses(context)));
		// Filter 3 brings the browser back and adds notes, which has no launcher activity.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_filter", "3").commit();
		assertEquals(Arrays.asList("com.android.browser", "com.example.mail", "com.example.notes", "com.nw.ultrataskkiller"),
				packages(TaskUtils.getProcesses(context)));
	}

	@Test
	public void formatSizeHasThreeRangesAndRoundingKeepsOneDecimal() {
		// 2500000 bytes shows as 2.50 MB and 5000 bytes as 5.00 KB, while 1024 stays in plain
		// bytes with no decimals.
		assertEquals("2.50 MB", TaskUtils.formatSize(2500000));
		assertEquals("5.00 KB", TaskUtils.formatSize(5000));
		assertEquals("1024 B", TaskUtils.formatSize(1024));
		// roundToTenth rounds to the nearest tenth: 2.46 goes up to 2.5 and 2.44 goes down to 2.4.
		assertEquals(2.5, TaskManager.roundToTenth(2.46), 0);
		assertEquals(2.4, TaskManager.roundToTenth(2.44), 0);
	}
}
