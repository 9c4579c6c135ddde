package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme that the manifest gives the activity, sets the layout
 * and reports the page view.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getActivityClasses();

    protected abstract boolean showsAds();

    /**
     * The fixed screen type that the page_view event carries.
     */
    protected abstract String getTitleText();

    protected abstract boolean isEnabled();

    protected abstract String getActivityTitle();

    protected abstract void setupLayout();

    protected int contentId() {
        return LayoutResolver.resolveContentId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(contentId());
        super.onCreate(savedInstanceState);
        // Subclasses look up their views once this returns.
        setupLayout();
        if (!isEnabled()) {
            finish();
        }
        AnalyticsTracker.trackPageView(getTitleText());
    }

    protected void setupActivity() {
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (isTaskRoot() && isFinishing()) {
            AnalyticsTracker.endSession();
        }
        super.onDestroy();
    }

    public static class ActivityHelper {
        public boolean isEnabled(Activity activity, String restriction) {
            return "none".equals(restriction);
        }
    }
}
