/*
 * Drives the main task-list screen from start to finish against the simulated device. It covers
 * the rows and title it shows, toggling checks by tapping, and the Kill button with and without
 * checked rows. It also covers the options menu, the filter setting, the ad frame's delete button
 * and the rate dialog. Every test starts from the same five running processes, including this app
 * and a system browser. Launching waits until the list is loaded and every row shows measured
 * memory.
 */
package com.nw.ultrataskkiller.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nw.common.AdPrefs;
import com.nw.ultrataskkiller.Device;
import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.TaskkillerApp;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.settings.AppSettings;
import com.nw.ultrataskkiller.ui.SettingPreferences;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
	private static final String BROWSER = "com.android.browser";
	private static final String MAIL = "com.example.mail";
	private static final String MUSIC = "com.example.music";
	/**
	 * One day in milliseconds, used for the ad-hiding and rate-dialog delays.
	 */
	private static final long DAY = 86400000L;
	private Context context;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		context = Device.context();
		Device.install(BROWSER, "Browser", true, true);
		Device.install(MAIL, "Mail", false, true);
		Device.install(MUSIC, "Music", false, true);
		Device.install("com.example.notes", "Notes", false, false);
		// PSS is given in kB and the rows show it in M with one decimal, so 25210 shows as 25.2 M
		// and 9650 as 9.7 M.
		Device.run(BROWSER, 2101, 10061, 25210);
		Device.run(MAIL, 2102, 10062, 18432);
		Device.run(MUSIC, 2103, 10063, 9650);
		Device.run("com.example.notes", 2104, 10064, 3000);
		Device.run(context.getPackageName(), Process.myPid(), Process.myUid(), 6120);
		// 734003200 bytes is the title's 734.00 MB.
		Device.setAvailableMemory(734003200L);
	}

	private static TaskList launch() throws Exception {
		TaskList activity = (TaskList) Device.launch().get();
		// A row that reads 0.0 M has no memory figure yet, so having child views alone is not
		// enough to read the rows.
		Device.waitFor(() -> activity.adapter != null && activity.listView.getChildCount() > 0
				&& !Device.rows(activity.listView).toString().contains(" 0.0 M"));
		return activity;
	}

	private static void tap(TaskList activity, int position) {
		ListView list = activity.listView;
		// performItemClick goes through the list's item click listener as a real tap would; the
		// position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void mainScreenListsRunningAppsWithMemoryAndTitle() throws Exception {
		ActivityController<?> controller = Device.launch();
		TaskList activity = (TaskList) controller.get();
		// Four rows: notes has no launcher activity and is left out under the default filter.
		Device.waitFor(() -> activity.listView.getChildCount() == 4 && !Device.rows(activity.listView).toString().contains(" 0.0 M"));

		assertTrue(RuntimeEnvironment.getApplication() instanceof TaskkillerApp);
		assertEquals("Available memory: 734.00 MB", activity.getTitle().toString());
		// The other apps start checked and this app's own row starts unchecked; 18432 kB shows as
		// 18.4 M and 6120 kB as 6.1 M.
		assertEquals(Arrays.asList("[x] Browser  Memory: 25.2 M", "[x] Mail  Memory: 18.4 M", "[x] Music  Memory: 9.7 M",
				"[ ] Task Killer  Memory: 6.1 M"), Device.rows(activity.listView));
		// Running the rest of the lifecycle checks that pausing, stopping and destroying with a
		// loaded list throws nothing.
		controller.pause().resume().stop().destroy();
	}

	@Test
	public void tappingARowTogglesItsCheck() throws Exception {
		TaskList activity = launch();
		tap(activity, 1);
		// Row 1 is Mail; the checkbox is read once the main looper has turned, and the adapter
		// item follows the same toggle.
		Device.waitFor(() -> !((CheckBox) activity.listView.getChildAt(1).findViewById(R.id.check)).isChecked());
		assertFalse(activity.adapter.getItemAt(1).checked);
		tap(activity, 1);
		assertTrue(activity.adapter.getItemAt(1).checked);
	}

	@Test
	public void killRemovesAndKillsCheckedRowsAndWhiteListsTheOthers() throws Exception {
		// A white-listed app starts unchecked, which the check on the browser below confirms.
		AppSettings.addToWhiteList(context, BROWSER);
		TaskList activity = launch();
		AppProcess browser = activity.adapter.getItemAt(0);
		assertFalse(browser.checked);
		// Tapping checks the browser and unchecks mail, which leaves browser and music checked.
		tap(activity, 0);
		tap(activity, 1);
		// Set before the kill so that the toast and title report the new free memory, 800000000
		// bytes as 800.00 MB.
		Device.setAvailableMemory(800000000L);

		activity.findViewById(R.id.btnKill).performClick();
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& activity.getTitle().toString().endsWith("800.00 MB"));

		assertEquals(Arrays.asList(BROWSER, MUSIC), Device.killed);
		assertEquals("2 tasks killed, 800.00 MB free", ShadowToast.getTextOfLatestToast());
		// Killing a white-listed app removes it from the white list, and a row left unchecked is
		// added to it.
		assertFalse(AppSettings.isInWhiteList(context, BROWSER));
		assertTrue(AppSettings.isInWhiteList(context, MAIL));
		// Killed rows leave the list, and the rows that remain are shown unchecked.
		assertEquals(Arrays.asList("[ ] Mail  Memory: 18.4 M", "[ ] Task Killer  Memory: 6.1 M"), Device.rows(activity.listView));
		// The rows left the screen, so the killed processes no longer refresh them.
		Field callback = AppProcess.class.getDeclaredField("callback");
		callback.setAccessible(true);
		assertNull(callback.get(browser));
	}

	@Test
	public void killWithNothingCheckedOnlySaysSo() throws Exception {
		// With all three other apps white-listed and this app's row unchecked by default, no row
		// is checked.
		AppSettings.addToWhiteList(context, BROWSER);
		AppSettings.addToWhiteList(context, MAIL);
		AppSettings.addToWhiteList(context, MUSIC);
		TaskList activity = launch();
		activity.findViewById(R.id.btnKill).performClick();
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No tasks to kill", ShadowToast.getTextOfLatestToast());
		assertTrue(Device.killed.isEmpty());
		assertEquals(4, activity.adapter.getCount());

		// Pressed before the loader has bound the list, Kill has nothing to kill either.
		ShadowToast.reset();
		Robolectric.buildActivity(TaskList.class).create().get().findViewById(R.id.btnKill).performClick();
		assertEquals("No tasks to kill", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensSettingsAndFeedback() throws Exception {
		TaskList activity = launch();
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		// Settings opens as a new activity, while feedback only leaves an entry under its log tag.
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_settings));
		assertEquals(SettingPreferences.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_feedback));
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").toString().contains("openFeedback"));
	}

	@Test
	public void filterSettingChoosesWhichAppsShow() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_filter", "1").commit();
		TaskList activity = launch();
		// Filter value 1 gives config type 1 and three rows with the system browser left out, so
		// Mail comes first.
		assertEquals(1, activity.config.type);
		assertEquals(3, activity.adapter.getCount());
		assertEquals("Mail", activity.adapter.getItemAt(0).getLabel(activity));

		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_filter", "3").commit();
		activity = launch();
		// Filter value 3 gives config type 7 and lists all five processes, notes included.
		assertEquals(7, activity.config.type);
		assertEquals(5, activity.adapter.getCount());
	}

	@Test
	public void adFrameShowsDeleteButtonThatHidesItForTwoDays() throws Exception {
		TaskList activity = launch();
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.adView).getParent();
		// The delete button is the frame's second child, next to the ad view.
		View delete = frame.getChildAt(1);
		assertTrue(frame.getHeight() > 20);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertTrue(ShadowLog.getLogsForTag("AdView").toString().contains("loadAd"));
		// Clearing the log lets the last check see only what the relaunch logs.
		ShadowLog.clear();

		long before = System.currentTimeMillis();
		// A down event at the button's centre is enough to hide the frame; no up event is sent.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(delete.getLeft() + delete.getRight()) / 2f, (delete.getTop() + delete.getBottom()) / 2f, 0));
		assertEquals(View.GONE, frame.getVisibility());
		long showTime = PreferenceManager.getDefaultSharedPreferences(context)
				.getLong("com.nw.common.KEY_AD_SHOW_TIME", 0);
		// The stored show time lies two days after the click, bounded by the clock read before and
		// after it.
		assertTrue(showTime >= before + 2 * DAY && showTime <= System.currentTimeMillis() + 2 * DAY);
		// A new launch within those two days keeps the frame hidden and loads no ad.
		assertEquals(View.GONE, ((View) launch().findViewById(R.id.adView).getParent()).getVisibility());
		assertFalse(ShadowLog.getLogsForTag("AdView").toString().contains("loadAd"));
	}

	@Test
	public void rateDialogShowsFiveDaysAfterFirstStart() throws Exception {
		launch();
		// The first launch records a start time but shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotEquals(0, AdPrefs.getStartTime(context));

		// Moving the start time five days back makes the next launch show the dialog.
		AdPrefs.setStartTime(context, System.currentTimeMillis() - 5 * DAY);
		TaskList activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
		((CheckBox) dialog.findViewById(R.id.rate_check)).setChecked(true);
		assertTrue(AdPrefs.hasRated(context));
		// The positive button opens this app's page in the store.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> true);
		assertEquals("http://market.android.com/details?id=com.nw.ultrataskkiller&feature=search_result",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
