// Stand-in for the Google Mobile Ads SDK (no usable version is served; the ad network is not here):
// a loaded full-screen ad. Every load succeeds on the main thread; showing reports shown, then
// dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback mCallback;

    protected static <AdT extends FullScreenAd> void load(AdT ad, AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    protected void showAndDismiss(Runnable whileShown) {
        mCallback.onAdShowedFullScreenContent();
        whileShown.run();
        mCallback.onAdDismissedFullScreenContent();
    }
}
