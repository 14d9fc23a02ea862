/*
 * Lets a game's web page request an ad through a JavaScript bridge and tells it when to continue.
 * The constructor calls ad.loadAd and ad.loadRewardAd. Each showAd call moves to the main thread
 * and answers "resume" at once if the install is still within its ad-free days or the game item
 * reports ads disabled. Otherwise it calls showRewardAd or showAd and answers "resume" once one of
 * four end statuses arrives.
 */
package com.developer.ted.gamecenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import wendu.dsbridge.CompletionHandler;

public class JsApi {

    private static final String TAG = "JSAPI";

    private PlayActivity mPlayActivity;
    private AD ad;

    public JsApi(PlayActivity activity) {
        mPlayActivity = activity;
        ad = new AD(mPlayActivity);
        loadAd();
    }

    /**
     * Both listeners ignore the status they receive.
     */
    private void loadAd() {
        ad.loadAd(state -> {});
        ad.loadRewardAd(state -> {});
    }

    private void showAd(String adType, AD.AdStatusChanged listener) {
        if (adType.equals("rewarded")) {
            ad.showRewardAd(listener);
        } else {
            ad.showAd(listener);
        }
    }

    private boolean isAdsFree() {
        boolean ret = false;

        try {
            // Also covers the default of 0 before any game list has been decoded.
            if (GameListFetch.ADS_FREE_DAYS < 1) {
                return ret;
            }
            PackageManager pm = mPlayActivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mPlayActivity.getPackageName(), 0);
            long firstInstallTime = info.firstInstallTime;

            // Ads are free during the first ADS_FREE_DAYS days after a new install.
            if (firstInstallTime + GameListFetch.ADS_FREE_DAYS * //days
                    24L * 60L * 60L * 1000L > System.currentTimeMillis()) {
                // For example, 3 days gives 3 × 86,400,000 = 259,200,000 ms after
                // firstInstallTime. The 24L makes the product long, so large day counts do not
                // overflow int.
                ret = true;
            }

        }  catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Failed to get package name", ex);
        }
        if (ret) {
            Log.d(TAG, "new install, ads is free");
        }
        return ret;
    }

    @JavascriptInterface
    public void showAd(Object msg, CompletionHandler<String> handler) {
        // JavascriptInterface methods run off the UI thread, so the work is posted to the main
        // looper. msg must be a String, because of the cast below; "rewarded" selects the rewarded
        // ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdsFree() || !mPlayActivity.mGameItem.getEnableAds()){
                    handler.complete("resume");
                } else {
                    showAd((String)msg, status -> {
                        // Any other status is ignored, so the page gets no reply until one of
                        // these four arrives.
                        if (status == AD.AD_STATUS_DISMISSED || status == AD.AD_STATUS_SKIP
                                || status == AD.AD_STATUS_LOAD_FAILED || status == AD.AD_STATUS_SHOW_FAILED) {
                            handler.complete("resume");
                        }
                    });
                }

            }
        });
    }
}
