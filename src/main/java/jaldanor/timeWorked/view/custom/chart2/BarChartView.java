/*
 * Draws a row of entries, each a line of coloured, centred text with an optional icon, on top of
 * what RoundedDetailsView draws. onMeasure sets the text size from the view's height. onDraw then
 * picks one of two layouts: with more than four entries each icon sits below its text, otherwise
 * to the left of it. Both layouts split the width left after side padding into equal columns and
 * move a translated canvas from one column to the next. configure and setTextSize keep the text
 * size at or above the configured minimum.
 */
package jaldanor.timeWorked.view.custom.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import app.DisplayHelper;
import app.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import jaldanor.timeWorked.view.custom.RoundedDetailsView;

public class BarChartView extends RoundedDetailsView {

    private List<? extends ChronoEntry> chronos;

    /**
     * maxSize caps the icon side in pixels, minHeight is the smallest measured height at which
     * anything is drawn, and minTextSize is the lowest text size allowed.
     */
    private int maxSize;
    private int minHeight;
    private int minTextSize;
    /**
     * Vertical offset of the entry row in the vertical layout, in pixels.
     */
    private int margin;

    private TextPaint textPaint;

    public BarChartView(Context context) {
        super(context);
        this.initialize();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize();
    }

    private void initialize() {
        chronos = new ArrayList<>();
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        // Default
        maxSize = Integer.MAX_VALUE;
        minHeight = 0;
        minTextSize = 0;

        // Three units turned into pixels by DisplayHelper using the screen's display metrics.
        final int margin = 3;
        this.margin = DisplayHelper.toPixels(margin, getContext().getResources().getDisplayMetrics());
    }

    public void configure(int minHeight, int minTextSize, int maxSize) {
        this.minHeight = minHeight;
        this.maxSize = maxSize;
        this.minTextSize = minTextSize;

        // This only raises the current size; a larger size stays until the next onMeasure calls
        // setTextSize.
        if (textPaint.getTextSize() < minTextSize) {
            textPaint.setTextSize(minTextSize);
        }
    }

    /**
     * Lays out entries in columns, with the text at the top and the icon below it. Example: width
     * 1000, padding 60 and five entries give columns 176 wide and an icon of 105 (60%). With 24 px
     * text the icon starts 33 px down and spans x 34 to 138.
     */
    @SuppressWarnings("IntegerMultiplicationImplicitCastToLong")
    private void drawVerticalEntries(Canvas canvas, int padding) {
        if (chronos == null) {
            return;
        }

        canvas.save();

        // This is integer division, so entryWidth is a whole number of pixels and any remainder
        // stays unused at the right.
        float entryWidth = (getMeasuredWidth() - (padding * 2)) / chronos.size();

        int halfWidth = (int) (entryWidth * 0.5d);

        int vMargin = margin;
        int icon = Math.min(maxSize, (int) (entryWidth * 0.6d));
        int halfIcon = (int) (icon * 0.5d);

        int textPadding = (int) (textPaint.getTextSize() * 1.4d);
        // Shift right past the side padding and down by the margin; save and restore undo this
        // shift and the per-column ones.
        canvas.translate(padding, vMargin);

        for (ChronoEntry chrono : chronos) {
            int color = ViewUtils.resolveThemeAttribute(getContext(), chrono.getColor());
            textPaint.setColor(color);

            // StaticLayout wraps the text to the column width and centres it, starting at the
            // column's top-left corner.
            new StaticLayout(chrono.getText(), textPaint, (int) entryWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false).draw(canvas);

            // Draw icon
            Drawable icon1 = chrono.getIcon();
            if (icon1 != null) {
                // Centred in the column but two pixels left of centre, placed just below the first
                // text line.
                icon1.setBounds(halfWidth - halfIcon - 2, textPadding, halfWidth + halfIcon - 2, textPadding + icon);
                icon1.draw(canvas);
            }

            // Move the origin to the next column.
            canvas.translate(entryWidth, 0.0f);
        }

        canvas.restore();
    }

    /**
     * Lays out up to four entries, each icon to the left of its centred text. Example: width 1000,
     * padding 60, three entries and 24 px text give columns 293 wide and an icon of 205. The local
     * margin below, which hides the field, is 9.
     */
    @SuppressWarnings({"NumericCastThatLosesPrecision", "IntegerMultiplicationImplicitCastToLong"})
    private void drawHorizontalEntries(Canvas canvas, int padding) {
        if (chronos == null || chronos.size() == 0) {
            return;
        }

        canvas.save();

        float entryWidth = (getMeasuredWidth() - (padding * 2)) / chronos.size();

        int halfWidth = (int) (entryWidth * 0.5d);
        int textHeight = (int) textPaint.getTextSize();
        int icon = Math.min(maxSize, (int) (entryWidth * 0.7d));
        int halfIcon = (int) (icon * 0.5d);
        int margin = (int) (textPaint.getTextSize() * 0.4d);
        // This first shift leaves room for the first column's icon, whose bounds start left of the
        // column origin. Text 100 px wide gives left = 146 − 50 − 9 = 87, so the icon spans x −118
        // to 87.
        canvas.translate((float) (padding * 0.3d) + icon + margin, textHeight);

        for (ChronoEntry chrono : chronos) {
            int color = ViewUtils.resolveThemeAttribute(getContext(), chrono.getColor());
            textPaint.setColor(color);

            new StaticLayout(chrono.getText(), textPaint, (int) entryWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false).draw(canvas);

            // Draw icon
            Drawable icon1 = chrono.getIcon();
            if (icon1 != null) {
                int left = (int) (halfWidth - textPaint.measureText(chrono.getText().toString()) * 0.5d) - margin;
                // Centred vertically on a line textHeight below the origin, then raised two
                // pixels.
                icon1.setBounds(left - icon, textHeight - halfIcon - 2, left, textHeight + halfIcon - 2);
                icon1.draw(canvas);
            }

            canvas.translate(entryWidth, 0.0f);
        }

        canvas.restore();
    }

    public void setChronos(List<? extends ChronoEntry> chronos) {
        this.chronos = chronos;
    }

    /**
     * Clamps to the minimum: size 10 with minTextSize 14 gives 14.
     */
    protected void setTextSize(int size) {
        textPaint.setTextSize(Math.max(size, minTextSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only draw if we have enough height
        if (getMeasuredHeight() >= minHeight) {
            // Side padding is 6% of the width, for example 60 px on a 1000 px view.
            int padding = (int) (getMeasuredWidth() * 0.06D);
            // setChronos must not be given null, because size() is read here before either draw
            // method makes its own null check.
            if (chronos.size() > 4) {
                drawVerticalEntries(canvas, padding);
            } else {
                drawHorizontalEntries(canvas, padding);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The text size follows the height: a view 200 px tall gets 24 px text unless minTextSize
        // is higher.
        setTextSize((int) (getMeasuredHeight() * 0.12F));
    }
}
