/*
 * Stores ad and rating state in the default shared preferences. It keeps a start time, the
 * earliest time the ad may show again, and a rated flag. Each write uses commit, so it is done
 * when the call returns.
 */
package com.nw.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AdPrefs {
	
	private static SharedPreferences prefs;
	
	// after user dismiss, the ad will show up again after those milli seconds
    private static long AD_INTERVAL_MS = 172800000L;
	
	public static void setStartTime(Context context, long startTime) {
        getPrefs(context).edit().putLong(Strings.KEY_START_TIME, startTime).commit();
    }
	
	public static void setBooleanPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
	
	public static boolean shouldShowAd(Context context) {
        SharedPreferences prefs = getPrefs(context);
        long adShowTime = prefs.getLong(Strings.KEY_AD_SHOW_TIME, 0);
        // A stored 0 (never postponed) is always in the past, so the ad shows.
        return adShowTime < System.currentTimeMillis();
    }
	
	public static void postponeAd(Context context) {
        long now = System.currentTimeMillis();
        // With AD_INTERVAL_MS at 172800000, the ad returns 48 hours after dismissal.
        long postponedTime = now + AD_INTERVAL_MS;
        getPrefs(context).edit().putLong(Strings.KEY_AD_SHOW_TIME, postponedTime).commit();
    }
	
	public static boolean hasRated(Context context) {
        return getPrefs(context).getBoolean(Strings.KEY_HAS_RATED, false);
    }
	
	public static long getStartTime(Context context) {
        return getPrefs(context).getLong(Strings.KEY_START_TIME, 0);
    }
	
	private static SharedPreferences getPrefs(Context context) {
        // Cached in a static on first use, so the Context passed in later calls is ignored.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }
	
	public class Strings {
	    static final String KEY_START_TIME = "com.pansi.msg.KEY_START_TIME";
	    static final String KEY_AD_SHOW_TIME = "com.nw.common.KEY_AD_SHOW_TIME";
	    static final String KEY_HAS_RATED = "com.pansi.msg.KEY_HAS_RATED";
	}
}
