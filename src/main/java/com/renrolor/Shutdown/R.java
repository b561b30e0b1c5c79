package com.renrolor.Shutdown;

public final class R {
    private R() {}

    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f010000;
        public static final int ga_reportUncaughtExceptions=0x7f010001;

        private bool() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f020000;
        public static final int activity_vertical_margin=0x7f020001;

        private dimen() {}
    }
    public static final class drawable {
        public static final int shutdown_main=0x7f030000;

        private drawable() {}
    }
    public static final class id {
        public static final int action_settings=0x7f040000;

        private id() {}
    }
    public static final class menu {
        public static final int main=0x7f050000;

        private menu() {}
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int ga_trackingId=0x7f060002;
        public static final int hello_world=0x7f060003;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int MaterialNoActionBar=0x7f070002;
        public static final int TransparentDialog=0x7f070003;

        private style() {}
    }
    public static final class xml {
        public static final int accessibilityservice=0x7f080000;
        public static final int deviceinfo=0x7f080001;

        private xml() {}
    }
}
