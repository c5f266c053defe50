// Stand-in for the Google Mobile Ads request: it carries nothing, no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Always an empty request; the real Builder also takes options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
