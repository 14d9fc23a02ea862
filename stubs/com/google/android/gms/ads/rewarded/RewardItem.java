// Stand-in for the Google Mobile Ads SDK (no usable version is served; the ad network is not here):
// the reward of a watched rewarded ad.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
