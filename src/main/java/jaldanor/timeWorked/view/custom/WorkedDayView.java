/*
 * Draws one day's time slots as bars over an hour axis, with per-slot labels, an optional legend,
 * and a no-data message when the list is empty. setWorkedDayValues stores the entries and finds
 * their earliest start and latest end, which onDraw uses to map hours to x positions. Sizes come
 * from the view height through updateLayoutMetrics, run on size changes and by setMinimums. Clicks
 * arrive through listeners registered with BarChartView, and handleClick turns them into
 * DayClickListener calls. BarChartView's onDraw runs last, so its drawing lies over these bars.
 */
package jaldanor.timeWorked.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.ArrayList;

import app.MathUtils;
import jaldanor.timeWorked.view.custom.chart2.BarChartView;

/**
 * Draws one day as bars on an hour axis. For each DayEntry, getWidth is the start hour, getHeight
 * is the end hour, getType is the colour and getListener is the SlotKind.
 */
public class WorkedDayView extends BarChartView {
    private int highlightColor;
    private int textColor;
    private Path gradientPath;
    private ArrayList<DayEntry> dayValues;
    private Paint fillPaint;
    private RectF bounds;
    private Paint textPaint2;
    /**
     * May be null, in which case handleClick reports nothing.
     */
    DayClickListener listener;
    /**
     * Earliest start and latest end over all entries, in hours; set by setWorkedDayValues and used
     * by onDraw to scale the axis.
     */
    private float minStart, maxEnd;
    /**
     * In projects mode onDraw adds one more hour to the end of the axis.
     */
    ViewMode mode;
    private float smallDistance;
    private float baseline;
    private int barHeight;
    private int gradientWidth;
    private int labelOffset;
    private Paint gradientPaint;
    private int textSize;
    private float legendOffset;
    private int minVisibleHeight;
    private int minBarHeight;
    private int minTextSize2;
    private ArrayList<Pair<String, Integer>> legend;
    private String noDataMessage;


    public WorkedDayView(final Context context) {
        super(context);
        init2();
    }

    public WorkedDayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public WorkedDayView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init2();
    }

    /**
     * A tap in the top 40% of the bounds picks a legend item by splitting the width into equal
     * zones: with 4 items and a 400 px wide bounds, x = 250 gives zone 2. Any other tap, or a tap
     * with no legend, calls onClearSelection instead. Returns true only when a legend item was
     * reported.
     */
    boolean handleClick(float x, float y) {
        boolean viewUpdateDone = false;
        if (y < bounds.height() * 0.4) {
            if (legend != null && !legend.isEmpty()) {
                int pozZone = (int) (legend.size() * (x / bounds.width()));
                if (pozZone < legend.size() && pozZone >= 0 && listener != null) {
                    listener.onLegendSelected(legend.get(pozZone).first);
                    viewUpdateDone = true;
                }
            }
        }
        if (!viewUpdateDone && listener != null)
            listener.onClearSelection();
        return viewUpdateDone;
    }

    /**
     * Uses the given size for AT_MOST and EXACTLY, and falls back to 100 px when the size is
     * unspecified.
     */
    private int measureHeight2(int heightMeasureSpec) {
        int result = 100;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if ((specMode == MeasureSpec.AT_MOST)
                || (specMode == MeasureSpec.EXACTLY))
            result = specSize;


        return result;
    }

    /**
     * Minimums start at zero, so sizes depend on the view height alone until setMinimums is
     * called.
     */
    private void init2() {
        gradientPath = new Path();
        minVisibleHeight = 0;
        minBarHeight = 0;
        minTextSize2 = 0;
        mode = ViewMode.normal;
        listener = null;
        dayValues = new ArrayList<DayEntry>();
        legend = new ArrayList<Pair<String, Integer>>();
        noDataMessage = "No Data";
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint2 = new Paint();
        textPaint2.setTextAlign(Paint.Align.CENTER);
        textPaint2.setAntiAlias(true);
        textPaint2.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);

        bounds = new RectF();
        textColor = Color.LTGRAY;
        highlightColor = Color.YELLOW;
        super.setOnClickViewListener(new WorkedDayPointListener(this));
        super.setOnClickDetailedControlListener(new WorkedDayDetailsListener(this));
    }

    /**
     * Labels are centred at equal steps of (width plus a 10% gap) divided by (items + 1), the
     * first one step minus half the gap from the left. With width 400 and 3 items the step is 110,
     * so centres fall at 90, 200 and 310. Nothing is drawn when the view is shorter than
     * minVisibleHeight.
     */
    private void drawLegend(Canvas canvas, int leftOffset2) {
        if (bounds.height() >= minVisibleHeight) {
            if (legend.size() > 0) {
                textPaint2.setTextAlign(Paint.Align.CENTER);
                float gap = (float) (0.1d * bounds.width());
                float width = (bounds.width() + gap) / (legend.size() + 1);
                float xpos = width - gap / 2;
                float ypos = legendOffset + textSize * 1.2f;
                for (Pair<String, Integer> p : legend) {
                    textPaint2.setColor(p.second);
                    canvas.drawText(p.first, xpos, ypos, textPaint2);
                    xpos += width;
                }
            }
        }
    }

    /**
     * Same rule as measureHeight2, applied to the width.
     */
    private int measureWidth2(int widthMeasureSpec) {
        int result = 100;

        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if ((specMode == MeasureSpec.AT_MOST)
                || (specMode == MeasureSpec.EXACTLY))
            result = specSize;

        return result;
    }

    /**
     * Most sizes are fractions of the inner height, which is the height minus the 2 px border. For
     * a 200 px tall view the inner height is 198, giving text size 23, label offset 43, bar height
     * 23 and baseline 138. Text size and bar height are raised to their minimums if smaller, and
     * gradientWidth is 7% of the inner width.
     */
    private void updateLayoutMetrics(int width2, int height2) {
        bounds.set(1, 1, width2 - 1, height2 - 1);
        int dimension2 = height2 - 2;
        textSize = Math.max((int) (0.12d * dimension2), minTextSize2);
        textPaint2.setTextSize(textSize);
        super.setTextSize(textSize);
        labelOffset = (int) (0.22d * dimension2);
        smallDistance = (int) (0.02d * dimension2);
        barHeight = Math.max((int) (0.12d * dimension2), minBarHeight);
        gradientWidth = (int) (0.07d * (width2 - 2));
        legendOffset = (int) (0.07d * dimension2);
        baseline = (int) (0.7d * dimension2);
    }

    public boolean isNormalMode() {
        return mode == ViewMode.normal;
    }

    /**
     * Passes the limits on to BarChartView and recomputes sizes from the current measured size, so
     * the new minimums apply without waiting for a size change.
     */
    public void setMinimums(int minVisibleHeight2, int minBarHeight2, int minTextSize2, int defaultBarWidth) {
        super.configure(minVisibleHeight2, minTextSize2, defaultBarWidth);
        this.minVisibleHeight = minVisibleHeight2;
        this.minBarHeight = minBarHeight2;
        this.minTextSize2 = minTextSize2;
        updateLayoutMetrics(getMeasuredWidth(), getMeasuredHeight());

    }

    /**
     * fade becomes the colour behind comment labels and the far end of the gradient arrow; text is
     * used for the axis and its labels.
     */
    public void setColors(int fade, int text) {
        this.highlightColor = fade;
        this.textColor = text;
        this.textPaint2.setColor(this.textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The axis ends at maxEnd rounded down plus one hour, plus one more in projects mode, plus
        // one if the last entry is a target or two if it is actualTime. Example: entries from 8.5
        // to 17.25 with a last target entry in normal mode end the axis at 19, giving actualWidth
        // / 10.5 pixels per hour.
        if (dayValues.size() > 0) {
            float fixed = (int) (maxEnd + 1);

            if (mode == ViewMode.projects)
                fixed++;
            DayEntry last = dayValues.get(dayValues.size() - 1);
            if (last != null) {
                if (last.getSlotKind() == SlotKind.target) fixed += 1;
                else if (last.getSlotKind() == SlotKind.actualTime) fixed += 2;
            }
            // A 6% margin on each side of the plotted hours.
            int offsetAxis = (int) (0.06d * bounds.width());
            int actualWidth = (int) bounds.width() - offsetAxis * 2;
            float kode = actualWidth / (fixed - minStart);
            if (bounds.height() >= minVisibleHeight) {
                canvas.drawLine(offsetAxis, baseline, offsetAxis + actualWidth, baseline, textPaint2);
                textPaint2.setTextSize((int) (textSize * 0.9));
                textPaint2.setColor(textColor);
                int texty = (int) (baseline + 0.5d * labelOffset);
                boolean showAxis = true;
                // Ticks start at minStart rounded down and only every other one is labelled,
                // beginning two after the first, with hours taken modulo 24. From minStart 8 the
                // labels read 10, 12, 14 and so on, and 26 prints as 2; the last tick, at the axis
                // end, is never labelled.
                for (int i = (int) minStart; i <= fixed; i++) {
                    int posx = (int) ((i - minStart) * kode) + offsetAxis;
                    if (showAxis && i != (int) minStart && i < fixed) {
                        canvas.drawText(i % 24 + "", posx, texty, textPaint2);
                    }
                    showAxis = !showAxis;
                }
            } else
                textPaint2.setColor(textColor);
            textPaint2.setTextSize(textSize);
            float posTextForProject;
            for (DayEntry project : dayValues) {
                float left = (project.getStartTime() - minStart) * kode + offsetAxis;
                float right = (project.getEndTime() - minStart) * kode + offsetAxis;
                // An actualTime entry is drawn as a right-pointing triangle at its start, shaded
                // from its colour to the highlight colour across gradientWidth, instead of a bar
                // from start to end.
                if (project.getSlotKind() == SlotKind.actualTime) {
                    LinearGradient lg = new LinearGradient(
                            left,
                            0,
                            left + gradientWidth,
                            0,
                            new int[]{project.getColor(), highlightColor},
                            null,
                            Shader.TileMode.MIRROR);
                    gradientPaint.setShader(lg);

                    gradientPath.reset();
                    gradientPath.setFillType(Path.FillType.EVEN_ODD);
                    float arrowLeft = left + 2;
                    gradientPath.moveTo(arrowLeft, baseline);
                    gradientPath.lineTo(arrowLeft + gradientWidth, baseline - 0.5f * barHeight);
                    gradientPath.lineTo(arrowLeft, baseline - barHeight);
                    gradientPath.lineTo(arrowLeft, baseline);
                    gradientPath.close();
                    canvas.drawPath(gradientPath, gradientPaint);

                    gradientPaint.setShader(null);
                } else {
                    fillPaint.setColor(project.getColor());
                    canvas.drawRect(left, baseline - barHeight, right, baseline, fillPaint);
                }
                textPaint2.setColor(project.getColor());
                textPaint2.setTextAlign(Paint.Align.CENTER);
                String text = project.getComment();
                float textWidth = textPaint2.measureText(text);
                // An empty comment measures 0 and gets no label; any other comment is centred
                // under the slot's start on a highlight box 1.1 times the text width.
                if (textWidth > 0) {
                    fillPaint.setColor(highlightColor);
                    textWidth *= 0.55f;
                    float textHeight = baseline + labelOffset - 0.7f * textPaint2.getTextSize();
                    float textPos = baseline + labelOffset;
                    canvas.drawRect(left - textWidth, textHeight, left + textWidth, textPos, fillPaint);
                    canvas.drawText(text, left, baseline + labelOffset, textPaint2);
                }
                // The name is centred over the bar, or, for actualTime, left-aligned from the
                // bar's midpoint. If it would run into the area kept for BarChartView's detail
                // control, a name longer than 3 characters is shortened by MathUtils.ellipsizeText
                // by the overflow.
                posTextForProject = (right - left) * 0.5f + left;
                text = project.getName();
                textWidth = textPaint2.measureText(text);
                float extraWidth = 0f;
                if (project.getSlotKind() == SlotKind.actualTime) {
                    textPaint2.setTextAlign(Paint.Align.LEFT);
                    extraWidth = textWidth * 1f;
                } else
                    extraWidth = textWidth * 0.4f;
                // extraWidth becomes how far the text passes that limit; for centred text only 0.4
                // of its width is counted past the centre.
                extraWidth = posTextForProject + extraWidth - (bounds.right - super.getDetailedPlusWidth());
                if (extraWidth > 0f && text.length() > 3) {
                    text = MathUtils.ellipsizeText(text, textWidth, extraWidth);
                }
                canvas.drawText(text, posTextForProject, baseline - barHeight - smallDistance, textPaint2);
            }
            drawLegend(canvas, offsetAxis);
        } else {
            textPaint2.setTextAlign(Paint.Align.CENTER);
            textPaint2.setTextSize((int) (textSize * 1.35d));
            // The no-data text is drawn 35% larger, centred on the width and 55% of the way down
            // the height.
            canvas.drawText(noDataMessage, bounds.width() * 0.5f, bounds.height() * 0.55f, textPaint2);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth2(widthMeasureSpec), measureHeight2(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int widthSize, int heightSize, int oldWidth, int oldHeight) {
        super.onSizeChanged(widthSize, heightSize, oldWidth, oldHeight);
        updateLayoutMetrics(widthSize, heightSize);
    }

    /**
     * Each item is labelled with first and coloured with second; handleClick reports first for the
     * tapped zone.
     */
    public void setLeyend(ArrayList<Pair<String, Integer>> project) {
        this.legend = project;
    }

    public void setNoDataMessage(String noData) {
        this.noDataMessage = noData;
    }

    public void setOnClicWorkedDayView(DayClickListener listener) {
        this.listener = listener;
    }

    /**
     * With an empty list, minStart stays at Float.MAX_VALUE, but onDraw then shows only the
     * no-data message and does not use it. No redraw is requested here.
     */
    public void setWorkedDayValues(ArrayList<DayEntry> workedDayValues) {
        this.dayValues = workedDayValues;
        this.minStart = Float.MAX_VALUE;
        this.maxEnd = Float.MIN_VALUE;
        for (DayEntry project : dayValues) {
            if (project.getEndTime() > this.maxEnd)
                this.maxEnd = project.getEndTime();
            if (project.getStartTime() < this.minStart)
                this.minStart = project.getStartTime();
        }
    }




    enum ViewMode {normal, projects}

    ;

    public interface DayClickListener {
        void onLegendSelected(String world);

        void onClearSelection();

        void onDetailClicked();
    }

    /**
     * onDraw treats actualTime and target specially; every other kind is drawn as a plain bar.
     */
    public enum SlotKind {working, resting, target, actualTime, endDay}
}
