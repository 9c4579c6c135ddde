package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    /**
     * Starts the intent through the interstitial, which decides by its timing when it runs.
     */
    public static void launch(final Activity activity, final Intent intent) {
        AdLoader.interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
