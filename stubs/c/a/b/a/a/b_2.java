// Stand-in for the mobile-ads SDK's ad listener: f() is called when an interstitial is closed.
package c.a.b.a.a;

public class b_2 {
    public void f() {
    }
}
