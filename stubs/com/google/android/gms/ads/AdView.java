// Stand-in for the Google Mobile Ads banner view: no ad service is reached. It keeps the request
// it was asked to load and shows a plain coloured band while one is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void pause() {
    }

    public void destroy() {
        request = null;
        setBackground(null);
    }
}
