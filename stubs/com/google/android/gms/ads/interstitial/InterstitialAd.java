// Stand-in for the ad service's full-screen ad; the app only names it as a field type.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
