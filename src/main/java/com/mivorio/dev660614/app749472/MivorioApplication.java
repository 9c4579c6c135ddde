/*
 * Exposes itself as a static instance, gives the interstitial helper its context and audio
 * receiver, and starts Flurry analytics with a launch listener.
 */
package com.mivorio.dev660614.app749472;

import android.app.Application;
import android.content.IntentFilter;

import com.flurry.android.FlurryAgent;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is null until this runs, and callers of getInstance such as ShareIntents and
        // WallpaperSetter depend on it being set.
        instance = this;

        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The same action that AudioServiceReceiver.onReceive checks.
        registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));

        // The listener logs app_launch once the session starts.
        new FlurryAgent.Builder()
                .withListener(new AppLaunchListener())
                .build(this, getString(R.string.flurry_api_key));
    }
}
