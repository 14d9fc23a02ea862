/*
 * Wraps Google Mobile Ads interstitial and rewarded ads for one PlayActivity and reports each step
 * to the caller as an AD_STATUS code through AdStatusChanged. The constructor takes the ad
 * cool-down from the activity's game item, sets the game name as a default analytics parameter and
 * starts Mobile Ads. Each ad type keeps at most one loaded ad in a field: the load methods fill
 * it, and the show methods either report LOAD_FAILED and start a load, or attach a full-screen
 * callback and show it. The callbacks clear the field, log shown ads to Firebase Analytics and, on
 * dismissal, load the next ad. Interstitials are throttled by the static LAST_AD_SHOW_TIME, which
 * is shared by every instance.
 */
package com.developer.ted.gamecenter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AD {
    /**
     * Codes passed to onStatusChanged; SKIP comes only from showAd when the interstitial cool-down
     * has not yet run out.
     */
    public final static int AD_STATUS_LOADED = 0;
    public final static int AD_STATUS_LOAD_FAILED = 1;
    public final static int AD_STATUS_SHOWN = 2;
    public final static int AD_STATUS_DISMISSED = 3;
    public final static int AD_STATUS_SHOW_FAILED = 4;
    public final static int AD_STATUS_SKIP = 5;
    /**
     * Milliseconds since the epoch, stamped when a rewarded ad is dismissed.
     */
    public static long LAST_REWARD_AD_SHOW_TIME;
    private static final String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String AD_REWARD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";

    private static final long GAME_LENGTH_MILLISECONDS = 10000;
    /**
     * 300000 ms is five minutes, but the constructor always overwrites it with the game item's own
     * value.
     */
    private long mAdCoolTime = 300000;

    private static final String GA_EVENT_NAME = "ad_trigger_game";
    private static final String GA_PARAM_AD_TYPE = "ad_type";
    private static final String GA_VALUE_REWARD = "reward";
    private static final String GA_VALUE_COMMON = "common";

    private static final String TAG_AD = "AD";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Starts at 0, so the first showAd passes the cool-down check, since now minus 0 is far larger
     * than any sensible cool time.
     */
    public static long LAST_AD_SHOW_TIME;
    /**
     * Null means no interstitial is ready; set only by the load callback and cleared when the ad
     * shows, fails to show or is dismissed.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd mRewardedAd;
    private PlayActivity mPlayActivity;

    public interface AdStatusChanged {
        void onStatusChanged(int status);
    }

    /**
     * The activity's mGameItem must already be set, because its cool time and name are read here.
     */
    public AD(PlayActivity activity) {
        this.mPlayActivity = activity;
        this.mAdCoolTime = activity.mGameItem.getAdCoolTime();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Default parameters are appended to every later logEvent, so each ad event carries the
        // game's name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, activity.mGameItem.getName());

// Set default Analytics customer parameter. This will be appended to all the logEvents as custom dimensions
        mFirebaseAnalytics.setDefaultEventParameters(bundle);

        // The completion callback is empty, so nothing waits for initialization before loads
        // begin.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * A null type is logged as "common"; every shown ad produces one ad_trigger_game event with
     * its ad_type.
     */
    private void recordAdShow(String type) {
        type = type == null ? GA_VALUE_COMMON : type;
        Bundle bundle = new Bundle();
        bundle.putString(GA_PARAM_AD_TYPE, type);
        mFirebaseAnalytics.logEvent(GA_EVENT_NAME, bundle);
    }

    /**
     * If an ad is already held this returns without ever calling the listener.
     */
    public void loadAd(final AdStatusChanged listener) {
        if (interstitialAd != null) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mPlayActivity,AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                interstitialAd = ad;
                listener.onStatusChanged(AD_STATUS_LOADED);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
                listener.onStatusChanged(AD_STATUS_LOAD_FAILED);
                String.format("domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    /**
     * Shows the held interstitial unless the cool-down since the last dismissal has not passed;
     * with no ad held, reports LOAD_FAILED and starts a load.
     */
    public void showAd(final AdStatusChanged callback) {

        if (interstitialAd != null) {
            // Example: cool time 300000, last dismissal 120000 ms ago, so 120000 < 300000 gives
            // SKIP and the loaded ad is kept for a later call.
            final long adCoolDown = System.currentTimeMillis() - LAST_AD_SHOW_TIME;
            if (adCoolDown < mAdCoolTime) {
                callback.onStatusChanged(AD_STATUS_SKIP);
                return;
            }

            // The callback has to be attached before show() at the end of this branch, or its
            // events are not delivered.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    // Order here: clear the field, notify, preload the next ad, then stamp the
                    // time, so the cool-down counts from when the ad was closed, not from when it
                    // opened.
                    callback.onStatusChanged(AD_STATUS_DISMISSED);
                    loadAd(new AdStatusChanged() {
                        @Override
                        public void onStatusChanged(int status) {
                        }
                    });
                    LAST_AD_SHOW_TIME = System.currentTimeMillis();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    callback.onStatusChanged(AD_STATUS_SHOW_FAILED);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    callback.onStatusChanged(AD_STATUS_SHOWN);
                    // Logged only on a successful show, not on failure or skip.
                    recordAdShow(GA_VALUE_COMMON);
                }
            });
            interstitialAd.show(mPlayActivity);
        }
        else {
            // Reported even when a load is only still in flight; the silent load lets a later call
            // find an ad ready.
            callback.onStatusChanged(AD_STATUS_LOAD_FAILED);
            loadAd(new AdStatusChanged() {
                @Override
                public void onStatusChanged(int status) {

                }
            });
        }
    }

    /**
     * Same single-ad rule as loadAd: an already held rewarded ad makes this return without calling
     * the listener.
     */
    public void loadRewardAd(final AdStatusChanged listener) {
        if (mRewardedAd != null) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        listener.onStatusChanged(AD_STATUS_LOADED);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mRewardedAd = null;
                        listener.onStatusChanged(AD_STATUS_LOAD_FAILED);
                        String.format("domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                };
        RewardedAd.load(mPlayActivity, AD_REWARD_UNIT_ID, adRequest, adLoadCallback);
    }

    /**
     * Unlike showAd there is no cool-down check; every call with a ready ad shows it.
     */
    public void showRewardAd(final AdStatusChanged callback) {
        if (mRewardedAd == null) {
            callback.onStatusChanged(AD_STATUS_LOAD_FAILED);
            loadRewardAd(new AdStatusChanged() {
                @Override
                public void onStatusChanged(int status) {

                }
            });
            return;
        }
        // Set before show() below so the show, failure and dismissal events reach the caller.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                mRewardedAd = null;
                callback.onStatusChanged(AD_STATUS_SHOWN);
                recordAdShow(GA_VALUE_REWARD);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                mRewardedAd = null;
                callback.onStatusChanged(AD_STATUS_SHOW_FAILED);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                mRewardedAd = null;
                // Preload starts before the caller hears DISMISSED, so the next rewarded ad may be
                // ready sooner.
                loadRewardAd(new AdStatusChanged() {
                    @Override
                    public void onStatusChanged(int status) {

                    }
                });
                callback.onStatusChanged(AD_STATUS_DISMISSED);
                LAST_REWARD_AD_SHOW_TIME = System.currentTimeMillis();
            }
        });

        // The reward listener is empty; callers learn only SHOWN, SHOW_FAILED and DISMISSED, never
        // whether a reward was earned.
        mRewardedAd.show(mPlayActivity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            }
        });
    }

}
