// Stand-in for the Google Mobile Ads SDK (no usable version is served; the ad network is not here):
// an interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        load(new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        showAndDismiss(() -> {
        });
    }
}
