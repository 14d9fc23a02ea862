/*
 * Gives each extraction callback an empty body, so a subclass such as the one in PlayActivity
 * overrides only the events it needs.
 */
package com.developer.ted.gamecenter;

import com.hzy.lib7z.IExtractCallback;

public abstract class UnzipCallback implements IExtractCallback {
    @Override
    public void onProgress(String name, long size) {

    }

    @Override
    public void onGetFileNum(int fileNum) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onSucceed() {

    }
}
