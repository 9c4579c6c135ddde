package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Places the ad banners and holds the app's one interstitial. The ad network is not part of the
 * app: its banner is a plain stand-in view and its interstitial is NoFillInterstitial.
 */
public final class AdLoader {
    static final InterstitialHelperBase interstitial = new NoFillInterstitial();

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout != null && activity instanceof MivorioActivity && ((MivorioActivity) activity).showsAds()) {
            LayoutInflater.from(activity).inflate(R.layout.ad_banner, layout, true);
            AnalyticsTracker.trackBannerAd();
        }
    }

    /**
     * Loads an interstitial when none is loaded, so one is ready for the next launch.
     */
    public static void notifyActivityCreated() {
        if (!interstitial.isLoaded()) {
            interstitial.loadAd();
        }
    }

    public static void onInterstitialDone() {
        interstitial.loadAd();
    }
}
