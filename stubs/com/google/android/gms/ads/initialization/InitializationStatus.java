// Stand-in for the ad service's start-up status; it holds nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
