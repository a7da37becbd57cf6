// Stand-in for the mobile-ads SDK's interstitial ad. A load makes an ad ready at once; showing it
// displays nothing, uses the ready ad up and tells the listener that it was closed.
package c.a.b.a.a;

import android.content.Context;

public class j {
    public boolean ready;
    public int shown;
    public b_2 listener;

    public j(Context context) {
    }

    public void f(String adUnitId) {
    }

    public void c(d request) {
        ready = true;
    }

    public void d(b_2 listener) {
        this.listener = listener;
    }

    public boolean b() {
        return ready;
    }

    public void i() {
        ready = false;
        shown++;
        if (listener != null) {
            listener.f();
        }
    }
}
