/*
 * The launcher screen. It keeps the action bar, shows ads and the banner, takes its title from the
 * app name and its section list from a string array, and inflates the dashboard layout.
 */
package com.mivorio.dev660614.app749472;

/**
 * The launcher screen: a bar with one item per section and the share item, and an ad banner.
 */
public class Dashboard extends DashboardActivity {
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

    @Override
    protected final boolean hidesActionBar() {
        return false;
    }

    @Override
    protected final boolean showsAdBanner() {
        return true;
    }

    @Override
    protected final boolean showsAds() {
        return true;
    }

    @Override
    protected final String getTitleText() {
        return "Dashboard";
    }

    @Override
    protected final boolean isEnabled() {
        // Passes "none", which ActivityHelper accepts, so onCreate never finishes this screen.
        return helper.isEnabled(this, "none");
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public final String[] getActivityClasses() {
        // LayoutResolver matches these class names against the resource names of menu item ids to
        // pick the section to start.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.dashboard_main);
    }
}
