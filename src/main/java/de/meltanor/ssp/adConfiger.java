package de.meltanor.ssp;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Lays out the ad banner (R.id.adView) of a screen so that it sits on the visible screen: as wide
 * as the display and as high as a standard banner, 50 dp.
 */
public class adConfiger {

    private final Activity activity;

    public adConfiger(Activity activity) {
        this.activity = activity;
    }

    public void setLayoutForAdBanner() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        View adView = activity.findViewById(R.id.adView);
        // Width is the full display width in pixels, not the width of the parent layout.
        adView.getLayoutParams().width = displaymetrics.widthPixels;
        // Converts the standard 50 dp banner height to pixels, so a density of 2.0 gives 100 px.
        adView.getLayoutParams().height = (int) (50 * displaymetrics.density);
        adView.setVisibility(View.VISIBLE);
        // The layout params are changed in place, so a new layout pass is requested for them to
        // take effect.
        adView.requestLayout();
    }
}
