package me.taldevex.lib.qrmodule;

/**
 * The Class R.
 */
public final class R {

    /**
     * The Class drawable.
     */
    public static final class drawable {

        /**
         * The Constant ic_arrow_back_white_36dp.
         */
        public static final int ic_arrow_back_white_36dp = 0x7f02019d;

        /**
         * The Constant ic_flash_off_white_36dp.
         */
        public static final int ic_flash_off_white_36dp = 0x7f0201e3;

        /**
         * The Constant ic_flash_on_white_36dp.
         */
        public static final int ic_flash_on_white_36dp = 0x7f0201e5;
    }

    /**
     * The Class menu.
     */
    public static final class menu {

        /**
         * The Constant capture_menu.
         */
        public static final int capture_menu = 0x7f120006;
    }

    /**
     * The Class color.
     */
    public static final class color {
        /**
         * The Constant possible_result_points.
         */
        public static final int possible_result_points = 0x7f0f00ae;

        /**
         * The Constant result_view.
         */
        public static final int result_view = 0x7f0f00be;

        /**
         * The Constant viewfinder_frame.
         */
        public static final int viewfinder_frame = 0x7f0f00ec;

        /**
         * The Constant viewfinder_laser.
         */
        public static final int viewfinder_laser = 0x7f0f00ed;

        /**
         * The Constant viewfinder_mask.
         */
        public static final int viewfinder_mask = 0x7f0f00ee;
    }

    /**
     * The Class id.
     */
    public static final class id {

        /**
         * The Constant back_btn.
         */
        public static final int back_btn = 0x7f1100e2;

        /**
         * The Constant capture_flash.
         */
        public static final int capture_flash = 0x7f110218;

        /**
         * The Constant flash_btn.
         */
        public static final int flash_btn = 0x7f1100e3;

        /**
         * The Constant preview_view.
         */
        public static final int preview_view = 0x7f1100df;

        /**
         * The Constant viewfinder_view.
         */
        public static final int viewfinder_view = 0x7f1100e0;
    }

    /**
     * The Class layout.
     */
    public static final class layout {

        /**
         * The Constant activity_qr_scanner.
         */
        public static final int activity_qr_scanner = 0x7f04002f;
    }

    /**
     * The Class raw.
     */
    public static final class raw {

        /**
         * The Constant beep.
         */
        public static final int beep = 0x7f080000;
    }

    /**
     * The Class string.
     */
    public static final class string {

        /**
         * The Constant app_name.
         */
        public static final int app_name = 0x7f0900b4;

        /**
         * The Constant flash_light.
         */
        public static final int flash_light = 0x7f0900b5;

        /**
         * The Constant scan_hint.
         */
        public static final int scan_hint = 0x7f0900b6;
    }
}
