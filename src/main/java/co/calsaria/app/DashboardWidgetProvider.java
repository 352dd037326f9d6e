/*
 * Renders the home-screen dashboard widget from JSON strings that the app stores in the
 * "widget_data" SharedPreferences under the keys tasks, habits, health and gamification. onUpdate
 * calls updateAppWidget once per widget id. That method fills one RemoteViews with a time-based
 * greeting, task counts, habit completion and best streak, today's health numbers and an XP
 * progress bar, then attaches a tap action and pushes the views. Each section parses its own key
 * inside its own try block, so bad data in one section leaves the others filled; the failed
 * section's views keep their layout text, except the task list, which shows a tap hint.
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
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardWidgetProvider extends AppWidgetProvider {

    /**
     * Builds the whole view set anew on each call and keeps nothing between calls, so every value
     * shown comes from the preferences as they stand at that moment.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_dashboard);

        // Get stored data
        SharedPreferences prefs = context.getSharedPreferences("widget_data", Context.MODE_PRIVATE);

        // Get today's date
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // Set greeting based on time
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour is 0–23 in device time: 0–11 gives morning, 12–16 afternoon and 17–23 evening, so
        // 16:59 is afternoon and 17:00 is evening.
        String greeting;
        if (hour < 12) {
            greeting = "Good Morning";
        } else if (hour < 17) {
            greeting = "Good Afternoon";
        } else {
            greeting = "Good Evening";
        }
        views.setTextViewText(R.id.widget_greeting, greeting);

        // The displayed date uses the device locale, whereas the today key above uses Locale.US so
        // it matches the stored yyyy-MM-dd keys in habit and health data whatever the device
        // language.
        String dateStr = new SimpleDateFormat("EEEE, MMM d", Locale.getDefault()).format(new Date());
        views.setTextViewText(R.id.widget_date, dateStr);

        // Update tasks
        try {
            // A missing key reads as an empty array, which gives a count of 0 and the "All done!"
            // text rather than an error.
            String tasksJson = prefs.getString("tasks", "[]");
            JSONArray tasks = new JSONArray(tasksJson);
            int activeTasks = 0;
            StringBuilder taskList = new StringBuilder();

            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                String status = task.optString("status", "backlog");
                // Any status other than "done" counts as open, including a missing one (defaulted
                // to backlog); only "active" gets the filled bullet, every other open status gets
                // the hollow one.
                if (!status.equals("done")) {
                    activeTasks++;
                    // Only the first three open tasks in stored order are listed; the rest are
                    // only counted. With five open tasks the list shows three lines followed by "+
                    // 2 more...".
                    if (activeTasks <= 3) {
                        String icon = status.equals("active") ? "● " : "○ ";
                        taskList.append(icon).append(task.optString("title", "Untitled")).append("\n");
                    }
                }
            }

            // The count and list are set only after the whole array has been read, so one
            // malformed entry skips all task views and falls through to the catch.
            views.setTextViewText(R.id.widget_tasks_count, String.valueOf(activeTasks));
            views.setTextViewText(R.id.widget_tasks_label, activeTasks == 1 ? "active task" : "active tasks");
            if (activeTasks > 3) {
                taskList.append("+ ").append(activeTasks - 3).append(" more...");
            }
            // trim drops the newline left after the last listed title.
            views.setTextViewText(R.id.widget_tasks_list, activeTasks > 0 ? taskList.toString().trim() : "All done!");
        } catch (Exception e) {
            views.setTextViewText(R.id.widget_tasks_list, "Tap to open app");
        }

        // Update habits
        try {
            String habitsJson = prefs.getString("habits", "[]");
            JSONArray habits = new JSONArray(habitsJson);
            int completedToday = 0;
            int totalHabits = habits.length();
            int bestStreak = 0;

            for (int i = 0; i < habits.length(); i++) {
                JSONObject habit = habits.getJSONObject(i);
                // A habit without completions still counts toward the total but adds nothing to
                // today's count or to the streak.
                JSONArray completions = habit.optJSONArray("completions");

                // Build set of unique completion dates
                HashSet<String> completedDates = new HashSet<>();
                if (completions != null) {
                    for (int j = 0; j < completions.length(); j++) {
                        JSONObject c = completions.getJSONObject(j);
                        String date = c.optString("date", "");
                        // Handle both date-only and full ISO datetime formats
                        if (date.length() >= 10) {
                            // Keeping the first ten characters turns a full ISO datetime into its
                            // yyyy-MM-dd day so it compares with today, and the set merges several
                            // completions on one day into one; shorter strings are ignored.
                            completedDates.add(date.substring(0, 10));
                        }
                    }
                }

                // Check if completed today
                if (completedDates.contains(today)) {
                    completedToday++;
                }

                // Calculate streak
                int streak = 0;
                // Walks back one day per step from today. If today is missing, step 0 moves to
                // yesterday without counting, so a run ending yesterday still counts; after that,
                // the first missing day ends the walk, and there are at most 365 steps. Example:
                // completions yesterday and the day before but not today give a skip at step 0,
                // counts at steps 1 and 2, and a stop at step 3, for a streak of 2.
                Calendar cal = Calendar.getInstance();
                String checkDate = today;

                for (int d = 0; d < 365; d++) {
                    if (completedDates.contains(checkDate)) {
                        streak++;
                        // Move to previous day
                        try {
                            // Going through Calendar handles month and year boundaries when
                            // stepping back one day.
                            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(checkDate));
                            cal.add(Calendar.DAY_OF_MONTH, -1);
                            checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
                        } catch (Exception e) {
                            break;
                        }
                    } else if (d == 0) {
                        // Today not completed yet, check from yesterday
                        try {
                            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(checkDate));
                            cal.add(Calendar.DAY_OF_MONTH, -1);
                            checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
                        } catch (Exception e) {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // The widget shows the longest current streak among all habits, not a sum.
                if (streak > bestStreak) {
                    bestStreak = streak;
                }
            }

            // Three of five habits done today shows "3/5"; an empty habit array shows "0/0".
            views.setTextViewText(R.id.widget_habits_count, completedToday + "/" + totalHabits);
            views.setTextViewText(R.id.widget_habits_label, "done today");
            views.setTextViewText(R.id.widget_streak_count, String.valueOf(bestStreak));
            views.setTextViewText(R.id.widget_streak_label, bestStreak == 1 ? "day" : "days");
        } catch (Exception e) {
            // Keep defaults
        }

        // Update health
        try {
            String healthJson = prefs.getString("health", "{}");
            JSONObject health = new JSONObject(healthJson);
            // Health data is an object keyed by yyyy-MM-dd; only today's entry is read, and
            // without one the four health views keep their layout text.
            JSONObject todayHealth = health.optJSONObject(today);

            if (todayHealth != null) {
                int water = todayHealth.optInt("water_amount", 0);
                // A goal missing from today's entry is shown as 8.
                int waterGoal = todayHealth.optInt("water_goal", 8);
                double sleep = todayHealth.optDouble("sleep_hours", 0);
                int exercise = todayHealth.optInt("exercise_minutes", 0);

                views.setTextViewText(R.id.widget_water_count, String.valueOf(water));
                views.setTextViewText(R.id.widget_water_goal, "/" + waterGoal);
                // Sleep is cut to whole hours, not rounded, so 7.9 shows as "7h".
                views.setTextViewText(R.id.widget_sleep_hours, String.valueOf((int)sleep) + "h");
                views.setTextViewText(R.id.widget_exercise_mins, String.valueOf(exercise));
            }
        } catch (Exception e) {
            // Keep defaults
        }

        // Update XP/Level
        try {
            String gamificationJson = prefs.getString("gamification", "{}");
            JSONObject gamification = new JSONObject(gamificationJson);
            int totalXp = gamification.optInt("totalXp", 0);
            int level = gamification.optInt("level", 1);

            // XP thresholds for levels
            int[] thresholds = {0, 100, 300, 600, 1000, 1500, 2500, 4000, 6000, 10000};
            // Level n uses thresholds[n-1] as its floor and thresholds[n] as its ceiling. Example:
            // level 3 with 450 XP gives floor 300 and ceiling 600, so 150 of 300 XP is earned and
            // the bar is at 50. At level 10 both bounds are 10000, so xpNeeded is 0 and the bar is
            // full; level 0 also gives 0 needed.
            int currentThreshold = level > 0 && level <= thresholds.length ? thresholds[level - 1] : 0;
            int nextThreshold = level < thresholds.length ? thresholds[level] : thresholds[thresholds.length - 1];

            int xpInLevel = totalXp - currentThreshold;
            int xpNeeded = nextThreshold - currentThreshold;
            // Integer division rounds down, so 199 of 300 XP gives 66, and the value is capped at
            // 100 to fit the bar's maximum.
            int progress = xpNeeded > 0 ? Math.min((xpInLevel * 100) / xpNeeded, 100) : 100;

            views.setTextViewText(R.id.widget_level_badge, "Lv." + level);
            views.setTextViewText(R.id.widget_xp_text, totalXp + " XP");
            views.setProgressBar(R.id.widget_xp_bar, 100, progress, false);
            views.setTextViewText(R.id.widget_xp_next, "Lv." + (level + 1));
        } catch (Exception e) {
            // Keep defaults
        }

        // Click opens app dashboard
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse("https://dashboard.example/"));
        // CLEAR_TOP brings an existing MainActivity forward instead of stacking a new one, and the
        // data URI carries the dashboard route to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
        // FLAG_UPDATE_CURRENT lets each refresh reuse request code 0 while replacing the stored
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        // Pushing the views replaces the widget's whole previous content, which is why every
        // section is rebuilt on each update.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Runs for system update broadcasts, including those WidgetSyncPlugin sends after each
        // sync; every id gets its own full rebuild from the same preferences.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {}

    @Override
    public void onDisabled(Context context) {}
}
