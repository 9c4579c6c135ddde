/*
 * Base class for interstitial ad helpers. A subclass supplies the timing, availability, loading
 * and load state, and reports results through onAdShown and onAdFailed. showAd stores one pending
 * action, and runPendingAction runs it and then clears it, so whichever of showAd, onAdShown or
 * onAdFailed reaches it first runs it and later calls find nothing. Each of these paths also calls
 * AdLoader.onInterstitialDone. The static fields hold state shared with the nested receiver across
 * all helpers.
 */
package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean paused = false;
    static AudioItem pendingItem = null;
    boolean enabled = true;
    private Runnable pendingAction;
    static AudioServiceReceiver audioReceiver;
    static Context appContext;

    /**
     * The action is cleared after it runs, so a second call in the same showAd cycle does nothing.
     */
    private void runPendingAction() {
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getTiming();

    protected abstract boolean canShow(Activity activity);

    /**
     * Stores the action and runs it according to getTiming: at once for BEFORE_SHOW,
     * or right away when no ad is loaded or the timing is AFTER_SHOW. Otherwise it
     * waits for onAdShown or onAdFailed. Returns whether an ad was loaded.
     */
    public final boolean showAd(Runnable action) {
        pendingAction = action;
        if(getTiming() == InterstitialTiming.BEFORE_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        boolean loaded = isLoaded();
        // For example, with AFTER_SHOW timing and a loaded ad, the action runs here immediately
        // and showAd returns true. With ON_RESULT timing and a loaded ad, it waits for a callback.
        if(!loaded || getTiming() == InterstitialTiming.AFTER_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }

        return loaded;
    }

    protected abstract boolean isAvailable();

    protected void onAdClosed() {
    }

    protected final void onAdShown() {
        // Only ON_RESULT timing runs the action when the ad is shown.
        if(getTiming() == InterstitialTiming.ON_RESULT) {
            runPendingAction();
        }

        AdLoader.onInterstitialDone();
    }

    protected final void onAdFailed() {
        // Both ON_FAILURE and ON_RESULT timing run the action on failure, so the caller's step
        // still happens when no ad appears.
        if(getTiming() == InterstitialTiming.ON_FAILURE || getTiming() == InterstitialTiming.ON_RESULT) {
            runPendingAction();
        }

        AdLoader.onInterstitialDone();
    }

    protected abstract boolean isLoaded();

    protected abstract void loadAd();

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                switch(PlaybackStates.PlaybackState.valueOf(state)) {
                    case Paused:
                        if(InterstitialHelperBase.paused) {
                            InterstitialHelperBase.pendingItem = intent.getParcelableExtra("");
                            InterstitialHelperBase.paused = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
