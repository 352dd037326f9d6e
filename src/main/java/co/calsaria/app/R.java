package co.calsaria.app;

public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent = 0x7f060034;
        public static int colorPrimary = 0x7f060035;
        public static int colorPrimaryDark = 0x7f060036;
        public static int ic_launcher_background = 0x7f060072;
        public static int splash_background = 0x7f0603bc;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f0800ac;
        public static int ic_launcher_foreground = 0x7f0800ad;
        public static int splash = 0x7f080102;
        public static int widget_background = 0x7f080106;
        public static int widget_card_bg = 0x7f080107;
        public static int widget_dashboard_bg = 0x7f080108;
        public static int widget_level_badge_bg = 0x7f080109;
        public static int widget_ring_amber = 0x7f08010a;
        public static int widget_ring_blue = 0x7f08010b;
        public static int widget_ring_glow_green = 0x7f08010c;
        public static int widget_ring_green = 0x7f08010d;
        public static int widget_ring_purple = 0x7f08010e;
        public static int widget_xp_progress = 0x7f08010f;

        private drawable() {}
    }

    public static final class id {
        public static int card_exercise = 0x7f090070;
        public static int card_habits = 0x7f090071;
        public static int card_sleep = 0x7f090072;
        public static int card_streak = 0x7f090073;
        public static int card_tasks = 0x7f090074;
        public static int card_water = 0x7f090075;
        public static int widget_container = 0x7f090212;
        public static int widget_date = 0x7f090213;
        public static int widget_exercise_mins = 0x7f090214;
        public static int widget_exercise_ring = 0x7f090215;
        public static int widget_exercise_streak = 0x7f090216;
        public static int widget_greeting = 0x7f090217;
        public static int widget_habits_count = 0x7f090218;
        public static int widget_habits_label = 0x7f090219;
        public static int widget_level_badge = 0x7f09021a;
        public static int widget_nutrition_ring = 0x7f09021b;
        public static int widget_nutrition_streak = 0x7f09021c;
        public static int widget_sleep_hours = 0x7f09021d;
        public static int widget_sleep_ring = 0x7f09021e;
        public static int widget_sleep_streak = 0x7f09021f;
        public static int widget_streak_count = 0x7f090220;
        public static int widget_streak_label = 0x7f090221;
        public static int widget_tasks_count = 0x7f090222;
        public static int widget_tasks_label = 0x7f090223;
        public static int widget_tasks_list = 0x7f090224;
        public static int widget_water_count = 0x7f090225;
        public static int widget_water_goal = 0x7f090226;
        public static int widget_weight_ring = 0x7f090227;
        public static int widget_weight_streak = 0x7f090228;
        public static int widget_xp_bar = 0x7f090229;
        public static int widget_xp_next = 0x7f09022a;
        public static int widget_xp_text = 0x7f09022b;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001d;
        public static int widget_dashboard = 0x7f0c0075;
        public static int widget_streaks = 0x7f0c0076;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int custom_url_scheme = 0x7f100042;
        public static int package_name = 0x7f1000c5;
        public static int title_activity_main = 0x7f1000d3;
        public static int widget_dashboard_description = 0x7f1000d4;
        public static int widget_streaks_description = 0x7f1000d5;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f11000b;
        public static int AppTheme_NoActionBar = 0x7f11000d;
        public static int AppTheme_NoActionBarLaunch = 0x7f11000e;

        private style() {}
    }

    public static final class xml {
        public static int config = 0x7f130000;
        public static int file_paths = 0x7f130001;
        public static int widget_dashboard_info = 0x7f130007;
        public static int widget_streaks_info = 0x7f130008;

        private xml() {}
    }
}
