package com.evnoza.adventure;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Base of every screen: applies the detail overrides, sets the content view and the action bar,
 * and reports the screen view.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    public static class ThemeHelper {
        /**
         * True when the activity's resolved theme is named with the given word, e.g. the app theme
         * AppTheme.Material for "material".
         */
        public final boolean isTheme(Activity activity, String name) {
            int themeId = ThemeResolver.resolveThemeId(activity);
            return themeId != 0 && activity.getResources().getResourceEntryName(themeId)
                    .toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US));
        }
    }

    protected abstract void setContentView();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
        }
        if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeResolver.resolveThemeColor(this));
        }

        Analytics.logScreenView(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    protected final void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * The ad layer's hook for ads loaded after the screen is up. Subclasses load into
     * contentAdLayout after this empties it.
     */
    public void onDelayedAdLoad() {
        ViewGroup adLayout = (ViewGroup) findViewById(R.id.contentAdLayout);
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
    }

    /**
     * Up goes to the first parent class, dropping the screens above it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] parents = getParentClassNamesArray();
        if (item.getItemId() == android.R.id.home && parents.length > 0) {
            Intent intent = new Intent().setClassName(this, parents[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.start(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
