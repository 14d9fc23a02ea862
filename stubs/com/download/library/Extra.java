// Stand-in for the downloader library (not served by any registry): one download, built by
// DownloadImpl.url(...), run as a real HTTP(S) transfer off the main thread and handed to the
// listener.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Extra {
    private final String mUrl;
    private File mTarget;
    private boolean mUniquePath = true;
    private boolean mForceDownload;

    Extra(String url) {
        mUrl = url;
    }

    public Extra target(File file) {
        mTarget = file;
        return this;
    }

    /**
     * With a unique path an existing target is kept and the download goes to "name(N)".
     */
    public Extra setUniquePath(boolean uniquePath) {
        mUniquePath = uniquePath;
        return this;
    }

    /**
     * Without force an existing target is taken as downloaded.
     */
    public Extra setForceDownload(boolean force) {
        mForceDownload = force;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        File target = mTarget;
        for (int i = 1; mUniquePath && target.exists(); i++) {
            target = new File(mTarget.getParentFile(), mTarget.getName() + "(" + i + ")");
        }
        File file = target;
        new Thread(() -> {
            Throwable error = null;
            if (mForceDownload || !file.exists()) {
                try {
                    download(file, listener);
                } catch (IOException e) {
                    file.delete();
                    error = e instanceof DownloadException ? e
                            : new DownloadException(DownloadException.ERROR_IO, e.toString());
                }
            }
            Throwable result = error;
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onResult(result, Uri.fromFile(file), mUrl, this));
        }).start();
    }

    private void download(File file, DownloadListenerAdapter listener) throws IOException {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new DownloadException(code, "HTTP " + code + " for " + mUrl);
            }
            long length = connection.getContentLengthLong();
            listener.onStart(mUrl, connection.getRequestProperty("User-Agent"),
                    connection.getHeaderField("Content-Disposition"), connection.getContentType(),
                    length, this);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    listener.onProgress(mUrl, downloaded, length, System.currentTimeMillis() - start);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
