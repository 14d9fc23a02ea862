// Stand-in for the downloader library (not served by any registry): the entry point of a download.
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();

    public static DownloadImpl getInstance(Context context) {
        return INSTANCE;
    }

    public Extra url(String url) {
        return new Extra(url);
    }
}
