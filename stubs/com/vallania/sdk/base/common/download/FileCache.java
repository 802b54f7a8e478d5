// Stand-in for the Vallania SDK's FileCache (asset cache): one file per URL in the folder
// vallania_assets of the app's cache folder; there is a cache once the app context is held.
package com.vallania.sdk.base.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.base.common.AppContextHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FileCache {
    public static boolean isCacheEnabled(int cacheType, String url) {
        return !TextUtils.isEmpty(url) && AppContextHolder.current().getAppContext() != null;
    }

    public static File getCacheFile(String url) {
        Context context = AppContextHolder.current().getAppContext();
        if (context == null || url == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "vallania_assets");
        dir.mkdirs();
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
