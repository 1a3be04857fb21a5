package com.cymetra.app.lib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int back=0x7f020015;
        public static final int back_click=0x7f020016;
        public static final int ic_launcher=0x7f02009f;
        public static final int selector_back=0x7f02015c;
    }
    public static final class id {
        public static final int action_settings=0x7f08018d;
    }
    public static final class layout {
        public static final int jpush_text_layout=0x7f03002d;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f05002f;
        public static final int app_name=0x7f05002e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
