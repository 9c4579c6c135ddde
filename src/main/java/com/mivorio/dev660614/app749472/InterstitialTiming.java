package com.mivorio.dev660614.app749472;

/**
 * When InterstitialHelperBase runs its pending action, relative to the interstitial ad.
 */
public final class InterstitialTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_RESULT = 2;
    public static final int ON_FAILURE = 3;
}
