// Stand-in for the Vallania SDK's VideoPlayerUtils: a video can be played once its file is cached.
package com.vallania.sdk.base.common.video.player;

import com.vallania.sdk.base.common.download.FileCache;

import java.io.File;

public class VideoPlayerUtils {
    public static boolean canPlayVideo(String url) {
        File file = FileCache.getCacheFile(url);
        return file != null && file.exists();
    }
}
