package ralleren.bsd.backseat.classes;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * An empty overlay laid over the status or navigation bar that swallows every touch, so the
 * passenger cannot pull the bars down.
 */
public class CustomViewGroup extends ViewGroup {

    public CustomViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
