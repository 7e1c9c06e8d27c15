package org.melbedex.strokelocator;

public final class R {

    public static final class color {
        public static int ground = 2130837519;

        private color() {
        }
    }

    public static final class drawable {
        public static int melbedex_emblem_white = 2130968580;
        public static int melbedex_logo_color = 2130968581;
        public static int melbedex_logo_white = 2130968582;
        public static int ic_know_health = 2130968610;
        public static int ic_launcher = 2130968611;
        public static int ic_launcher_background = 2130968612;
        public static int ic_launcher_foreground = 2130968613;
        public static int ic_launcher_monochrome = 2130968614;
        public static int ic_learn_diet = 2130968615;
        public static int ic_learn_emergency = 2130968616;
        public static int ic_learn_prevent = 2130968617;
        public static int ic_moon = 2130968618;
        public static int ic_stroke_force = 2130968619;
        public static int ic_sun = 2130968620;
        public static int learn_diet_avoid = 2130968621;
        public static int learn_diet_avoid_ml = 2130968622;
        public static int learn_diet_plate = 2130968623;
        public static int learn_diet_plate_ml = 2130968624;
        public static int learn_diet_pyramid = 2130968625;
        public static int learn_diet_pyramid_ml = 2130968626;
        public static int learn_diet_water = 2130968627;
        public static int learn_diet_water_ml = 2130968628;
        public static int learn_emergency_helpers = 2130968629;
        public static int learn_emergency_helpers_ml = 2130968630;
        public static int learn_emergency_hospital = 2130968631;
        public static int learn_emergency_hospital_ml = 2130968632;
        public static int learn_emergency_impact = 2130968633;
        public static int learn_emergency_impact_ml = 2130968634;
        public static int learn_emergency_myths = 2130968635;
        public static int learn_emergency_myths_ml = 2130968636;
        public static int learn_emergency_rehab = 2130968637;
        public static int learn_emergency_rehab_ml = 2130968638;
        public static int learn_emergency_steps = 2130968639;
        public static int learn_emergency_steps_ml = 2130968640;
        public static int learn_prevent_habits = 2130968641;
        public static int learn_prevent_habits_ml = 2130968642;
        public static int learn_prevent_hero = 2130968643;
        public static int learn_prevent_hero_ml = 2130968644;
        public static int learn_prevent_sleep = 2130968645;
        public static int learn_prevent_sleep_ml = 2130968646;
        public static int stroke_banner_1 = 2130968660;
        public static int stroke_banner_1_ml = 2130968661;
        public static int stroke_banner_2 = 2130968662;
        public static int stroke_banner_2_ml = 2130968663;
        public static int stroke_banner_3 = 2130968664;
        public static int stroke_banner_3_ml = 2130968665;
        public static int stroke_banner_4 = 2130968666;
        public static int stroke_banner_4_ml = 2130968667;
        public static int stroke_banner_5 = 2130968668;
        public static int stroke_banner_5_ml = 2130968669;

        private drawable() {
        }
    }

    public static final class font {
        public static int figtree_bold = 2131034112;
        public static int figtree_extrabold = 2131034113;
        public static int figtree_medium = 2131034114;
        public static int figtree_regular = 2131034115;
        public static int figtree_semibold = 2131034116;

        private font() {
        }
    }

    public static final class string {
        public static int app_name = 2131296257;
        public static int call_911_fast = 2131296258;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_StrokeLocator = 2131361802;

        private style() {
        }
    }

    private R() {
    }
}
