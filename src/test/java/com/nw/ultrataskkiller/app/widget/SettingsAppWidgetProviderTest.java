/*
 * Drives the home-screen widget with the broadcasts a launcher would send: enabling the provider,
 * updating a bound widget id, tapping its state view and disabling it. The test checks that a tap
 * kills the running non-system apps but not this app. It also checks that the tap reports the
 * count and free memory in a toast and starts the notification service. Last, it checks that the
 * provider component's enabled state follows the enable and disable broadcasts.
 */
package com.nw.ultrataskkiller.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.nw.ultrataskkiller.Device;
import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.service.NotificationService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAppWidgetProviderTest {

	@Test
	public void widgetClickKillsNonSystemTasksAndItsStateFollowsEnabling() throws Exception {
		Device.reset();
		Application app = (Application) Device.context();
		Device.install("com.example.mail", "Mail", false, true);
		Device.install("com.example.music", "Music", false, true);
		Device.run("com.example.mail", 2101, 10061, 100);
		Device.run("com.example.music", 2102, 10062, 100);
		// This app's own process runs too, with the real pid and uid, so the kill list asserted
		// below shows that it is left alone.
		Device.run(app.getPackageName(), Process.myPid(), Process.myUid(), 100);
		// The toast shows this in decimal megabytes: 734003200 / 1000000 = 734.0032, shown as
		// 734.00 MB.
		Device.setAvailableMemory(734003200L);
		ComponentName provider = new ComponentName(app, SettingsAppWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		shadowOf(manager).bindAppWidgetId(7, provider);

		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 7 }));
		// Runs the main looper until the update broadcast has produced the views for widget 7.
		Device.waitFor(() -> shadowOf(manager).getViewFor(7) != null);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(provider));

		shadowOf(manager).getViewFor(7).findViewById(R.id.widget_state).performClick();
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Arrays.asList("com.example.mail", "com.example.music"), Device.killed);
		assertEquals("2 tasks killed, 734.00 MB free", ShadowToast.getTextOfLatestToast());
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
		// A condition that is already true still idles the main looper once, which delivers the
		// disable broadcast before the check.
		Device.waitFor(() -> true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(provider));
	}
}
