package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The dimmed layer of a tip over the whole window (TourGuide's FrameLayoutWithHole): it leaves a
 * hole over the target and holds the tooltip. A touch in the hole reaches the target; with a
 * CLICK trigger it also ends the tip. A touch elsewhere is kept and, if the config says so, ends it.
 */
public class OverlayHost extends FrameLayout {
    final PositionCalculator owner;
    final RectF hole = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    OverlayHost(Context context, PositionCalculator owner) {
        super(context);
        this.owner = owner;
        paint.setColor(0x99000000);
        setWillNotDraw(false);
    }

    static View getTouchView(OverlayHost host) {
        return host.owner.target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        ShowcaseHighlight highlight = owner.highlight;
        if (highlight != null && highlight.enabled) {
            if (highlight.shape == ShowcaseHighlight.HighlightShape.CIRCLE) {
                path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
            } else {
                path.addRect(hole, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hole.contains(event.getX(), event.getY())) {
            if (owner.triggerType == PositionCalculator.TriggerType.CLICK) {
                post(new Runnable() {
                    @Override
                    public void run() { owner.dismiss(); }
                });
            }
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && owner.config.dismissOnTouch) {
            owner.dismiss();
        }
        return true;
    }
}
