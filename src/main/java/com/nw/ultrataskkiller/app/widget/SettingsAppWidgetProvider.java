/*
 * Handles taps on a home screen widget. onUpdate gives every widget instance the same click
 * broadcast, with data "custom:21". When that data comes back, onReceive starts or stops the
 * notification service to match the settings, kills each non-system process that
 * TaskUtils.getProcesses lists, and shows a toast with the kill count and the available memory.
 * onEnabled and onDisabled switch this receiver component on or off without killing the app.
 */
package com.nw.ultrataskkiller.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.settings.AppSettings;
import com.nw.ultrataskkiller.task.TaskUtils;
import com.nw.ultrataskkiller.service.NotificationService;

import java.util.ArrayList;

/**
 * <pre>
 * Home screen widget. When pressed it:
 * 1.starts or stops the notification service according to the settings
 * 2.kills all running tasks that are not system apps
 * </pre>
 */

public class SettingsAppWidgetProvider extends AppWidgetProvider {

    private static ComponentName widgetComponent = new ComponentName("com.netqin.aotkiler", "com.netqin.aotkiler.app.widget.SettingsAppWidgetProvider");
    /**
     * Id put into the click data by onUpdate and compared in onReceive. Both sides must use the
     * same value, or taps are ignored.
     */
    private static int widgetId = 21;
    private static boolean flag = false;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Disable the receiver component
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, SettingsAppWidgetProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onEnabled(Context context) {
        // Enable the receiver component
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, SettingsAppWidgetProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive has already passed standard widget actions to the callbacks above. Only
        // intents that carry data go further.
        super.onReceive(context, intent);
        Uri data = intent.getData();

        // Handle only our stuff!
        if (data == null) {
            return;
        }
        // For data "custom:21" the scheme-specific part is "21", which parses to 21. This local
        // shadows the static field, so the check below names the field by its class.
        int widgetId = Integer.parseInt(data.getSchemeSpecificPart());

        // Check if the id matches this widget
        if (widgetId != SettingsAppWidgetProvider.widgetId) {
            return;
        }

        /**
         * press widget and kill all of task!
         */
        if (AppSettings.isShowNotification(context)) {
            // The service state is matched to the setting on every tap, so a changed setting takes
            // effect on the next press.
            NotificationService.start(context);
        } else {
            NotificationService.stop(context);
        }
        long killCount = 0;
        // The list has already been filtered by the filter setting and the whitelist, with this
        // app's own entry or a system entry held until last.
        ArrayList<AppProcess> list = TaskUtils.getProcesses(context); 
        for (AppProcess process : list) {
            // isSystemApp only checks AppProcess's fixed package list. killApp also drops each
            // entry from TaskManager's shared list, and killCount counts only those kills.
            if(!process.isSystemApp()){
            TaskUtils.killApp(context,process);
            killCount++;
        }
        }
        // Memory is read after the kills. For example, 123456789 bytes is formatted as "123.45
        // MB".
        String formattedSize = TaskUtils.formatSize(TaskUtils.getAvailableMemory(context));
        // The R.string.toast format gets the long count first and then the size string.
        String message = String.format(context.getString(R.string.toast),killCount,formattedSize);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A single RemoteViews is built and applied to every instance.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);

        /**
         * onReceive will be called if user presses the widget
         */
        int widgetId = SettingsAppWidgetProvider.widgetId;
        Intent intentClick = new Intent();
        intentClick.setClass(context, SettingsAppWidgetProvider.class);
        intentClick.addCategory(Intent.CATEGORY_ALTERNATIVE);

        // onReceive parses this scheme-specific part back into the id.
        intentClick.setData(Uri.parse("custom:" + widgetId));

        // Request code 0, with no flags.
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 0, intentClick, 0);

        remoteViews.setOnClickPendingIntent(R.id.widget_state, pendingIntentClick);

        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }

    }

}
