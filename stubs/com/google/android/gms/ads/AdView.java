// Stand-in for the Google Mobile Ads banner view: no ad service is reached. It shows a plain
// coloured band from loadAd until destroy; once destroyed, as a real banner, it loads no more.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        if (!destroyed)
            setBackgroundColor(Color.rgb(255, 193, 7));
    }

    /**
     * Does nothing here; a real banner pauses its refresh.
     */
    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        setBackground(null);
    }
}
