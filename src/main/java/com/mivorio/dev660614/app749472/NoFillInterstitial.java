/*
 * Stand-in for the ad network's interstitial, which is not part of this app: the network is not
 * there, so it never has an ad to show (no fill). showAd therefore runs its action at once.
 */
package com.mivorio.dev660614.app749472;

import android.app.Activity;

final class NoFillInterstitial extends InterstitialHelperBase {

    @Override
    protected int getTiming() {
        return InterstitialTiming.ON_RESULT;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void loadAd() {
        // No network to ask.
    }
}
