/*
 * Draws a bar chart in which each column is an array of BarSegment values, each spanning
 * startValue to endValue, over a grid of horizontal value lines with category labels below and a
 * legend strip above. setData stores the series and categories and then either takes the caller's
 * grid values or derives the value range from the segments and builds the grid with computeGrid;
 * setRange sets the range directly. onSizeChanged lays out chartArea and legendArea from the view
 * size, padding and fixed dp margins, and both onDraw and handleTouch read those rectangles.
 * Clicks passed on by the parent class reach handleTouch, which maps them to a column or a legend
 * entry and reports the result through OnElementClickListener. When rangeMin equals rangeMax, only
 * the no-data message is drawn.
 */
package jaldanor.timeWorked.view.custom.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import app.DisplayHelper;
import app.MathUtils;
import jaldanor.timeWorked.view.custom.RoundedDetailsView;

import java.util.ArrayList;

public class BarChartView extends jaldanor.timeWorked.view.custom.chart2.BarChartView {

    private Paint paint;

    /**
     * Values at which horizontal grid lines are drawn. onDraw stops before the last entry, so that
     * value gets no line.
     */
    private int[] gridValues;

    /**
     * One entry per column. Each array holds that column's segments, and null arrays or null
     * segments are skipped.
     */
    private ArrayList<BarSegment[]> dataSeries;

    /**
     * The value range of the data. Equal values mean there is nothing to plot.
     */
    private float rangeMin, rangeMax;

    private int gridColor, labelColor, axisColor;

    private String[] categories;

    private String unit;

    /**
     * Both start at 100 until onSizeChanged supplies the measured size; they are also the fallback
     * size for unspecified measure specs.
     */
    private int viewHeight, viewWidth;

    /**
     * Integer value bounds that map to the bottom and the top of chartArea.
     */
    private int axisMin, axisMax;

    private RectF chartArea;

    /**
     * When true, every segment in a column spans the full column width and the segments overlap;
     * when false, the column is split into side-by-side slices.
     */
    private boolean overlapMode;

    private String noDataMessage;

    private ArrayList<Pair<String, Integer>> legend;

    private RectF legendArea;

    private int textSize;

    /**
     * A single rectangle reused for every bar, so onDraw does not allocate one per segment.
     */
    private RectF barRect;

    private OnElementClickListener onElementClickListener;

    private int legendSpacing;

    /**
     * Number of legend lines chosen by the last onDraw, either 1 or 2. handleTouch reads it, so a
     * legend touch is mapped using the most recent drawn layout; before the first draw the value
     * is 0, which handleTouch handles the same as 1.
     */
    private int legendColumns;

    public BarChartView(Context context) {
        super(context);
        init3();
    }

    /**
     * AT_MOST and EXACTLY both take the size from the spec; UNSPECIFIED falls back to viewWidth.
     */
    private int measureWidth3(int width2) {
        int measureSize = viewWidth;
        int specMode = View.MeasureSpec.getMode(width2);
        int specSize = View.MeasureSpec.getSize(width2);
        if (specMode == View.MeasureSpec.AT_MOST || specMode == View.MeasureSpec.EXACTLY) {
            measureSize = specSize;
        }
        return measureSize;
    }

    private boolean hasValidRange() {
        // Equality is the no-data test; setData sets both values to 0 when it finds no segments.
        return rangeMax != rangeMin;
    }

    /**
     * Example: a range of 0 to 7.5 gives axisMin 0, axisMax 8 and a span of 8 with step 1, so 10
     * values from 0 to 9. A range of 0 to 150 gives axisMax 151, and the span 151 shrinks to 15
     * with step 10, so 17 values from 0 to 160.
     */
    private void computeGrid() {
        // Grid lines: scale down by tens until at most 20 steps remain.
        this.axisMin = (int) rangeMin;
        // Adding 1 after truncation keeps axisMax above axisMin whenever rangeMax is not below
        // rangeMin, so the pixels-per-unit division in onDraw has a nonzero divisor.
        this.axisMax = (int) rangeMax + 1;
        int ranger = axisMax - axisMin;
        int gmultiple = 1;
        while (ranger > 20) {
            ranger /= 10;
            gmultiple *= 10;
        }
        ranger = ranger + 2;
        gridValues = new int[ranger];
        for (int i = 0; i < gridValues.length; i++) {
            gridValues[i] = axisMin + i * gmultiple;
        }
    }

    /**
     * Same rule as measureWidth3, falling back to viewHeight.
     */
    private int measureHeight3(int height2) {
        int measureSize = viewHeight;
        int specMode = View.MeasureSpec.getMode(height2);
        int specSize = View.MeasureSpec.getSize(height2);
        if (specMode == View.MeasureSpec.AT_MOST || specMode == View.MeasureSpec.EXACTLY) {
            measureSize = specSize;
        }
        return measureSize;
    }

    /**
     * The text size is 9sp on small screens and 10sp otherwise. Registering with the parent's
     * click hook routes view clicks to handleTouch.
     */
    private void init3() {
        dataSeries = new ArrayList<BarSegment[]>();
        gridValues = new int[0];
        categories = new String[0];
        paint = new Paint();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                DisplayHelper.isSmallScreen(dm) ? 9 : 10, dm);
        paint.setTextSize(textSize);
        axisColor = Color.rgb(192, 192, 192);
        gridColor = Color.rgb(128, 128, 128);
        labelColor = Color.WHITE;
        legend = new ArrayList<Pair<String, Integer>>();
        noDataMessage = "No Data";
        barRect = new RectF();
        chartArea = new RectF();
        legendArea = new RectF();
        overlapMode = true;
        axisMax = axisMin = 0;
        viewHeight = viewWidth = 100;
        onElementClickListener = null;
        // Vertical distance between legend lines, and the offset of the first line below the top
        // padding.
        legendSpacing = DisplayHelper.toPixels(15, getContext().getResources().getDisplayMetrics());
        super.setOnClickViewListener(new RoundedDetailsView.OnViewClickListener() {
            @Override
            public void onViewClicked(float x, float y) {
                handleTouch(x, y);
            }
        });
    }

    public void setColors(int gridColor, int labelColor, int axisColor) {
        this.gridColor = gridColor;
        this.labelColor = labelColor;
        this.axisColor = axisColor;
    }

    /**
     * Sums the width of every non-null legend text at the paint's current text size. onDraw
     * compares this total with the legend strip to decide whether to use two lines.
     */
    public float getTextLeyendWidth() {
        float res = 0;
        if (legend != null && paint != null) {
            for (Pair<String, Integer> element : legend) {
                if (element.first != null) res += paint.measureText(element.first);
            }
        }
        return res;
    }

    /**
     * Returns true only after a listener callback has run. The column count is the number of
     * non-empty category names or, when there are no categories, the number of series.
     */
    private boolean handleTouch(float x, float y) {
        if (!hasValidRange()) {
            return false;
        }
        int columns = 0;
        if ((categories == null || categories.length <= 0)) {
            columns = dataSeries != null ? dataSeries.size() : 0;
        } else {
            for (String name : categories) {
                if (name != null && !name.equals("")) {
                    columns++;
                }
            }
        }
        if (columns > 0) {
            if (y < chartArea.bottom && y > chartArea.top) {
                // Select the touched column.
                float columnSize = chartArea.width() / columns;
                // Example: with chartArea.left 40, width 300 and 6 columns, each column is 50
                // wide, so x = 145 gives (145 - 40) / 50 = 2. Touches left of the area clamp to
                // column 0.
                int targetColumn = (int) ((x - chartArea.left) / columnSize);
                if (targetColumn < 0) {
                    targetColumn = 0;
                }
                String label = "";
                if (categories != null && categories.length > targetColumn) {
                    label = categories[targetColumn];
                }
                if (onElementClickListener == null) {
                    return false;
                }
                onElementClickListener.onElementClick(targetColumn, label);
            } else if (MathUtils.isPointInRect(legendArea, x, y)) {
                // Legend touch
                if (legend == null || legend.isEmpty()) {
                    return false;
                }
                int legendIndex = 0;
                if (legendColumns < 2) {
                    // A single legend line spreads the entries across the whole strip width.
                    legendIndex = (int) (legend.size() * (x - legendArea.left) / legendArea.width());
                } else {
                    int targetLine = (int) (legendColumns * (y - legendArea.top) / legendArea.height());
                    int longness = legend.size() / legendColumns + legend.size() % 2;
                    legendIndex = (int) (longness * (x - legendArea.left) / legendArea.width()) + targetLine * longness;
                }
                if (legendIndex < legend.size() && legendIndex >= 0) {
                    if (onElementClickListener == null) {
                        return false;
                    }
                    onElementClickListener.onLegendClick(legend.get(legendIndex).first);
                } else {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasValidRange()) {
            if (noDataMessage != null) {
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(labelColor);
                // The message is drawn at 1.5 times the normal text size, and the size is restored
                // afterwards so later text is unaffected.
                paint.setTextSize((int) (textSize * 1.5));
                canvas.drawText(noDataMessage, viewWidth / 2, viewHeight / 2, paint);
                paint.setTextSize(textSize);
            }
        } else {
            float padding = viewWidth * 0.02f;
            // Width of one series column, after leaving a 1 px margin at each side of the area.
            float step = (chartArea.width() - 2) / dataSeries.size();
            float halfStep = step / 2;
            // Pixels per value unit. For example, a 200 px tall area with axis 0 to 8 gives 25 px
            // per unit.
            float valueHeight = chartArea.height() / (axisMax - axisMin);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < gridValues.length - 1; i++) {
                // The first line is drawn in the axis color as the baseline, and the other lines
                // use the grid color.
                paint.setColor((i != 0) ? gridColor : axisColor);
                float y = chartArea.bottom - (gridValues[i] - axisMin) * valueHeight;
                canvas.drawLine(chartArea.left, y, chartArea.right, y, paint);
                paint.setColor(labelColor);
                if (unit != null) {
                    // Labels show the value modulo 24 followed by the unit, so 26 with unit "h"
                    // reads "2h".
                    canvas.drawText((gridValues[i] % 24) + unit, chartArea.left - padding, y + 5, paint);
                }
            }

            if (categories != null) {
                float catQty = categories.length;
                paint.setTextAlign(Paint.Align.CENTER);
                // Each category gets a vertical divider at its left edge and a centered label
                // placed 6% of the view height below the chart area.
                float valueSpan = viewHeight * 0.06f;
                float categoryWidth = chartArea.width() / catQty;
                for (int i = 0; i < categories.length; i++) {
                    paint.setColor((i != 0) ? gridColor : axisColor);
                    float x = categoryWidth * i + chartArea.left;
                    canvas.drawLine(x, chartArea.bottom, x, chartArea.top, paint);
                    paint.setColor(labelColor);
                    if (categories[i] != null) {
                        canvas.drawText(categories[i], x + categoryWidth * 0.5f, chartArea.bottom + valueSpan, paint);
                    }
                }
            }

            // Draw bars
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            for (int i = 0; i < dataSeries.size(); i++) {
                BarSegment[] bars = dataSeries.get(i);
                if (bars != null && bars.length != 0) {
                    float barWidth = step / bars.length;
                    for (int j = 0; j < bars.length; j++) {
                        BarSegment seg = bars[j];
                        if (seg != null) {
                            paint.setAntiAlias(true);
                            paint.setTypeface(Typeface.DEFAULT);
                            paint.setColor(seg.getColor());
                            // startValue sets the bar's upper edge and endValue its lower edge.
                            // Example: axisMin 0, 25 px per unit, start 6 and end 2 give barTop
                            // 150 and barBottom 50, so the rectangle runs from bottom minus 150 to
                            // bottom minus 51.
                            float barBottom = (seg.getEndValue() - axisMin) * valueHeight;
                            float barTop = (seg.getStartValue() - axisMin) * valueHeight;
                            // Corner radius is 15% of the bar's height or width, whichever is
                            // smaller.
                            float radius = Math.min((barTop - barBottom) * 0.15f, barWidth * 0.15f);
                            float which = barWidth;
                            float start = 0f;
                            if (!overlapMode) {
                                start = barWidth * j;
                            } else {
                                which = step;
                            }
                            start = start + i * step;
                            barRect.set(chartArea.left + start + 1, chartArea.bottom - barTop,
                                    chartArea.left + start + which - 1, chartArea.bottom - barBottom - 1);
                            canvas.drawRoundRect(barRect, radius, radius, paint);

                            // Draw the label, if any.
                            String label = seg.getLabel();
                            if (label != null && !label.equals("")) {
                                paint.setAntiAlias(false);
                                paint.setColor(seg.getColor());
                                // The label is centered over the whole column in overlap mode, or
                                // over the segment's own slice otherwise, and sits 5 px above the
                                // bar's upper edge.
                                float val = overlapMode ? halfStep : barWidth * j + barWidth * 0.5f;
                                canvas.drawText(label, val + i * step + chartArea.left, chartArea.bottom - barTop - 5f, paint);
                            }
                        }
                    }
                }
            }

            // Legend
            if (getTextLeyendWidth() > legendArea.width() - getDetailedPlusWidth() * 2) {
                legendColumns = 2;
            } else {
                legendColumns = 1;
            }
            // Entries per line. For example, 5 entries on two lines give 2 + 1 = 3 per line.
            int columnSize = legend.size() / legendColumns;
            if (legendColumns > 1) {
                columnSize += legend.size() % 2;
            }
            float yPos = getPaddingTop() + legendSpacing;
            // Entries are spaced evenly across the strip, and any text wider than its slot is
            // shortened with MathUtils.ellipsizeText.
            float xSeparation = legendArea.width() / (columnSize + 1);
            float xPos = getPaddingLeft() + xSeparation;
            int currentColumn = 0;
            paint.setAntiAlias(false);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Pair<String, Integer> legendItem : legend) {
                String legendText = legendItem.first;
                if (legendText != null) {
                    float textWidth = paint.measureText(legendText);
                    float sizeCorrection = textWidth - xSeparation;
                    if (sizeCorrection > 0) {
                        legendText = MathUtils.ellipsizeText(legendText, textWidth, sizeCorrection);
                    }
                    paint.setColor(legendItem.second);
                    canvas.drawText(legendText, xPos, yPos, paint);
                }
                xPos = xPos + xSeparation;
                currentColumn++;
                // After columnSize entries, drawing moves down one legendSpacing and returns to
                // the first slot.
                if (currentColumn == columnSize) {
                    yPos = yPos + legendSpacing;
                    xPos = getPaddingLeft() + xSeparation;
                }
            }
        }
        // The parent class draws after the chart, so whatever it paints appears on top of the
        // bars.
        super.onDraw(canvas);
    }

    /*
     * Compute Dimensions for our view / measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width2 = measureWidth3(widthMeasureSpec);
        int height2 = measureHeight3(heightMeasureSpec);
        setMeasuredDimension(width2, height2);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // The dp margins are converted using the system display metrics, not this view's context.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int textEdge = DisplayHelper.toPixels(30, dm);
        int gapBetweenEnds = DisplayHelper.toPixels(10, dm);
        int topGap = DisplayHelper.toPixels(12, dm);
        int heightReserve = DisplayHelper.toPixels(15, dm);
        int legendHeight = DisplayHelper.toPixels(16, dm);
        // The left margin of 30dp leaves room for grid labels. The top sits below a 12dp gap plus
        // the 16dp legend strip, the right keeps 10dp, and the bottom keeps 15dp for category
        // labels.
        chartArea.set(textEdge + getPaddingLeft(), topGap + legendHeight + getPaddingTop(),
                viewWidth - getPaddingRight() - gapBetweenEnds, viewHeight - heightReserve - getPaddingBottom());
        legendArea.set(getPaddingLeft(), getPaddingTop() + topGap, viewWidth - getPaddingRight(),
                getPaddingTop() + topGap + legendHeight);
    }

    /**
     * The grid is recomputed at once from the new range.
     */
    public void setRange(float minValue, float maxValue) {
        this.rangeMin = minValue;
        this.rangeMax = maxValue;
        computeGrid();
    }

    /**
     * Changes only rangeMax; the axis and grid stay as they are until setRange or setData runs
     * again.
     */
    public void setChartMaxValue(float value) {
        this.rangeMax = value;
    }

    public void setChartModeOverlap(boolean chartOverlap) {
        this.overlapMode = chartOverlap;
    }

    /**
     * A null series is ignored and the previous data is kept. A null unit becomes an empty string,
     * so grid labels are still drawn.
     */
    public void setData(ArrayList<BarSegment[]> dataSeries, String[] categories, int[] gridValues, String unit) {
        if (dataSeries == null) {
            return;
        }
        this.dataSeries = dataSeries;
        this.categories = categories;
        this.unit = (unit != null) ? unit : "";
        if (gridValues == null || gridValues.length <= 0) {
            // The bounds start inverted so that the first segment found replaces both of them.
            rangeMax = Integer.MIN_VALUE;
            rangeMin = Integer.MAX_VALUE;
            boolean found = false;
            for (BarSegment[] segments : this.dataSeries) {
                if (segments != null) {
                    for (int i = 0; i < segments.length; i++) {
                        BarSegment segment = segments[i];
                        if (segment != null) {
                            found = true;
                            float segmentTop = segment.getStartValue();
                            // startValue feeds the maximum and endValue feeds the minimum, which
                            // matches how onDraw places the upper and lower edges.
                            if (segmentTop > rangeMax) {
                                rangeMax = segmentTop;
                            }
                            float segmentBottom = segment.getEndValue();
                            if (segmentBottom < rangeMin) {
                                rangeMin = segmentBottom;
                            }
                        }
                    }
                }
            }
            if (!found) {
                // With no non-null segments the range collapses to 0, so hasValidRange fails and
                // the no-data message is drawn.
                rangeMax = rangeMin = 0;
            }
            computeGrid();
        } else {
            if (gridValues.length > 0) {
                // With caller-supplied grid values, axisMax is 110% of the last value, truncated;
                // a last value of 20 gives 22. rangeMin and rangeMax keep their earlier values, so
                // the no-data test depends on the range that was set before.
                axisMin = gridValues[0];
                axisMax = (int) (gridValues[gridValues.length - 1] * 1.1);
            }
            this.gridValues = gridValues;
        }
        // Only a redraw is requested; chartArea stays as onSizeChanged last set it.
        invalidate();
    }

    @Override
    public void setDetailsLessVisible(boolean value) {
        super.setDetailsLessVisible(value);
    }

    @Override
    public void setDetailsPlusVisible(boolean value) {
        super.setDetailsPlusVisible(value);
    }

    public void setLeyend(ArrayList<Pair<String, Integer>> leyend) {
        // No invalidate happens here, so the new legend appears on the next draw.
        legend = leyend;
    }

    public void setNoDataMessage(String message) {
        noDataMessage = message;
    }

    public void setOnClickElementListner(OnElementClickListener listener) {
        this.onElementClickListener = listener;
    }

    public interface OnElementClickListener {

        void onElementClick(int index, String label);

        void onLegendClick(String label);

    }
}
