package com.galbera.apps.refillquick;

public final class R {

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher2_background = 2131165277;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131230775;
        public static int action_settings2 = 2131230776;
        public static int buttonRetry = 2131230788;
        public static int textView2 = 2131230886;
        public static int textView3 = 2131230887;
        public static int webView = 2131230903;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_refill_quick = 2131427356;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_refill_quick = 2131492864;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher2 = 2131558401;
        public static int ic_launcher2_foreground = 2131558402;
        public static int ic_launcher2_round = 2131558403;

        private mipmap() {
        }
    }

    public static final class string {
        public static int DefaultURL = 2131623936;
        public static int action_settings = 2131623964;
        public static int action_settings2 = 2131623965;
        public static int app_name = 2131623967;
        public static int hello_world = 2131623975;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131689477;

        private style() {
        }
    }

    private R() {
    }
}
