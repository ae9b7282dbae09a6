// Stand-in for Google Mobile Ads (not served by any registry here): it never has an ad loaded,
// so its callers go straight on.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false, unlike the library's once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
