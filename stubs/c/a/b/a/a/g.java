// Stand-in for the mobile-ads SDK's banner view: an empty view of the banner's size that loads
// nothing.
package c.a.b.a.a;

import android.content.Context;
import android.view.View;

public class g extends View {
    public e adSize;

    public g(Context context) {
        super(context);
    }

    public void setAdSize(e adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void b(d request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
