/*
 * Checks the settings screen's defaults and that its switches act at once. Toggling screen-off
 * kill or the notification starts or stops the matching service as soon as the preference changes.
 * Choosing a filter entry changes the stored filter that AppSettings reads.
 */
package com.nw.ultrataskkiller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.nw.ultrataskkiller.Device;
import com.nw.ultrataskkiller.service.NotificationService;
import com.nw.ultrataskkiller.service.ScreenService;
import com.nw.ultrataskkiller.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferencesTest {

	@Test
	public void togglingNotificationAndScreenOffKillStartsAndStopsTheirServices() throws Exception {
		Device.reset();
		Application app = (Application) Device.context();
		SettingPreferences activity = Robolectric.buildActivity(SettingPreferences.class,
				new Intent(app, SettingPreferences.class)).setup().get();
		CheckBoxPreference notification = (CheckBoxPreference) activity.findPreference("key_show_notification");
		CheckBoxPreference screenOff = (CheckBoxPreference) activity.findPreference("key_screen_off_kill");
		// Defaults: notification and start on boot are on, and screen-off kill is off.
		assertTrue(notification.isChecked());
		assertTrue(((CheckBoxPreference) activity.findPreference("key_starup_onboot")).isChecked());
		assertFalse(screenOff.isChecked());

		// Each toggle starts or stops its service as soon as the value changes, with no looper
		// turn in between.
		screenOff.setChecked(true);
		assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screenOff.setChecked(false);
		assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		notification.setChecked(false);
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Unchecking also stores the setting, which AppSettings reads back.
		assertFalse(AppSettings.isShowNotification(app));
		notification.setChecked(true);
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ListPreference filter = (ListPreference) activity.findPreference("key_filter");
		// The default filter is 2, and picking the first entry value stores 1.
		assertEquals(2, AppSettings.getFilter(app));
		filter.setValue(filter.getEntryValues()[0].toString());
		assertEquals(1, AppSettings.getFilter(app));
	}
}
