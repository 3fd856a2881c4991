package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Each touch repeats the disallow request to the parent of the container's touch view.
 */
final class ParentTouchListener implements View.OnTouchListener {

    final OverlayHost container;

    ParentTouchListener(OverlayHost container) {
        this.container = container;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Keep the parent from stealing the touch gesture; the event itself is not consumed.
        OverlayHost.getTouchView(container).getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
