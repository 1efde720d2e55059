// Stand-in for the ad service's listener, which this build can't have. No ad ever loads here, so
// nothing calls these methods.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
