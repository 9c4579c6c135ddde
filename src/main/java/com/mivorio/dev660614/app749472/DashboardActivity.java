/*
 * Base for dashboard screens, where subclasses decide through two hooks whether the action bar is
 * hidden and an ad banner is shown. When the bar stays visible, onCreate records the activity's
 * position in getActivityClasses by matching class names. The options menu combines an inflated
 * dashboard menu with a share item. Selections go to the share intent, then LayoutResolver, then
 * the superclass.
 */
package com.mivorio.dev660614.app749472;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Base activity for dashboard screens.
 */
public abstract class DashboardActivity extends MivorioActivity {
    private ImageView imageView;
    /**
     * -1 means not found; it is only looked up when the action bar is not hidden.
     */
    int dashboardIndex = -1;

    protected abstract boolean hidesActionBar();

    protected abstract boolean showsAdBanner();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hidesActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (dashboardIndex == -1) {
            // Find the position of this activity among the app's activities
            String[] items = getActivityClasses();
            String className = getClass().getName();
            String packageName = getPackageName() + ".";
            for (int i = 0, count = items.length; i < count; i++) {
                // Entries are relative to the package, so "Main" matches the class named package
                // name + ".Main".
                if (className.equals(packageName + items[i])) {
                    dashboardIndex = i;
                    break;
                }
            }
        }

        if (showsAdBanner()) {
            // findViewById searches the current content view, so the layout must already be set
            // and contain contentAdLayout.
            AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout),
                    AdSettings.Placement.DASHBOARD);
        }
        // Called on every creation, whether or not a banner was requested.
        AdLoader.notifyActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added after inflation, so it joins the items from dashboard_options_menu in group 0 with
        // order 0.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both drawables keeps the destroyed activity's view from holding on to their
        // images.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and items handled by LayoutResolver count as consumed, and all others take the
        // superclass result.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(ShareIntents.createShareIntent(this));
                break;
            default:
                if (!LayoutResolver.handleOptionsItem(this, item)) {
                    result = super.onOptionsItemSelected(item);
                }
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
