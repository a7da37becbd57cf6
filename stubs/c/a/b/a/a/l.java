// Stand-in for the mobile-ads SDK's entry point, which no registry serves: l.a(Context) would start
// the ad service, and here does nothing.
package c.a.b.a.a;

import android.content.Context;

public class l {
    public static void a(Context context) {
    }
}
