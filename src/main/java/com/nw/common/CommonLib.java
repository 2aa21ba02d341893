/*
 * Static helpers used by the ad and rating code. getPaddingPx sizes the dismiss button, and
 * openMarket opens this app's store page. runInBackground runs work on a low-priority thread, and
 * showRateDialog offers a rating prompt every five days until the user marks the app rated. Total
 * RAM is read once from /proc/meminfo when the class loads.
 */
package com.nw.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public final class CommonLib {
	
	private static String TAG = "CommonLib";
	private static boolean enabled = true;
	
	private static String cachedString = null;
    private static String cachedId = null;
    private static String cachedName = null;
    private static Integer cachedIntegerA = null;
    private static Integer cachedIntegerB = null;
    private static HashMap cache = null;
    private static WifiManager wifiManager = null;
    
	/**
	 * Computed once at class load; it is 0 if the file can't be read or has no MemTotal line in
	 * its first 1024 bytes.
	 */
	private static long totalMemoryBytes = readTotalMemory();
	
	public static int getPaddingPx() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics.setToDefaults();
		// Scales 15 by the density that setToDefaults gives, without needing a Context; a density
		// of 2.0 gives 30.
		return (int) (displayMetrics.density * 15);
	}
	
	/**
	 * Read total RAM of the system.
	 * 
	 * @return total RAM in bytes
	 */
	private static long readTotalMemory() {
		try {
			byte[] buffer = new byte[1024];
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int num = is.read(buffer);
			is.close();
			for (int i = 0; i < num; i++) {
				if (matchesAt(buffer, i, "MemTotal")) {
					// Moves to the last letter of "MemTotal"; parseMemKb skips the ':' and spaces
					// that follow before reading digits.
					i += 7;
					return parseMemKb(buffer, i);
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return 0;
	}
	
	private static boolean matchesAt(byte[] data, int offset, String str) {
		final int len = str.length();
		// Keeps offset + i inside the buffer for every compared byte.
		if (offset + len >= data.length) {
			return false;
		}
		for (int i = 0; i < len; ++i) {
			if (data[offset + i] != str.charAt(i)) {
				return false;
			}
		}
		return true;
	}
	
	// Only handles non-negative numbers.
	// Parses the first number of the line as kB and returns it in bytes.
	private static long parseMemKb(byte[] data, int offset) {
		final int len = data.length;
		int numStart = offset;
		while (offset < len && data[offset] != '\n') {
			if (data[offset] < '0' || data[offset] > '9') {
				// Unexpected non-digit, skip to next line.
				++offset;
				continue;
			}
			numStart = offset++;
			while (offset < len && data[offset] >= '0' && data[offset] <= '9') {
				++offset;
			}
			String numStr = new String(data, 0, numStart, offset - numStart);
			// Example: "MemTotal:  2048 kB" yields 2048 * 1024 = 2097152 bytes.
			return Integer.parseInt(numStr) * 1024L;
		}

		return 0;
	}
	
	public static void openMarket(Context context) {
        String packageName = null;
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // packageName is always null here, so the app's own package is used.
        if (TextUtils.isEmpty(packageName))
            packageName = context.getPackageName();
        // The market: scheme is used only when the checked package is installed; otherwise the
        // http page is opened.
        if (CommonLib.isGmailInstalled(context))
            intent.setData(Uri.parse("market://details?id=" + packageName + "&feature=search_result"));
        else
            intent.setData(Uri.parse("http://market.android.com/details?id=" + packageName + "&feature=search_result"));

        context.startActivity(intent);
    }
	
	private static boolean isGmailInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.google.android.gm", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
	
	
	public static void runInBackground(Runnable r) {
		// A null Runnable is ignored and no task is created.
		if (r != null) new PriorityTask(r).execute();
	}
	
	  public static boolean isInRectArea(MotionEvent event, View view) {
	        if (view == null || event == null) {
	            return false;
	        }
	        int x = (int) event.getX();
	        int y = (int) event.getY();
	        Rect r = new Rect();
	        view.getHitRect(r);
	        // Null view or event gives false, not an exception.
	        return r.contains(x, y);
	    }

	  public static void showRateDialog(final Context context) {
	        if (!AdPrefs.hasRated(context)) {
	            long now = System.currentTimeMillis();
	            long startTime = AdPrefs.getStartTime(context);
	            // The first call only records the start time. The dialog then needs 5 whole days.
	            if (startTime != 0) {
	                // at least five days since the start time
	                if ((now - startTime) / DateUtils.DAY_IN_MILLIS >= 5L) {
	                    try {
	                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        View dlgView = layoutInflater.inflate(LayoutIds.RATE_DIALOG_LAYOUT, null);

	                        ((CheckBox)dlgView.findViewById(ViewIds.CHECKBOX_ID)).setOnCheckedChangeListener(new RatedCheckListener(context));
	                        
	                        AlertDialog alertDialog = new AlertDialog.Builder(context)
	                        .setTitle(StringIds.TITLE_TEXT)
	                        .setPositiveButton(StringIds.POSITIVE_BUTTON_TEXT, new RateClickListener(context))
	                        .setNegativeButton(android.R.string.cancel, null)
	                        .setView(dlgView).show();
	                        
	                        // Resetting the start time means the next prompt needs another five
	                        // days; if showing fails, this line is skipped and the next call tries
	                        // again.
	                        AdPrefs.setStartTime(context, now);
	                    } catch(Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            } else {
	                AdPrefs.setStartTime(context, now);
	            }
	        }
	    }
}
