// Stand-in for the downloader library (not served by any registry): a failed download, with the
// HTTP status as its code, or ERROR_IO when no status came.
package com.download.library;

import java.io.IOException;

public class DownloadException extends IOException {
    public static final int ERROR_IO = -1;

    private final int mCode;

    public DownloadException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
