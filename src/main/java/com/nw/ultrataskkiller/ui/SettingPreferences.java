/*
 * Settings screen built from the settings XML resource that starts or stops the notification and
 * screen-off services when their checkboxes change. While the activity is resumed, it listens for
 * shared-preference changes and maps each changed key back to its Preference. The listener is
 * registered in onResume and removed in onPause, so changes made while the screen is paused do not
 * toggle any service.
 */
package com.nw.ultrataskkiller.ui;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.service.NotificationService;
import com.nw.ultrataskkiller.service.ScreenService;

@SuppressWarnings(value = { "deprecation" })
public class SettingPreferences extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {

	@SuppressWarnings(value = "unused")
	private CheckBoxPreference startOnBootPref = null;

	private CheckBoxPreference notificationPref = null;

	private CheckBoxPreference screenOffPref = null;

	@SuppressWarnings(value = { "unused" })
	private ListPreference sortPref = null;

	@SuppressWarnings(value = "unused")
	private ListPreference intervalPref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// These keys must match the ones declared in the settings XML, and only the notification
		// and screen-off checkboxes are used later.
		notificationPref = (CheckBoxPreference) findPreference("key_show_notification");
		startOnBootPref = (CheckBoxPreference) findPreference("key_starup_onboot");
		screenOffPref = (CheckBoxPreference) findPreference("key_screen_off_kill");
	}

	@Override
	protected void onPause() {
		// Stop listening for preference changes while paused
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Matches by object identity against the cached checkboxes, so only those two keys start
		// or stop a service and any other key does nothing.
		Preference preference = findPreference(key);
		// check for reference of the notification
		if (preference == notificationPref) {
			// The checkbox already holds the new value here, so it decides whether the service is
			// started or stopped.
			if (notificationPref.isChecked()) {
				NotificationService.start(this);
			} else {
				NotificationService.stop(this);
			}
		} else if (preference == screenOffPref) {
			if (screenOffPref.isChecked()) {
				ScreenService.start(this);
			} else {
				ScreenService.stop(this);
			}
		}
	}
}
