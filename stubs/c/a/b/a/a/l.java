// Stand-in for the mobile-ads SDK's entry point, which no registry serves: l.a(Context) starts the
// ad service. Nothing is fetched or shown.
package c.a.b.a.a;

import android.content.Context;

public class l {
    public static boolean started;

    public static void a(Context context) {
        started = true;
    }
}
