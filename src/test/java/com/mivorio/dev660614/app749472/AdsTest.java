/*
 * Robolectric tests for the ads. They cover which screens get a banner, when the interstitial runs
 * its pending action for each timing, and how the audio receiver handles pause state and the
 * pending item. The audio fields are static, so they are reset after each test.
 */
package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mivorio.dev660614.app749472.InterstitialHelperBase.*;
import static com.mivorio.dev660614.app749472.InterstitialTiming.*;
import static com.mivorio.dev660614.app749472.PlaybackStates.PlaybackState.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void resetAudio() {
        paused = false;
        pendingItem = null;
    }

    private static String banner(Class<? extends Activity> type) {
        // Builds and sets up the activity, then joins the text of every child of contentAdLayout.
        // An empty result means no banner was inflated.
        ViewGroup layout = (ViewGroup) Robolectric.buildActivity(type).setup().get().findViewById(R.id.contentAdLayout);
        String text = "";
        for (int i = 0; i < layout.getChildCount(); i++) {
            text += ((TextView) layout.getChildAt(i)).getText();
        }
        return text;
    }

    @Test
    public void bannerOnViewerAndDashboardNotOnIndex() {
        String ad = getApplication().getString(R.string.ad_banner);
        assertEquals(ad, banner(Gallery129593_Content.class));
        assertEquals(ad, banner(Dashboard.class));
        assertEquals("", banner(Gallery129593.class));
    }

    // runs after showAd, then after each ad callback
    private static String runs(final int timing, final boolean loaded, boolean shownFirst) {
        // This helper can always show and is always available, and its loadAd does nothing, so
        // only the timing and loaded decide the result.
        InterstitialHelperBase ad = new InterstitialHelperBase() {
            @Override
            protected int getTiming() {
                return timing;
            }

            @Override
            protected boolean canShow(Activity activity) {
                return true;
            }

            @Override
            protected boolean isAvailable() {
                return true;
            }

            @Override
            protected boolean isLoaded() {
                return loaded;
            }

            @Override
            protected void loadAd() {
            }
        };
        final int[] runs = {0};
        ad.showAd(new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        });
        // Three digits: the run count after showAd, after the first callback and after the second.
        // shownFirst picks whether onAdShown or onAdFailed comes first.
        String seen = "" + runs[0];
        for (int i = 0; i < 2; i++) {
            if (shownFirst == (i == 0)) {
                ad.onAdShown();
            } else {
                ad.onAdFailed();
            }
            seen += runs[0];
        }
        return seen;
    }

    @Test
    public void interstitialRunsActionOnceAtItsTiming() {
        // loaded, shown first; loaded, failed first; not loaded
        String[] expected = {"111 111 111", "111 111 111", "011 011 111", "001 011 111"};
        // Entries are indexed by timing, so BEFORE_SHOW through ON_FAILURE must be 0 to 3. For
        // example, ON_RESULT's "011 011 111" means a loaded ad runs the action on the first
        // callback and never again, while an ad that is not loaded runs it at once inside showAd.
        for (int timing = BEFORE_SHOW; timing <= ON_FAILURE; timing++) {
            assertEquals("timing " + timing, expected[timing], runs(timing, true, true) + " "
                    + runs(timing, true, false) + " " + runs(timing, false, true));
        }
    }

    private static void receive(final PlaybackStates.PlaybackState state, final AudioItem item) {
        // This Intent subclass answers any string extra with the state's name and any parcelable
        // extra with the item, whatever keys onReceive reads.
        audioReceiver.onReceive(getApplication(), new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state.name();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        });
    }

    @Test
    public void audioReceiverKeepsItemPausedDuringAd() {
        // Checks that the application registered the shared receiver for this action.
        assertTrue(shadowOf(getApplication()).getReceiversForIntent(new Intent(""))
                .contains(audioReceiver));
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        paused = true;
        // While paused, a Playing broadcast leaves paused set and records no item.
        receive(Playing, item);
        assertTrue(paused);
        assertNull(pendingItem);
        // A Paused broadcast clears paused and stores the item as pending.
        receive(Paused, item);
        assertFalse(paused);
        assertSame(item, pendingItem);
        // A later Paused broadcast with another item does not replace the item already pending.
        receive(Paused, AudioItem.CREATOR.createFromParcel(Parcel.obtain()));
        assertSame(item, pendingItem);
    }
}
