package com.nw.ultrataskkiller.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.settings.AppSettings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TaskUtils {
    private static String tag = null;

    /** Total memory in bytes (assuming /proc/meminfo is standard *sigh*) */
    private static long totalMemory = readTotalMemory();

    /**
     * Reads total bytes from meminfo
     * 
     * @return bytes
     */
    private static long readTotalMemory() {
        // Only the first 1024 bytes are read, where MemTotal is expected. Returns 0 if the file is
        // missing or unreadable, or if the key is not found.
        final byte[] buffer = new byte[1024];
        try {
            FileInputStream is = new FileInputStream("/proc/meminfo");
            // At end of file len is -1, so the loop never runs and 0 is returned.
            int len = is.read(buffer);
            is.close();
            final String totalName = "MemTotal";
            for (int i = 0; i < len; i++) {
                if (matchesAt(buffer, i, totalName)) {
                    // Moves to the last letter of the key. parseMemValue skips non-digits, so the
                    // colon and spaces are passed over.
                    i += 7;
                    return parseMemValue(buffer, i);
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Parses mem value from meminfo
     * 
     * @param buffer buffer
     * @param index index in buffer
     * @return memory in bytes
     */
    private static long parseMemValue(final byte[] buffer, int index) {
        // Scans only to the end of the line and takes the first run of digits. Example: "MemTotal:
        // 512000 kB" gives 512000 * 1024 = 524288000 bytes.
        while (index < buffer.length && buffer[index] != '\n') {
            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;
                index++;
                while (index < buffer.length && buffer[index] >= '0' && buffer[index] <= '9') {
                    index++;
                }
                String str = new String(buffer, 0, start, index - start);
                // Multiplying as a long avoids overflow above 2 GB, but the kB figure itself must
                // fit an int.
                return Integer.parseInt(str) * 1024L;
            }
            index++;
        }
        return 0;
    }

    /**
     * Converts a memory value to a good string representation
     * 
     * @param memory memory in bytes
     * @return String representation of value
     */
    public static String formatSize(long memory) {
        // Truncates to whole thousands before dividing. Example: 2,500,000 gives "2.50 MB" and
        // 5,000 gives "5.00 KB". The KB branch starts above 1024 but divides by 1000, so 1025
        // gives "1.02 KB". Uses the default locale's decimal separator.
        if (memory > 1000000) {
            return String.format("%.2f MB", ((int) (memory / 1000) / 1000f));
        }
        if (memory > 1024) {
            return String.format("%.2f KB", ((int) (memory / 10) / 100f));
        }
        return String.format("%d B", memory);
    }

    /**
     * Performs a kill on the application
     * 
     * @param app Application to kill
     */
    public static void killApp(Context context, AppProcess app) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.restartPackage(app.packageName);
        /** Kill ourself after a delay if we are the target */
        if (context.getPackageName().equalsIgnoreCase(app.packageName)) {
            // A separate thread ends this process after a delay, so this call, including removal
            // from the list, can finish first.
            Thread t = new Thread(new DelayedRestart(context));
            t.start();
        }

        // The entry is dropped from the cache even if the kill did not take effect; the next scan
        // adds it again if it is still running.
        TaskManager.removeProcess(context, app);
    }

    public static boolean isSystemApp(ApplicationInfo pInfo) {
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /** @return true if the string is contained in the bytes at the given index */
    private static boolean matchesAt(final byte[] buffer, final int index, final String s) {
        int slen = s.length();
        // The bound is checked against the array size, not the bytes read. Unread bytes are zero
        // and never match a letter.
        if ((index + slen) < buffer.length) {
            for (int i = 0; i < slen; i++) {
                if (buffer[index + i] != s.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static ArrayList getProcesses(Context context) {
        FilterQuery query = new FilterQuery();
        // Filter modes map to type bit masks: 1 gives 1 (user only), 3 gives 1|2|4 = 7, and 2 or
        // any other value gives 1|2 = 3.
        switch (AppSettings.getFilter(context)) {
        case 1:
            // user apps only
            query.type = 1;
            break;
        case 3:
            // user, launchable system and other apps
            query.type = 7;
            break;
        case 2:
        default:
            // user and launchable system apps
            query.type = 3;
            break;
        }
        ArrayList<AppProcess> allProcesses = TaskManager.getRunningProcesses(context, query);
        AppProcess currentProcess = TaskManager.getCurrentProcess(context);
        boolean isFound = false;
        ArrayList<AppProcess> currentProcesses = new ArrayList<AppProcess>();
        for (AppProcess app : allProcesses) {
            if (AppSettings.isInWhiteList(context, app.packageName)) {
                continue;
            }
            if (app.packageName.endsWith(".fm")) {
                continue;
            }
            // Our own process and system packages are held back and only the last one is added at the end
            if (app.packageName.equals(currentProcess.packageName) || app.isSystemApp()) {
                isFound = true;
                currentProcess = app;
                continue;
            }
            currentProcesses.add(app);
        }
        // Placing the held-back entry last means killAll reaches it only after all the others.
        if (isFound) {
            currentProcesses.add(currentProcess);
        }
        return currentProcesses;

    }

    /**
     * Kill all available tasks
     * 
     * @param context
     */
    public static int killAll(Context context) {
        List<AppProcess> allProcesses = TaskUtils.getProcesses(context);

        for (AppProcess process : allProcesses) {
            TaskUtils.killApp(context, process);
        }
        return allProcesses.size();
    }

}
