// Stand-in for the mobile-ads SDK's ad request, built by new d.a_2().d().
package c.a.b.a.a;

public class d {
    public static class a_2 {
        public d d() {
            return new d();
        }
    }
}
