/*
 * Renders the streaks widget: four counters with progress rings showing consecutive days of logged
 * weight, 7 or more hours of sleep, healthy meals and exercise. updateAppWidget reads the
 * date-keyed health object from the "widget_data" preferences, asks calculateHealthStreak for each
 * metric, and attaches a tap action that opens the app's health page. It reads the same health
 * data the dashboard widget reads, and onUpdate redraws it, including after WidgetSyncPlugin
 * broadcasts a sync.
 */
package co.calsaria.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StreaksWidgetProvider extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_streaks);

        SharedPreferences prefs = context.getSharedPreferences("widget_data", Context.MODE_PRIVATE);
        // Locale.US keeps the key in the same yyyy-MM-dd form as the stored health keys on any
        // device language.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // Update health streaks (read from health data stored by WidgetSync)
        try {
            String healthJson = prefs.getString("health", "{}");
            // A missing health key parses as an empty object, which makes every streak 0.
            JSONObject health = new JSONObject(healthJson);

            // Calculate streaks for 4 metrics
            int[] streaks = new int[4];

            // Weight streak
            streaks[0] = calculateHealthStreak(health, "weight_amount", today);
            views.setTextViewText(R.id.widget_weight_streak, String.valueOf(streaks[0]));
            // The ring maximum is 30, so a streak of 30 days or more fills the ring while the
            // counter still shows the real number, such as 45.
            views.setProgressBar(R.id.widget_weight_ring, 30, Math.min(streaks[0], 30), false);

            // Sleep streak
            streaks[1] = calculateHealthStreak(health, "sleep_hours", today);
            views.setTextViewText(R.id.widget_sleep_streak, String.valueOf(streaks[1]));
            views.setProgressBar(R.id.widget_sleep_ring, 30, Math.min(streaks[1], 30), false);

            // Nutrition streak
            streaks[2] = calculateHealthStreak(health, "healthy_meals", today);
            views.setTextViewText(R.id.widget_nutrition_streak, String.valueOf(streaks[2]));
            views.setProgressBar(R.id.widget_nutrition_ring, 30, Math.min(streaks[2], 30), false);

            // Exercise streak
            streaks[3] = calculateHealthStreak(health, "exercise_minutes", today);
            views.setTextViewText(R.id.widget_exercise_streak, String.valueOf(streaks[3]));
            views.setProgressBar(R.id.widget_exercise_ring, 30, Math.min(streaks[3], 30), false);

        } catch (Exception e) {
            // Reached when the stored health string cannot be parsed as an object; the rings then
            // keep whatever the layout gives them.
            views.setTextViewText(R.id.widget_weight_streak, "0");
            views.setTextViewText(R.id.widget_sleep_streak, "0");
            views.setTextViewText(R.id.widget_nutrition_streak, "0");
            views.setTextViewText(R.id.widget_exercise_streak, "0");
        }

        // Click to open health page
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse("https://dashboard.example/health"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 differs from the dashboard widget's 0; with FLAG_UPDATE_CURRENT each
        // refresh reuses this one PendingIntent and updates its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Counts consecutive days on which the field met its goal, ending today, or ending yesterday
     * when today is missing or below goal. Each step reads health[checkDate], and a missing field
     * reads as 0, which fails every goal. Example for sleep_hours with 6.5 today, 8 yesterday, 7
     * the day before and no entry before that: step 0 skips to yesterday, steps 1 and 2 count, and
     * step 3 stops, giving 2.
     */
    private static int calculateHealthStreak(JSONObject health, String field, String today) {
        int streak = 0;
        Calendar cal = Calendar.getInstance();
        String checkDate = today;

        for (int d = 0; d < 365; d++) {
            JSONObject dayData = health.optJSONObject(checkDate);

            if (dayData != null) {
                double value = dayData.optDouble(field, 0);
                boolean metGoal = false;

                // Define what counts as "completed" for each metric
                switch (field) {
                    // Only sleep has a threshold above zero, where 7.0 hours counts and 6.9 does
                    // not; every other field, including any unlisted one through default, needs
                    // only a positive value.
                    case "weight_amount":
                        metGoal = value > 0; // Logged weight
                        break;
                    case "sleep_hours":
                        metGoal = value >= 7; // 7+ hours sleep
                        break;
                    case "healthy_meals":
                        metGoal = value > 0; // Logged healthy meal
                        break;
                    case "exercise_minutes":
                        metGoal = value > 0; // Any exercise
                        break;
                    default:
                        metGoal = value > 0;
                }

                if (metGoal) {
                    streak++;
                    try {
                        // Stepping back through parse, add and format keeps month and year
                        // rollovers correct; a parse failure returns the days counted so far.
                        cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(checkDate));
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
                    } catch (Exception e) {
                        return streak;
                    }
                } else if (d == 0) {
                    // Today not completed, check from yesterday
                    try {
                        cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(checkDate));
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
                    } catch (Exception e) {
                        return streak;
                    }
                } else {
                    break;
                }
            } else {
                // A day with no entry is treated like a missed day: it is skipped only on step 0
                // and otherwise ends the streak.
                if (d == 0) {
                    // No data today, check from yesterday
                    try {
                        cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(checkDate));
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
                    } catch (Exception e) {
                        return streak;
                    }
                } else {
                    break;
                }
            }
        }

        // Reached after a break or after 365 steps, so the result never exceeds 365.
        return streak;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is rebuilt in full, and every instance shows the same values because all of them
        // read the same preferences.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
