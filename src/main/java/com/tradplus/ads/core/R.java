package com.tradplus.ads.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int core_icon_close = 2131231135;

        public static final int core_loading = 2131231136;

        public static final int tp_icon = 2131231831;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_close = 2131362062;

        public static final int tp_drag_buttom = 2131363469;

        public static final int tp_layout_info = 2131363524;

        public static final int tp_policy_agree_view = 2131363546;

        public static final int tp_policy_content_view = 2131363547;

        public static final int tp_policy_loading_view = 2131363548;

        public static final int tp_policy_reject_view = 2131363549;

        public static final int tp_policy_webview_area = 2131363550;

        public static final int tp_tips = 2131363556;

        public static final int tp_tx_appname = 2131363570;

    }

    public static final class layout {
        private layout() {
        }

        public static final int tp_layout_adinfo = 2131558993;

        public static final int tp_layout_consent = 2131558999;

        public static final int tp_layout_drap = 2131559000;

        public static final int tp_privace_policy_layout = 2131559011;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131951659;
    }

    public static final class xml {
        private xml() {
        }

        public static final int tp_network_security_config = 2132148235;
    }
}
