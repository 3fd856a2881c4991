/*
 * Places a child button beside an anchor button once the anchor has been laid out and its size is
 * known. On the first global-layout callback it unregisters itself, adds the child to the
 * container with wrap-content parameters, and sets left and top margins from PositionCalculator
 * using the anchor's width and height.
 */
package app.ui;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class AnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final net.i2p.android.ext.floatingactionbutton.FloatingActionButton child;
    final PositionCalculator offsetHelper;
    final net.i2p.android.ext.floatingactionbutton.FloatingActionButton anchor;
    final OverlayHost container;

    AnchorLayoutListener(net.i2p.android.ext.floatingactionbutton.FloatingActionButton child, PositionCalculator offsetHelper, net.i2p.android.ext.floatingactionbutton.FloatingActionButton anchor, OverlayHost container) {
        this.child = child;
        this.offsetHelper = offsetHelper;
        this.anchor = anchor;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener only exists from Jelly Bean on, so older releases use the
        // older removal method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.addView(child, params);
        // The anchor's width and height are read here, after layout, because before layout they
        // can still be zero.
        params.setMargins(PositionCalculator.computeLeftMargin(offsetHelper, anchor.getWidth()), PositionCalculator.computeTopMargin(offsetHelper, anchor.getHeight()), 0, 0);
    }

}
