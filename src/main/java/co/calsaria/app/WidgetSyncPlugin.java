/*
 * Exposes four Capacitor methods that the web layer calls to hand JSON strings of tasks, habits,
 * health and gamification data to the home-screen widgets. Each method stores its string unchanged
 * in the "widget_data" preferences under a fixed key, asks both widget providers to redraw, and
 * then resolves with success true. The providers parse the strings themselves, so nothing here
 * checks the JSON.
 */
package co.calsaria.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "WidgetSync")
public class WidgetSyncPlugin extends Plugin {

    /**
     * This name must match the preferences name written out in both widget providers, or they read
     * an empty store.
     */
    private static final String PREFS_NAME = "widget_data";

    @PluginMethod
    public void syncTasks(PluginCall call) {
        // A call without this argument stores "[]", which replaces any earlier task list rather
        // than keeping it; the other sync methods behave the same with their own defaults.
        String tasksJson = call.getString("tasks", "[]");
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the widget refresh triggered next already reads the new value.
        prefs.edit().putString("tasks", tasksJson).apply();
        notifyWidgets(context);
        call.resolve(successResult());
    }

    @PluginMethod
    public void syncHabits(PluginCall call) {
        String habitsJson = call.getString("habits", "[]");
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("habits", habitsJson).apply();
        notifyWidgets(context);
        call.resolve(successResult());
    }

    @PluginMethod
    public void syncHealth(PluginCall call) {
        String healthJson = call.getString("health", "{}");
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("health", healthJson).apply();
        notifyWidgets(context);
        call.resolve(successResult());
    }

    @PluginMethod
    public void syncGamification(PluginCall call) {
        String gamificationJson = call.getString("gamification", "{}");
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("gamification", gamificationJson).apply();
        notifyWidgets(context);
        call.resolve(successResult());
    }

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to each provider with the ids of its
     * placed widgets, which ends in that provider's onUpdate. Both widget types are refreshed
     * whichever key changed, and a provider with no placed widgets gets no broadcast. Errors are
     * swallowed so the sync call still resolves.
     */
    private void notifyWidgets(Context context) {
        try {
            // Update Dashboard widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName dashboardWidget = new ComponentName(context, DashboardWidgetProvider.class);
            int[] dashboardIds = appWidgetManager.getAppWidgetIds(dashboardWidget);
            if (dashboardIds.length > 0) {
                Intent intent = new Intent(context, DashboardWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, dashboardIds);
                context.sendBroadcast(intent);
            }

            // Update Streaks widget
            ComponentName streaksWidget = new ComponentName(context, StreaksWidgetProvider.class);
            int[] streaksIds = appWidgetManager.getAppWidgetIds(streaksWidget);
            if (streaksIds.length > 0) {
                Intent intent = new Intent(context, StreaksWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, streaksIds);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Widget not added or error
        }
    }

    /**
     * Every sync method resolves with this same result once its write is queued and the broadcasts
     * are sent.
     */
    private JSObject successResult() {
        JSObject result = new JSObject();
        result.put("success", true);
        return result;
    }
}
