// Stand-in for Google Mobile Ads (not served by any registry here): no ad is ever shown, so
// onAdClosed is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
