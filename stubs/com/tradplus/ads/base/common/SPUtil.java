// Stand-in for the TradPlus SDK's SPUtil (ad mediation host): floats kept in a named
// SharedPreferences file.
package com.tradplus.ads.base.common;

import android.content.Context;

public class SPUtil {
    public static void putFloat(Context context, String name, String key, float value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String name, String key, float defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static void delete(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
