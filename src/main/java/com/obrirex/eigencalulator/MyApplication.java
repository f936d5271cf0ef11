/*
 * Registers itself with the process-wide lifecycle, so that each move of the whole app to the
 * foreground requests an app-open ad. Of the load's results, only a failure is handled here, by
 * logging its message under TAG.
 */
package com.obrirex.eigencalulator;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The app's Application. MyApplication_LifecycleAdapter calls onMoveToForeground each time the
 * app comes to the foreground.
 */
public class MyApplication extends Application implements LifecycleObserver {
    private static final String TAG = "MyApplication";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";

    @Override
    public void onCreate() {
        super.onCreate();
        // ProcessLifecycleOwner sends ON_START once when the first activity starts, and again only
        // after the whole app has gone to the background, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Asks for the app-open ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        AppOpenAd.load(this, AD_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "No app-open ad: " + loadAdError.getMessage());
                    }
                });
    }
}
