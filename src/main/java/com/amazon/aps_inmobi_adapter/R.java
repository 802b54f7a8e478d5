package com.amazon.aps_inmobi_adapter;

public final class R {

    public static final class string {
        public static final int app_name = 2131951659;

        private string() {
        }
    }

    private R() {
    }
}
