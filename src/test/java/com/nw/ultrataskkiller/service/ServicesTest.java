/*
 * Exercises the app's background parts: the notification service, the screen-off kill service with
 * its receiver, the boot receiver and the toast broadcast. Each service is started the way the app
 * asks for it. The test takes the intent recorded by the start call and builds the service it
 * resolves to through Device.startService.
 */
package com.nw.ultrataskkiller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.nw.ultrataskkiller.Device;
import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.settings.AppSettings;
import com.nw.ultrataskkiller.taskmanager.TaskList;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Static caches survive between tests in the one class loader, so each test starts from
		// cleared preferences and process lists.
		Device.reset();
		app = (Application) Device.context();
	}

	@Test
	public void notificationServicePostsOngoingNotificationThatOpensTaskList() throws Exception {
		NotificationService.start(app);
		// The start call only records an intent, so the service is created here, and its create
		// and start-command steps run before the notification is read.
		ServiceController<?> service = Device.startService(shadowOf(app).getNextStartedService());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(190101);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Task Killer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(TaskList.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Destroying the service must take the ongoing notification down with it.
		service.destroy();
		assertNull(shadowOf(manager).getNotification(190101));
	}

	@Test
	public void screenOffKillsTasksThatAreNotWhiteListed() throws Exception {
		Device.install("com.example.mail", "Mail", false, true);
		Device.install("com.example.music", "Music", false, true);
		Device.run("com.example.mail", 2101, 10061, 100);
		Device.run("com.example.music", 2102, 10062, 100);
		AppSettings.addToWhiteList(app, "com.example.mail");
		ScreenService.start(app);
		ServiceController<?> service = Device.startService(shadowOf(app).getNextStartedService());
		// Starting the service alone must kill nothing; its handler looper is drained here, so any
		// message posted on start has already run.
		shadowOf(((ScreenService) service.get()).serviceHandler.getLooper()).idle();
		assertTrue(Device.killed.isEmpty());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The receiver hands the kill to the service's handler thread, so the main looper is
		// turned until the first kill is recorded. The handler is then drained so that no later
		// kill is still pending when the list is compared.
		Device.waitFor(() -> !Device.killed.isEmpty());
		shadowOf(((ScreenService) service.get()).serviceHandler.getLooper()).idle();
		// Mail is white-listed, so music is the only package killed.
		assertEquals(Arrays.asList("com.example.music"), Device.killed);
		service.destroy();
	}

	@Test
	public void bootStartsNotificationWhenSetAndToastActionShowsItsText() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// An always-true condition idles the main looper once, enough to deliver the boot
		// broadcast.
		Device.waitFor(() -> true);
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With start-on-boot switched off, the same broadcast must start nothing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_starup_onboot", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.waitFor(() -> true);
		assertNull(shadowOf(app).getNextStartedService());

		// The toast action shows the string resource whose id it carries in the resId extra.
		app.sendBroadcast(new Intent("com.nw.ultrataskkiller.action_show_toast").putExtra("resId", R.string.no_tasks_to_kill));
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No tasks to kill", ShadowToast.getTextOfLatestToast());
	}
}
