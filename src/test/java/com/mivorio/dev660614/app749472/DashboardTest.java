/*
 * Robolectric tests of the Dashboard: that it is the launcher target with its title and action bar
 * items, that Share builds a text chooser, that a section item starts its class while other ids
 * fall through, and that Up finishes a section. Each test starts from a freshly set-up Dashboard
 * and its shadow.
 */
package com.mivorio.dev660614.app749472;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private Dashboard dashboard;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadow = shadowOf(dashboard);
    }

    @Test
    public void launcherOpensDashboardWithSectionAndShareItems() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(dashboard.getPackageName());
        // Resolving the launcher intent checks the manifest, not only that Dashboard can be built.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(Dashboard.class.getName(), info.activityInfo.name);
        assertEquals("Mivorio Photos", dashboard.getTitle().toString());
        assertTrue(dashboard.getSupportActionBar().isShowing());
        Menu menu = shadow.getOptionsMenu();
        assertEquals("Photos", menu.findItem(R.id.Gallery129593).getTitle().toString());
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
    }

    @Test
    public void shareOffersTextNamingTheApp() {
        assertTrue(dashboard.onOptionsItemSelected(shadow.getOptionsMenu().findItem(R.id.share)));
        Intent chooser = shadow.getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, so the test unwraps it to check
        // the action, type and text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // share_app_text filled in with the app name and a store link built from the package name.
        assertEquals("Have a look at Mivorio Photos: market://details?id=com.mivorio.dev660614.app749472",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sectionItemStartsItsClassAndOtherItemsFallThrough() {
        assertTrue(dashboard.onOptionsItemSelected(shadow.getOptionsMenu().findItem(R.id.Gallery129593)));
        assertEquals(Gallery129593.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The id of a layout, not of a section, so the item is not handled and no activity is
        // started.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.contentAdLayout)));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void upFinishesTheSection() {
        dashboard.onOptionsItemSelected(shadow.getOptionsMenu().findItem(R.id.Gallery129593));
        // Builds the section from the intent the Dashboard actually started, so the screen under
        // test is the one a tap would open.
        Gallery129593 index = Robolectric.buildActivity(Gallery129593.class, shadow.getNextStartedActivity())
                .setup().get();
        ActionBar bar = index.getSupportActionBar();
        // Masks off the other display options so only the home-as-up flag is compared.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(index.isFinishing());
    }
}
