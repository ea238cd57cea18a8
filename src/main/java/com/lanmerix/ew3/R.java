package com.lanmerix.ew3;

public final class R {
    private R() {}

    public static final class layout {
        public static int background = 0x7f0a001c;
        public static int loading_dialog = 0x7f0a001e;

        private layout() {}
    }

    public static final class raw {
        public static int sub = 0x7f0c0002;

        private raw() {}
    }

    public static final class id {

        public static int loading_progressBar = 0x7f0700b7;
        public static int loading_txt = 0x7f0700b8;
        public static int mainLayout = 0x7f0700b9;

        private id() {}
    }

    public static final class mipmap {
        public static int icon = 0x7f0b0000;
        public static int round_icon = 0x7f0b0001;

        private mipmap() {}
    }

    public static final class color {
        public static int colorAccent = 0x7f040029;
        public static int colorPrimary = 0x7f04002a;
        public static int colorPrimaryDark = 0x7f04002b;

        public static int colorText = 0x7f04002c;

        public static int transparent = 0x7f040066;

        private color() {}
    }

    public static final class string {
        public static int android_version = 0x7f0d001b;
        public static int app_info = 0x7f0d001c;
        public static int app_name = 0x7f0d001d;
        public static int app_name_mail = 0x7f0d001e;
        public static int btn_negative = 0x7f0d001f;
        public static int btn_positive = 0x7f0d0020;
        public static int device_lang = 0x7f0d0033;
        public static int device_model = 0x7f0d0034;

        public static int exit_game = 0x7f0d0035;
        public static int txt_remind = 0x7f0d0038;
        public static int waiting = 0x7f0d0039;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0e0005;

        private style() {}
    }

}
