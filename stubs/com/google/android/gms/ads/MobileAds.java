// Stand-in for the mobile-ads SDK's entry point, which no registry serves: initialize(Context)
// would start the ad service, and here does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
