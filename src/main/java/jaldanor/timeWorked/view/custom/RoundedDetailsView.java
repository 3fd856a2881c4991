/*
 * Paints a filled, stroked rounded rectangle and, when the view is tall enough, plus and minus
 * icons at its right edge, with the matching corner cut diagonally. setDetailsLessIcons and
 * setDetailsPlusIcons load the icons and their bounds, and onSizeChanged moves those bounds to the
 * current size. draw builds the outline from those bounds and then calls onDraw to paint the
 * icons. onTouchEvent shows a pressed icon on ACTION_DOWN. A lift close to the press point then
 * becomes onLessClicked, onPlusClicked or a view click.
 */
package jaldanor.timeWorked.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.MathUtils;

/**
 * View with rounded corners and, when height is enough, with details buttons
 * on the right side. It is the same as a rounded square only when
 * details buttons aren't enabled neither visible.
 * <p/>
 * Modes:
 * -> see plus button
 * -> see minus button
 * -> normal
 */
public class RoundedDetailsView extends View {

    /**
     * Interface definition for a callback to be invoked when a detailed control is clicked.
     */
    public interface OnDetailsControlListener {
        /**
         * Called when the view plus button has been clicked.
         */
        void onPlusClicked();

        /**
         * Called when the view less button has been clicked.
         */
        void onLessClicked();
    }

    /**
     * Interface definition for a callback to be invoked when a custom view is clicked.
     */
    public interface OnViewClickListener {
        /**
         * Called when the view has been clicked.
         */
        void onViewClicked(float x, float y);
    }


    /**
     * Normal and pressed icons for the two controls, null until set. A missing pressed icon falls
     * back to the normal one when drawing.
     */
    private Bitmap lessBitmap;
    private Bitmap plusBitmap;
    private Bitmap plusPressedBitmap;
    private Bitmap lessPressedBitmap;


    private Paint strokePaint;
    private Paint fillPaint;
    private Paint plusBitmapPaint;


    /**
     * Used as both corner radii in draw; 20 by default and changed by setColors2.
     */
    private int cornerRadius;

    /**
     * Size cached by onSizeChanged, 100 by 100 until the first layout; measurement returns it in
     * UNSPECIFIED mode.
     */
    private int height;
    private int width;

    /**
     * Icon bounds anchored to the right edge, minus at the bottom-right and plus at the top-right.
     * Hit tests and corner cuts use them, and they stay empty until an icon is set.
     */
    private RectF lessRect;
    private RectF plusRect;


    private OnDetailsControlListener detailedControlListener;
    private OnViewClickListener viewClickListener;

    /**
     * Icons and cut corners appear only when the height is at least this value.
     */
    private int minHeightToDrawDetails;

    /**
     * Point of the last ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    private float touchX;
    private float touchY;

    private boolean detailsLessVisible;
    private boolean detailsPlusVisible;

    /**
     * Set by an ACTION_DOWN inside the icon's bounds and cleared when the gesture ends; it selects
     * the pressed bitmap.
     */
    private boolean lessPressed;
    private boolean plusPressed;


    public RoundedDetailsView(Context context) {
        super(context);
        this.init();
    }

    public RoundedDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public RoundedDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * AT_MOST and EXACTLY both take the full offered size, so wrap_content fills the space given;
     * only UNSPECIFIED falls back to the cached height. Example: an AT_MOST spec of 300 yields
     * 300.
     */
    private int measureHeight(int measureSpec) {

        int specMode = View.MeasureSpec.getMode(measureSpec);

        if ((specMode == View.MeasureSpec.AT_MOST) || (specMode == View.MeasureSpec.EXACTLY)) {
            return View.MeasureSpec.getSize(measureSpec);
        }

        return this.height;
    }

    /**
     * Same rule as measureHeight, applied to the width.
     */
    private int measureWidth(int measureSpec) {

        int specMode = View.MeasureSpec.getMode(measureSpec);

        if ((specMode == View.MeasureSpec.AT_MOST) || (specMode == View.MeasureSpec.EXACTLY)) {
            return View.MeasureSpec.getSize(measureSpec);
        }

        return this.width;
    }

    /**
     * Shared by every constructor. Sets the default look (gray fill, dark-gray 2 px stroke, radius
     * 20) and clears all icons, listeners and press states.
     */
    private void init() {

        this.minHeightToDrawDetails = 0;
        this.cornerRadius = 20;

        this.plusBitmapPaint = new Paint();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStrokeWidth(2);

        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.GRAY);

        this.height = 100;
        this.width = 100;

        this.detailedControlListener = null;
        this.viewClickListener = null;

        this.lessBitmap = null;
        this.plusBitmap = null;

        this.plusPressedBitmap = null;
        this.lessPressedBitmap = null;

        this.lessRect = new RectF();
        this.plusRect = new RectF();

        this.detailsPlusVisible = false;
        this.detailsLessVisible = false;

        this.lessPressed = false;
        this.plusPressed = false;

    }


    /**
     * A lift counts as a tap only within 2% of the view width from the press point, which is 10 px
     * for a 500 px wide view.
     */
    private boolean isTouchNear(float x, float y, float px, float py) {

        return MathUtils.distance(x, y, px, py) <
                (this.width * 0.02f);

    }


    /**
     * Rectangle's origin is at left bottom. It doesn't go beyond rects halfs!
     */
    public Path buildRoundedPath(float left, float bottom, float right, float top,
                                 float radiusX, float radiusY) {
        Path roundedPath = new Path();

        // Radii are clamped to the range 0 to half the side, so opposite corners can meet but
        // never overlap. Example: radius 80 on a rectangle 100 wide becomes 50.
        if (radiusX < 0)
            radiusX = 0;

        if (radiusY < 0)
            radiusY = 0;

        // The local named width holds the vertical extent, top minus bottom.
        float width = top - bottom;
        float horizontalHalf = (right - left) / 2;
        if (radiusX > horizontalHalf)
            radiusX = horizontalHalf;

        float verticalHalf = width / 2;
        if (radiusY > verticalHalf)
            radiusY = verticalHalf;

        // Each corner is a quadratic curve with the sharp corner as its control point. With radius
        // 20, the first corner runs from (20, 0) to (0, 20) around (0, 0).
        roundedPath.moveTo(left + radiusX, bottom);
        roundedPath.quadTo(left, bottom, left, bottom + radiusY);
        roundedPath.lineTo(left, top - radiusY);
        roundedPath.quadTo(left, top, left + radiusX, top);
        roundedPath.lineTo(right - radiusX, top);
        roundedPath.quadTo(right, top, right, top - radiusY);
        roundedPath.lineTo(right, bottom + radiusY);
        roundedPath.quadTo(right, bottom, right - radiusX, bottom);
        roundedPath.lineTo(left + radiusX, bottom);

        roundedPath.close();

        return roundedPath;
    }

    /**
     * Same outline as buildRoundedPath, except that the corner at (right, top) is replaced by a
     * straight diagonal sized by lessRect. draw passes top as the view height, so on screen this
     * is the bottom-right corner, where the minus icon sits.
     */
    public Path buildLessCutPath(float left, float bottom, float right, float top,
                                 float radiusX, float radiusY) {
        Path path = new Path();

        if (radiusX < 0)
            radiusX = 0;

        if (radiusY < 0)
            radiusY = 0;

        float width = top - bottom;
        float horizontalHalf = (right - left) / 2;
        if (radiusX > horizontalHalf)
            radiusX = horizontalHalf;

        float verticalHalf = width / 2;
        if (radiusY > verticalHalf)
            radiusY = verticalHalf;


        path.moveTo(left + radiusX, bottom);
        path.quadTo(left, bottom, left, bottom + radiusY);
        path.lineTo(left, top - radiusY);
        path.quadTo(left, top, left + radiusX, top);
        // The cut ignores the radius and runs lessRect.width() along the top edge and
        // lessRect.height() along the right edge. With no icon set, lessRect is empty and the
        // corner stays square.
        path.lineTo(right - lessRect.width(), top);
        path.lineTo(right, top - lessRect.height());
        path.lineTo(right, bottom + radiusY);
        path.quadTo(right, bottom, right - radiusX, bottom);
        path.lineTo(left + radiusX, bottom);
        path.close();

        return path;
    }

    /**
     * Rectangle's origin is at left bottom. It doesn't go beyond rects halfs!
     */
    public Path buildPlusCutPath(float left, float bottom, float right, float top,
                                 float radiusX, float radiusY) {
        Path path = new Path();

        if (radiusX < 0)
            radiusX = 0;

        if (radiusY < 0)
            radiusY = 0;

        float width = top - bottom;
        float horizontalHalf = (right - left) / 2;
        if (radiusX > horizontalHalf)
            radiusX = horizontalHalf;

        float verticalHalf = width / 2;
        if (radiusY > verticalHalf)
            radiusY = verticalHalf;

        path.moveTo(left + radiusX, bottom);
        path.quadTo(left, bottom, left, bottom + radiusY);
        path.lineTo(left, top - radiusY);
        path.quadTo(left, top, left + radiusX, top);
        path.lineTo(right - radiusX, top);
        path.quadTo(right, top, right, top - radiusY);
        // Cuts the (right, bottom) corner, which is the top-right on screen, where the plus icon
        // sits. Example: width 200 and a 48 by 48 icon give plusRect (152, 0, 200, 48), so the
        // diagonal runs from (200, 48) to (152, 0).
        path.lineTo(right, bottom + plusRect.height());
        path.lineTo(right - plusRect.width(), bottom);
        path.lineTo(left + radiusX, bottom);
        path.close();

        return path;
    }

    /**
     * Loads both minus icons and places the normal one at the bottom-right using the cached size;
     * onSizeChanged places it again after layout. If decoding fails the bitmap becomes null and
     * nothing else changes, so lessRect keeps its old bounds.
     */
    public void setDetailsLessIcons(int iconRes, int pressedRes) {

        this.lessBitmap = BitmapFactory.decodeResource(this.getResources(), iconRes);
        if (null != this.lessBitmap) {
            this.lessRect.set(this.width - this.lessBitmap.getWidth(),
                    this.height - this.lessBitmap.getHeight(), this.width, this.height);

            this.lessPressedBitmap = BitmapFactory.decodeResource(this.getResources(), pressedRes);
            this.lessPressed = false;
        }
    }

    /**
     * Updates the fill colour, the stroke colour and width, and the corner radius, then requests a
     * redraw.
     */
    public void setColors2(int backColor, int strokeColor,
                           int strokeWidth, int cornerRadius) {

        this.strokePaint.setColor(strokeColor);
        this.fillPaint.setColor(backColor);

        this.strokePaint.setStrokeWidth(strokeWidth);
        this.fillPaint.setStrokeWidth(strokeWidth);

        this.cornerRadius = cornerRadius;

        this.invalidate();
    }

    /**
     * Works like setDetailsLessIcons, but places the icon at the top-right, from y 0 down to the
     * icon's own height.
     */
    public void setDetailsPlusIcons(int iconRes, int pressedIconRes) {

        this.plusBitmap = BitmapFactory.decodeResource(this.getResources(), iconRes);
        if (null != this.plusBitmap) {
            this.plusRect.set(this.width - this.plusBitmap.getWidth(), 0,
                    this.width, this.plusBitmap.getHeight());

            this.plusPressedBitmap = BitmapFactory.decodeResource(this.getResources(), pressedIconRes);
            this.plusPressed = false;
        }
    }

    @Override
    @SuppressLint({"WrongCall", "MissingSuperCall"})
    public void draw(Canvas canvas) {
        // Replaces View.draw without calling super, so the framework's background and foreground
        // steps do not run. The body is painted from the path below, and onDraw is then called
        // directly.
        this.plusBitmapPaint.setStrokeWidth(3);
        this.plusBitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        this.plusBitmapPaint.setColor(Color.GRAY);

        Path path = null;
        // Plus takes precedence: with both controls visible, only the plus corner is cut, although
        // onDraw still paints both icons. Below the minimum height, or with neither control
        // visible, the plain rounded shape is used.
        if (this.height >= this.minHeightToDrawDetails) {
            if (this.detailsPlusVisible) {
                path = this.buildPlusCutPath(0, 0, this.width, this.height,
                        this.cornerRadius, this.cornerRadius);
            } else if (this.detailsLessVisible) {
                path = this.buildLessCutPath(0, 0, this.width, this.height,
                        this.cornerRadius, this.cornerRadius);
            }
        }

        if (null == path) {

            path = this.buildRoundedPath(0, 0, this.width, this.height,
                    this.cornerRadius, this.cornerRadius);

        }

        // The fill is drawn before the stroke so that it does not cover the border.
        canvas.drawPath(path, this.fillPaint);

        canvas.drawPath(path, this.strokePaint);

        this.onDraw(canvas);
    }

    /**
     * Gives subclasses the width the minus icon occupies, or 0 while it is hidden.
     */
    protected float getDetailedLessWidth() {

        if (this.detailsLessVisible) {
            return this.lessRect.width();
        }

        return 0;
    }

    protected float getDetailedPlusWidth() {

        if (this.detailsPlusVisible) {
            return this.plusRect.width();
        }

        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Uses the same height test as draw, so the icons and the cut corners appear and vanish
        // together.
        if (this.height >= this.minHeightToDrawDetails) {

            if (this.detailsPlusVisible) {

                if (null != this.plusBitmap) {
                    Bitmap currentBitmap = this.plusBitmap;

                    if (this.plusPressed && (null != this.plusPressedBitmap)) {
                        currentBitmap = this.plusPressedBitmap;
                    }

                    // The plus icon is offset 3 px right and 3 px up from its bounds; the minus
                    // icon below is offset 2 px right and 3 px down.
                    canvas.drawBitmap(currentBitmap, this.plusRect.left + 3, this.plusRect.top
                            - 3, this.plusBitmapPaint);
                }
            }


            if (this.detailsLessVisible) {

                if (null != this.lessBitmap) {
                    Bitmap currentBitmap = this.lessBitmap;

                    if (this.lessPressed && (null != this.lessPressedBitmap)) {
                        currentBitmap = this.lessPressedBitmap;
                    }

                    canvas.drawBitmap(currentBitmap, this.lessRect.left + 2, this.lessRect.top + 3,
                            this.plusBitmapPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        this.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Uses the measured size rather than the arguments, and re-anchors both icon rects to the
        // new right edge so that hit tests and cuts follow a resize.
        this.height = this.getMeasuredHeight();
        this.width = this.getMeasuredWidth();

        if (null != this.lessBitmap) {
            this.lessRect.set(this.width - this.lessBitmap.getWidth(),
                    this.height - this.lessBitmap.getHeight(), this.width, this.height);

        }

        if (null != this.plusBitmap) {
            this.plusRect.set(this.width - this.plusBitmap.getWidth(), 0,
                    this.width, this.plusBitmap.getHeight());

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean invalidated = false;
        boolean consumed = false;

        // Moves are ignored, so a drag is judged only by where it ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchX = event.getX();
            this.touchY = event.getY();

            // Returning true for ACTION_DOWN is what lets the rest of the gesture reach this view.
            // Without a view click listener, a press outside both icons is not consumed and no tap
            // is reported.
            if (null != this.viewClickListener) {
                consumed = true;
            }

            // The flag flips only when it differs from the hit test. It therefore ends equal to
            // whether the press is inside the icon, and a redraw happens only when that changes.
            if (this.detailsLessVisible) {
                if (this.lessPressed != MathUtils.isPointInRect(this.lessRect, this.touchX,
                        this.touchY)) {
                    this.lessPressed = !this.lessPressed;
                    invalidated = true;
                    consumed = true;
                }
            }

            if (this.detailsPlusVisible) {
                if (this.plusPressed != MathUtils.isPointInRect(this.plusRect, this.touchX,
                        this.touchY)) {
                    this.plusPressed = !this.plusPressed;
                    invalidated = true;
                    consumed = true;
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float lessX = event.getX();
            float lessY = event.getY();

            // A lift near the press point is a tap. Minus is checked before plus, and a tap on
            // neither icon goes to the view click listener with the lift coordinates.
            if (this.isTouchNear(lessX, lessY, this.touchX, this.touchY)) {
                if (this.lessPressed) {
                    this.lessPressed = false;

                    if (null != this.detailedControlListener) {
                        this.detailedControlListener.onLessClicked();
                        consumed = true;
                        invalidated = true;
                    }
                } else if (this.plusPressed) {
                    this.plusPressed = false;

                    if (null != this.detailedControlListener) {
                        this.detailedControlListener.onPlusClicked();
                        consumed = true;
                        invalidated = true;
                    }

                } else {
                    if (null != this.viewClickListener) {
                        this.viewClickListener.onViewClicked(lessX, lessY);
                        consumed = true;
                    }
                }

            } else if (this.lessPressed || this.plusPressed) {

                float x = event.getX();
                float y = event.getY();

                if (this.plusPressed) {
                    this.plusPressed = false;
                    invalidated = true;
                }

                if (this.lessPressed) {
                    this.lessPressed = false;
                    invalidated = true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (this.lessPressed || this.plusPressed) {
                this.lessPressed = false;
                this.plusPressed = false;
                invalidated = true;
            }
        }

        if (invalidated) {
            this.invalidate();
        }

        return consumed;
    }

    /**
     * No redraw is requested here; the change shows on the next invalidate.
     */
    public void setDetailsLessVisible(boolean detailsLessVisible) {
        this.detailsLessVisible = detailsLessVisible;
    }

    public void setDetailsPlusVisible(boolean detailsPlusVisible) {
        this.detailsPlusVisible = detailsPlusVisible;
    }

    /**
     * Minimum height needed to draw the details control icons.
     */
    public void setMinHeightToDrawDetails(int minHeight) {
        // The height is compared with >=, so the default 0 shows the details at every height.
        this.minHeightToDrawDetails = minHeight;
    }

    /**
     * Register a callback to be invoked when a control has been clicked.
     *
     * @param l The callback that will run
     */
    public void setOnClickDetailedControlListener(OnDetailsControlListener l) {
        this.detailedControlListener = l;
    }

    protected void setOnClickViewListener(OnViewClickListener l) {
        // A registered listener also makes every ACTION_DOWN consumed, which lets taps anywhere on
        // the view reach onViewClicked.
        this.viewClickListener = l;
    }
}
