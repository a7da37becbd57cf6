// Stand-in for the mobile-ads SDK's ad listener: onAdClosed() is called when an interstitial is
// closed.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
