// Stand-in for the mobile-ads SDK's interstitial ad. A load makes an ad ready at once; showing it
// displays nothing, uses the ready ad up and tells the listener that it was closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public boolean ready;
    public int shown;
    public AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        ready = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return ready;
    }

    /**
     * The close is reported at once, while the real SDK waits for the user to dismiss the ad.
     */
    public void show() {
        ready = false;
        shown++;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
