/*
 * Tests both widget providers end to end. Each test pushes JSON text through WidgetSync on the
 * bridge, idles the main looper, then reads the TextViews and ProgressBars that Robolectric's
 * shadow AppWidgetManager holds for each widget. Dates are built back from today with LocalDate,
 * so the streak numbers hold on whatever day the tests run. placeWidgets runs before each test: it
 * places one dashboard and one streaks widget and registers the receivers again so that a
 * broadcast reaches only the provider it names.
 */
package co.calsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.getcapacitor.Bridge;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

/** Both widgets placed on the launcher, fed by the page through WidgetSync. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Bridge bridge;
    private ShadowAppWidgetManager launcher;
    /**
     * Widget ids from createWidget, used to look up each widget's current view.
     */
    private int dashboard;
    private int streaks;

    @Before
    public void placeWidgets() {
        bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
        launcher = shadowOf(AppWidgetManager.getInstance(app));
        dashboard = launcher.createWidget(DashboardWidgetProvider.class, R.layout.widget_dashboard);
        streaks = launcher.createWidget(StreaksWidgetProvider.class, R.layout.widget_streaks);
        // Robolectric also hands an explicit broadcast to each receiver whose filter has its action,
        // so the streaks provider would repaint the dashboard. As on a phone, only the named
        // receiver is to get it: register the providers again, without the filter.
        List<ShadowApplication.Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        shadowOf(app).clearRegisteredReceivers();
        for (ShadowApplication.Wrapper receiver : receivers) {
            app.registerReceiver(receiver.broadcastReceiver, new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Test
    public void syncTasksShowsActiveTasksOnTheDashboard() throws Exception {
        // The greeting follows the clock's hour: before 12 it is morning, from 12 up to 16
        // afternoon, from 17 evening; at hour 16, for example, "Good Afternoon".
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour < 12 ? "Good Morning" : hour < 17 ? "Good Afternoon" : "Good Evening",
            text(dashboard, R.id.widget_greeting));
        // Full weekday name, short month and day of month, in the default locale.
        assertEquals(new SimpleDateFormat("EEEE, MMM d", Locale.getDefault()).format(new Date()),
            text(dashboard, R.id.widget_date));

        sync("syncTasks", "tasks", "[{\"title\": \"Plan\", \"status\": \"active\"}, {\"title\": \"Shop\"},"
            + " {\"title\": \"Call\", \"status\": \"done\"}, {\"title\": \"Read\", \"status\": \"todo\"},"
            + " {\"title\": \"Cook\"}, {\"title\": \"Walk\"}]");
        assertEquals("5", text(dashboard, R.id.widget_tasks_count));
        assertEquals("active tasks", text(dashboard, R.id.widget_tasks_label));
        // The first three active tasks are listed in order, "active" with a filled dot and the
        // others hollow; the remaining two, Cook and Walk, collapse into "+ 2 more...".
        assertEquals("● Plan\n○ Shop\n○ Read\n+ 2 more...", text(dashboard, R.id.widget_tasks_list));

        sync("syncTasks", "tasks", "[{\"title\": \"Plan\", \"status\": \"active\"}]");
        // One task takes the singular label.
        assertEquals("active task", text(dashboard, R.id.widget_tasks_label));
        assertEquals("● Plan", text(dashboard, R.id.widget_tasks_list));

        sync("syncTasks", "tasks", "[{\"title\": \"Call\", \"status\": \"done\"}]");
        // With no task left active, the count drops to 0 and the list reads "All done!".
        assertEquals("0", text(dashboard, R.id.widget_tasks_count));
        assertEquals("All done!", text(dashboard, R.id.widget_tasks_list));
    }

    @Test
    public void syncHabitsShowsDoneTodayAndTheBestStreak() throws Exception {
        // "Walk" is done today and the two days before: 3. "Read" is not done yet today, then done
        // for the four days before, then a gap: its streak of 4 skips today and stops at the gap.
        sync("syncHabits", "habits", "[{\"name\": \"Walk\", \"completions\": ["
            + done(0) + "T08:30:00Z\"}, " + done(1) + "\"}, " + done(2) + "\"}]},"
            + " {\"name\": \"Read\", \"completions\": [" + done(1) + "\"}, " + done(2) + "\"}, "
            + done(3) + "\"}, " + done(4) + "\"}, " + done(6) + "\"}]}, {\"name\": \"Stretch\"}]");

        // Only Walk has a completion dated today. Stretch has no completions, yet it still counts
        // in the total of 3.
        assertEquals("1/3", text(dashboard, R.id.widget_habits_count));
        // The best streak over all habits is shown: Read's 4 beats Walk's 3.
        assertEquals("4", text(dashboard, R.id.widget_streak_count));
        assertEquals("days", text(dashboard, R.id.widget_streak_label));
    }

    @Test
    public void syncHealthShowsTodayAndTheFourStreaks() throws Exception {
        JSONObject health = new JSONObject()
            .put(day(0), new JSONObject("{\"water_amount\": 5, \"water_goal\": 10, \"sleep_hours\": 7.9,"
                + " \"exercise_minutes\": 30, \"weight_amount\": 70}"))
            .put(day(1), new JSONObject("{\"sleep_hours\": 6.5, \"exercise_minutes\": 20,"
                + " \"weight_amount\": 71, \"healthy_meals\": 2}"))
            .put(day(2), new JSONObject("{\"sleep_hours\": 8, \"weight_amount\": 71, \"healthy_meals\": 1}"));
        sync("syncHealth", "health", health.toString());

        // Only today's entry feeds these four views.
        assertEquals("5", text(dashboard, R.id.widget_water_count));
        assertEquals("/10", text(dashboard, R.id.widget_water_goal));
        // 7.9 hours shows as 7h: the fraction is cut off, not rounded.
        assertEquals("7h", text(dashboard, R.id.widget_sleep_hours));
        assertEquals("30", text(dashboard, R.id.widget_exercise_mins));
        // Weight every day; sleep fails its 7-hour goal yesterday; no meal logged today yet;
        // exercise has a gap the day before yesterday.
        assertStreak(R.id.widget_weight_streak, R.id.widget_weight_ring, 3);
        assertStreak(R.id.widget_sleep_streak, R.id.widget_sleep_ring, 1);
        assertStreak(R.id.widget_nutrition_streak, R.id.widget_nutrition_ring, 2);
        // Exercise: 30 minutes today and 20 yesterday, then nothing logged the day before: 2.
        assertStreak(R.id.widget_exercise_streak, R.id.widget_exercise_ring, 2);
    }

    @Test
    public void localeWithOtherDigitsStillMatchesTheStoredDates() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            sync("syncHabits", "habits", "[{\"name\": \"Walk\", \"completions\": [" + done(0) + "\"}]}]");
            sync("syncHealth", "health", "{\"" + day(0) + "\": {\"water_amount\": 4, \"weight_amount\": 70}}");
        } finally {
            // Restored in finally, so a failing sync cannot leave the other tests running under
            // ar-EG.
            Locale.setDefault(locale);
        }
        // Both syncs were rendered while ar-EG was set, because sync idles the looper inside the
        // try.
        assertEquals("1/1", text(dashboard, R.id.widget_habits_count));
        assertEquals("4", text(dashboard, R.id.widget_water_count));
        // One weighed day, today, gives a weight streak of 1 on the streaks widget.
        assertEquals("1", text(streaks, R.id.widget_weight_streak));
    }

    @Test
    public void syncGamificationShowsLevelAndXpProgress() throws Exception {
        sync("syncGamification", "gamification", "{\"totalXp\": 450, \"level\": 3}");
        assertEquals("Lv.3", text(dashboard, R.id.widget_level_badge));
        assertEquals("450 XP", text(dashboard, R.id.widget_xp_text));
        // For 450 XP at level 3, the bar is half full.
        assertEquals(50, ((ProgressBar) view(dashboard, R.id.widget_xp_bar)).getProgress());
        assertEquals("Lv.4", text(dashboard, R.id.widget_xp_next));

        sync("syncGamification", "gamification", "{\"totalXp\": 12000, \"level\": 10}");
        // At level 10 with 12000 XP, the bar is full.
        assertEquals(100, ((ProgressBar) view(dashboard, R.id.widget_xp_bar)).getProgress());
    }

    @Test
    public void malformedSectionLeavesTheOthersShown() throws Exception {
        sync("syncTasks", "tasks", "[{\"title\": \"Plan\"}]");
        // This health JSON is cut short and cannot parse, yet the call still resolves with
        // success.
        sync("syncHealth", "health", "{\"" + day(0) + "\": {\"water_amount\": 4");
        assertEquals("1", text(dashboard, R.id.widget_tasks_count));
        // The broken health section leaves water at 0 and the weight streak at 0, while the tasks
        // synced just before still show.
        assertEquals("0", text(dashboard, R.id.widget_water_count));
        assertEquals("0", text(streaks, R.id.widget_weight_streak));

        sync("syncHealth", "health", "{\"" + day(0) + "\": {\"water_amount\": 4}}");
        // Unparsable tasks reset the list to "Tap to open app", while the health synced just
        // before still shows 4.
        sync("syncTasks", "tasks", "not json");
        assertEquals("Tap to open app", text(dashboard, R.id.widget_tasks_list));
        assertEquals("4", text(dashboard, R.id.widget_water_count));
    }

    @Test
    public void tapOpensMainActivityAtTheWidgetsAddress() {
        // The click fires the intent set on the widget's container, and Robolectric records the
        // activity it starts.
        launcher.getViewFor(dashboard).findViewById(R.id.widget_container).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://dashboard.example/", opened.getDataString());

        launcher.getViewFor(streaks).findViewById(R.id.widget_container).performClick();
        // The streaks widget opens the same app at its health path instead of the root.
        assertEquals("https://dashboard.example/health", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * The JSON is wrapped as a string value under the option name, so the plugin receives text to
     * parse rather than a nested object. Idling the main looper runs the work posted there, so the
     * views are updated before the caller reads them.
     */
    private void sync(String method, String option, String json) throws Exception {
        JSONObject options = new JSONObject().put(option, json);
        assertTrue(bridge.call("WidgetSync", method, options.toString()).getResult().getBoolean("success"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStreak(int streakId, int ringId, int days) {
        assertEquals(String.valueOf(days), text(streaks, streakId));
        ProgressBar ring = (ProgressBar) view(streaks, ringId);
        // Each ring's maximum is 30, so its progress is the streak in days out of 30.
        assertEquals(30, ring.getMax());
        assertEquals(days, ring.getProgress());
    }

    private static String day(int daysAgo) {
        // LocalDate.toString gives the ISO year-month-day form, whatever the default locale.
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** A completion on that day, its date string left open for a time to follow. */
    private static String done(int daysAgo) {
        return "{\"date\": \"" + day(daysAgo);
    }

    /**
     * Reads from the view the launcher currently holds for that widget, so it reflects the latest
     * update.
     */
    private View view(int widgetId, int viewId) {
        return launcher.getViewFor(widgetId).findViewById(viewId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }
}
