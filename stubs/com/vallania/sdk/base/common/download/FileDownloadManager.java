// Stand-in for the Vallania SDK's FileDownloadManager (asset downloads): downloads a file: or
// http://localhost URL into FileCache's file for it on a background thread, reporting progress in
// percent, then the file, or null and the error. Other hosts can't be reached here.
package com.vallania.sdk.base.common.download;

import com.vallania.sdk.base.common.executor.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadManager {
    public interface FileDownloadListener {
        void onFinished(File file, String error);

        void onProgress(int progress);
    }

    public static void downloadFile(String url, FileDownloadListener listener) {
        TaskExecutor.runInBackground(() -> {
            File part = null;
            try {
                URL u = new URL(url);
                boolean local = "file".equals(u.getProtocol())
                        || ("http".equals(u.getProtocol()) && ("localhost".equals(u.getHost()) || "127.0.0.1".equals(u.getHost())));
                if (!local) {
                    throw new IOException("host can't be reached: " + url);
                }
                File target = FileCache.getCacheFile(url);
                if (target == null) {
                    throw new IOException("no cache folder");
                }
                part = new File(target.getPath() + ".part");
                URLConnection connection = u.openConnection();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
                if (!part.renameTo(target)) {
                    throw new IOException("can't store " + target);
                }
                listener.onFinished(target, null);
            } catch (Exception e) {
                if (part != null) {
                    part.delete();
                }
                listener.onFinished(null, e.toString());
            }
        }, "FileDownloadManager");
    }
}
