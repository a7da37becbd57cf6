// Stand-in for the mobile-ads SDK's banner size; e.m is the standard 320 x 50 banner.
package c.a.b.a.a;

public class e {
    public static final e m = new e(320, 50);

    public final int width;
    public final int height;

    public e(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
