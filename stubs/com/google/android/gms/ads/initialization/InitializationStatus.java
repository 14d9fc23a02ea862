// Stand-in for the Google Mobile Ads SDK (no usable version is served; the ad network is not here).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
