package jaldanor.timeWorked.view.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.TypedValue;

import app.DisplayHelper;
import app.MathUtils;

import java.util.ArrayList;
import java.util.Locale;

import jaldanor.timeWorked.view.custom.RoundedDetailsView;

public class PieChartView extends RoundedDetailsView {
  private ArrayList<PickerItem> slices;
  private Paint paint;
  private float totalValue;

  private String subtitle;
  private String centerText;

  /** Baseline of the first legend row, in pixels */
  private int legendTop;

  private float startAngle;
  private int viewWidth;
  private int viewHeight;
  private int noDataColor;
  private String noDataMessage;
  private int textSize;
  private int legendRows;
  private int centerTextColor;
  private int outerRingColor;
  private int innerRingColor;

  // View Areas
  private RectF pieBounds;
  private RectF outerRingBounds;
  private RectF outerShadowBounds;
  private RectF centerBounds;
  private RectF centerRingBounds;
  private RectF centerShadowBounds;
  private RectF centerBorderBounds;
  private RectF legendBounds;

  private ArrayList<Pair<String, Integer>> legendEntries;
  private String tagId;
  private PieChartView.OnElementClickListener clickListener;

  public PieChartView(Context context) {
    super(context);
    this.initialize();
  }

  private void drawLegend(Canvas canvas) {
    if (legendEntries == null || legendEntries.size() == 0) return;

    legendRows = 1;

    // There are never more than two rows. The second row is used only when the combined caption
    // widths overflow the legend width minus twice the inherited detail width.
    if (getTextLeyendWidth() > legendBounds.width() - getDetailedPlusWidth() * 2) {
      legendRows++;
    }

    int cellsPerRow = legendEntries.size() / legendRows;
    // With two rows, an odd count rounds up. For example, 5 entries give 3 per row, so the cell
    // width is width / 4 and the captions are centered at 1/4, 2/4 and 3/4 of the width.
    if (legendRows > 1) cellsPerRow += legendEntries.size() % 2;
    float x, y = legendTop;
    int counter = 0;
    float cellWidth = legendBounds.width() / (cellsPerRow + 1);
    // Paint legend
    paint.setAntiAlias(false);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextAlign(Paint.Align.CENTER);
    x = cellWidth;
    String caption;
    for (Pair<String, Integer> pair : legendEntries) {
      paint.setColor(pair.second);
      caption = pair.first;
      if (caption != null) {
        // Captions wider than their cell are shortened, so neighboring entries do not overlap.
        float textWidth = paint.measureText(caption), overflow = textWidth - cellWidth;
        if (overflow > 0) {
          caption = MathUtils.ellipsizeText(caption, textWidth, overflow);
        }
        canvas.drawText(caption, x, y, paint);
      }
      x += cellWidth;
      counter++;
      if (counter == cellsPerRow) {
        x = cellWidth;
        // Rows are spaced by half of legendTop.
        y += legendTop * 0.5; // Line separator
        counter = 0;
      }
    }
  }

  /**
   * When user taps in pie chart, the adapter must calculate where is located the point to notify
   * the element clicked
   *
   * @param xTouch x axe in where user touched
   * @param yTouch y axe in where user touched
   * @return true when an element was pressed and the listener was notified, otherwise false
   */
  boolean handleTouch(float xTouch, float yTouch) {

    if (!hasSlices()) return false;
    float distance = MathUtils.distance(xTouch, yTouch, pieBounds.centerX(), pieBounds.centerY());
    float radius = (pieBounds.right - pieBounds.left) * 0.5f;
    // The center disc is tested first, so a tap inside it never reaches slice lookup, whether or
    // not center text is drawn.
    if (distance <  (centerBounds.right - centerBounds.left) * 0.5f) {
      if (clickListener == null) return false;
      clickListener.onCenterClick(tagId);
    }else if (distance < radius) { // Search in proper slice
      // Hit test in positive degrees: a slice matches when the angle lies between its negated
      // start and negated limit. With shares of 25% and 75%, the first slice saves 0 and -90 and
      // matches 0 to 90; the second saves -90 and -360 and matches 90 to 360.
      float angle =
              360.0f - MathUtils.radiansToDegrees(MathUtils.angleOf(yTouch - pieBounds.centerY(), xTouch - pieBounds.centerX()));
      for (PickerItem slice : slices) {
        if (slice == null) continue;
        if (((angle >= -slice.secondaryValue) && (angle <= -slice.secondaryLimit))) {
          if (clickListener == null) return false;
          clickListener.onSliceClick(slice.getLabel(), tagId);
          return true;
        }
      }
      return false;
    } else if (MathUtils.isPointInRect(legendBounds, xTouch, yTouch)) { // Touched area inside legend
      if (legendEntries.isEmpty()) return false;

      int itemPosition;
      if (legendRows < 2) {
        itemPosition = (int) (legendEntries.size() * (xTouch - legendBounds.left) / legendBounds.width());
      } else {
        int rowPosition = (int)(legendRows*(yTouch - legendBounds.top)/legendBounds.height());
        // Must match the row split in drawLegend, or taps land on the wrong entry.
        int itemsPerRow = legendEntries.size()/legendRows + legendEntries.size()%2;
        itemPosition = rowPosition*itemsPerRow + (int)(itemsPerRow*(xTouch-legendBounds.left)/legendBounds.width());
      }

      // Rejects taps on an empty trailing cell. For example, 5 entries in two rows of 3 leave the
      // last cell blank.
      if (itemPosition >= legendEntries.size()) return false;
      if (clickListener == null) return false;
      clickListener.onLegendClick(legendEntries.get(itemPosition).first, tagId);
    }
    else{
      return false;
    }
    return true;
  }

  private void initialize() {
    slices = new ArrayList<>();
    centerText = "";
    paint = new Paint();
    textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, this.getResources().getDisplayMetrics());
    paint.setTextSize(textSize);
    pieBounds = new RectF();
    outerRingBounds = new RectF();
    outerShadowBounds = new RectF();
    centerBounds = new RectF();
    centerRingBounds = new RectF();
    centerShadowBounds = new RectF();
    centerBorderBounds = new RectF();
    legendBounds = new RectF();
    noDataColor = Color.WHITE;
    centerTextColor = Color.parseColor("#666666");
    outerRingColor = Color.parseColor("#444444");
    innerRingColor = Color.parseColor("#333333");
    legendEntries = new ArrayList<>();
    noDataMessage = "No Data";
    totalValue = 0;
    subtitle = "";
    viewHeight = 100; // Dummy values until onSizeChanged() gets called
    viewWidth = 100;
    clickListener = null;
    legendTop = DisplayHelper.toPixels(25, getContext().getResources().getDisplayMetrics());
    super.setOnClickViewListener(new FieldTouchAdapter(this));
  }

  /**
   * Computes view height
   *
   * @param measureSpec Contains this view related constraints
   * @return Recommended height to be assigned for this view
   */
  private int measureHeight4(int measureSpec) {
    // Under UNSPECIFIED this returns the last measured height, or 100 before the first size
    // change.
    int result = viewHeight;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.EXACTLY) {
      // We were told how big to be
      result = specSize;
    } else if (specMode == MeasureSpec.AT_MOST) {
      // The child can be as large as it wants up to the specified size.
      result = specSize;
    }
    return result;
  }

  private boolean hasSlices(){
    for (PickerItem item : slices) {
      if (item != null) return true;
    }
    return false;
  }
  /**
   * Computes view width
   *
   * @param measureSpec Contains this view related constraints
   * @return Recommended width to be assigned for this view
   */
  private int measureWidth4(int measureSpec) {
    // Under UNSPECIFIED this returns the last measured width, or 100 before the first size change.
    int result = viewWidth;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.EXACTLY) {
      // We were told how big to be
      result = specSize;
    } else if (specMode == MeasureSpec.AT_MOST) {
      // The child can be as large as it wants up to the specified size.
      result = specSize;
    }
    return result;
  }

  /**
   * Takes effect only on the next redraw; this does not invalidate.
   */
  public void setCenterText(String text, int color) {
    centerText = text;
    centerTextColor = color;
  }

  /**
   * Sets pie chart slices
   *
   * @param slices Pie slices to be displayed
   * @param subTitle Text drawn below the center text
   */
  public void setSlices(ArrayList<PickerItem> slices, String subTitle) {
    // A null list is ignored and the previous slices stay shown.
    if (slices == null) return;
    this.slices = slices;
    this.subtitle = subTitle;
    // The total is summed once here. Every share in onDraw divides by it.
    totalValue = 0;
    for (int i = 0; i < this.slices.size(); i++) {
      PickerItem si = this.slices.get(i);
      if (si != null) totalValue += si.getValue();
    }
    this.invalidate();
  }

  public String getTagId() {
    return tagId;
  }

  public float getTextLeyendWidth() {
    float textWidth = 0;
    if (legendEntries != null && paint != null) {
      for (Pair<String, Integer> pair : legendEntries) {
        if (pair.first != null) textWidth += paint.measureText(pair.first);
      }
    }
    return textWidth;
  }

  /**
   * Draw the pie chart
   *
   * @param canvas Provided canvas, to be drawn in
   */
  @Override
  protected void onDraw(Canvas canvas) {

    float sweep;
    // A list holding only null entries counts as empty and shows the no-data message.
    if (hasSlices()) {

      // The paint is shared with the legend and label passes, which change typeface, size,
      // alignment and anti-aliasing. Every draw resets all four here first.
      paint.setTypeface(Typeface.DEFAULT);
      paint.setTextSize(textSize);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setAntiAlias(true);
      // Draw rings
      startAngle = 0;
      paint.setColor(outerRingColor);
      canvas.drawArc(outerShadowBounds, startAngle, 360, true, paint);
      paint.setColor(innerRingColor);
      canvas.drawArc(outerRingBounds, startAngle, 360, true, paint);
      // Paint Sectors
      for (PickerItem slice : this.slices) {
        if (slice == null) continue;
        paint.setColor(slice.getColor());
        // Sweeps are negative, so slices run counterclockwise from 0 degrees. The saved start and
        // limit angles are what handleTouch tests against, so they only match the layout of the
        // most recent draw.
        sweep = -(slice.getValue() / totalValue) * 360f;
        canvas.drawArc(pieBounds, startAngle, sweep, true, paint);
        // Save current start angle ( degrees )
        slice.secondaryValue = startAngle;
        // Save current angle limit ( degrees )
        slice.secondaryLimit = slice.secondaryValue + sweep;
        startAngle += sweep;
      }

      // Paint Sectors labels
      paint.setAntiAlias(false);
      startAngle = 0;
      for (PickerItem slice : this.slices) {
        if (slice == null) continue;
        sweep = -(slice.getValue() / totalValue) * 360f;

        float x = pieBounds.centerX();
        float y = pieBounds.centerY();
        float textRadius = 0.4f * pieBounds.width();
        float percentage = (slice.getValue() / totalValue) * 100f;
        // Slices under 3.5% get their label outside the pie instead. For example, a value of 2 out
        // of 80 is 2.5%. Since the pie radius is 0.5 of its width, 0.57 puts the text just past
        // the edge, in the slice color and slightly smaller. These slices also get no percentage
        // line.
        if (percentage < 3.5f) {// Draw slice name outside pie chart
          textRadius = pieBounds.width() * 0.57f;
          paint.setTextSize(textSize * 0.84f);
          paint.setColor(slice.getColor());
        } else {
          paint.setTextSize(textSize);
          paint.setColor(MathUtils.complementaryColor(slice.getColor()));
        }

        String label = slice.getDescription();
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        if (label != null && !label.equals("")) {
          double angle = MathUtils.degreesToRadians(startAngle + sweep * 0.5f);
          x += (float) Math.cos(angle) * textRadius;
          y += (float) Math.sin(angle) * textRadius;

          // Minimum height to print current slice information
          float minTextHeight = (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) * 0.45f;

          // Inside the pie, the label is shifted up so that the label and the percentage line
          // together sit around the slice's mid-angle point.
          if (percentage >= 3.5f)  // Draw slice information inside pie chart
            y -= minTextHeight; // Move drawing cursor one text height up.

          String[] lines = label.split("\n");
          for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += (minTextHeight * 1.85); // Line separator
            // Lines after the first are drawn at 85% size. The size is restored after the loop so
            // later slices start from the base size.
            paint.setTextSize((float) (textSize * 0.85));
          }
          paint.setTextSize(textSize);
          y += (minTextHeight * 0.15); // A bit more, space before number

          if (percentage >= 3.5f) {
            // Draw number below text
            canvas.drawText(String.format(Locale.getDefault(), "(%.1f%%)", percentage), x, y, paint);
          }
        }

        startAngle += sweep;
      } // end-foreach

      // Paint Center Circle
      if (centerText != null && !centerText.equals("")) {
        paint.setAntiAlias(true);
        paint.setColor(innerRingColor);
        canvas.drawArc(centerShadowBounds, 0, 360, false, paint);
        paint.setColor(outerRingColor);
        canvas.drawArc(centerRingBounds, 0, 360, false, paint);
        paint.setColor(centerTextColor);
        canvas.drawArc(centerBorderBounds, 0, 360, false, paint);
        paint.setColor(centerTextColor);
        canvas.drawArc(centerBounds, 0, 360, false, paint);
        // Paint Center Text
        paint.setColor(MathUtils.complementaryColor(centerTextColor));
        float x = pieBounds.centerX();
        float y = pieBounds.centerY();
        // The center text sits 10% of the disc height above the middle. The subtitle lines start
        // 10% below it.
        float minTextHeight = centerBounds.height() * 0.1f;
        y -= minTextHeight;
        canvas.drawText(centerText, x, y, paint);
        y += (minTextHeight * 2.0f);// Skip brief amount of space after primary text
        String lines[] = subtitle.split("\n");
        for (String line : lines) {
          canvas.drawText(line, x, y, paint);
          y += (minTextHeight * 1.85); // Line separator
          paint.setTextSize((float) (textSize * 0.85));
        }
        paint.setTextSize(textSize);
      }
      this.drawLegend(canvas);
    } else if (noDataMessage != null) { // Render message indicating there's no data to display
      paint.setAntiAlias(true);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(noDataColor);
      // The no-data text is drawn at 1.5 times the base size. The size is restored afterwards
      // because the paint is shared.
      paint.setTextSize((int) (1.5 * textSize));
      canvas.drawText(noDataMessage, viewWidth / 2, viewHeight / 2, paint);
      paint.setTextSize(textSize); // Rollback changes
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = measureWidth4(widthMeasureSpec);
    int height = measureHeight4(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewHeight = this.getMeasuredHeight();
    viewWidth = this.getMeasuredWidth();
    // The top 6% of the height is left for the legend strip. The pie diameter is then 80% of the
    // smaller remaining side. For example, a 500x400 view gives a 500x376 area, a radius of 150.4
    // and a center at (250, 212).
    pieBounds.set(0, viewHeight * 0.06f, viewWidth, viewHeight);
    float radius = Math.min(pieBounds.width(), pieBounds.height()) * 0.4f;
    pieBounds.set(
            pieBounds.centerX() - radius,
            pieBounds.centerY() - radius,
            pieBounds.centerX() + radius,
            pieBounds.centerY() + radius);

    // The hole radius is 0.19 of the pie width, which is 0.38 of the pie radius.
    float centerDonutRadius = pieBounds.width() * 0.19f;
    centerBounds.set(
            pieBounds.centerX() - centerDonutRadius,
            pieBounds.centerY() - centerDonutRadius,
            pieBounds.centerX() + centerDonutRadius,
            pieBounds.centerY() + centerDonutRadius);

    // These bounds are grown more to the right and bottom than to the left and top. Drawn in the
    // order shadow, ring, then sectors, the rings show as an edge offset toward the bottom right.
    outerRingBounds.set(
            pieBounds.left - 1, pieBounds.top - 1, pieBounds.right + 2, pieBounds.bottom + 2);
    outerShadowBounds.set(
            pieBounds.left, pieBounds.top, pieBounds.right + 4, pieBounds.bottom + 4);

    centerRingBounds.set(
            centerBounds.left - 1, centerBounds.top - 1, centerBounds.right + 2, centerBounds.bottom + 2);
    centerShadowBounds.set(
            centerBounds.left, centerBounds.top, centerBounds.right + 4, centerBounds.bottom + 4);

    // The legend covers the top 17% of the height. Its first baseline is legendTop, 25 dp
    // converted to pixels.
    legendBounds.set(0, 0, viewWidth, viewHeight * 0.17f);
  }

  /**
   * Set colors to be used to draw this view
   *
   * @param noData Color used when pie chart has no data to display.
   */
  public void setColors(int noData) {
    this.noDataColor = noData;
  }

  /**
   * Takes effect only on the next redraw; this does not invalidate.
   */
  public void setLeyend(ArrayList<Pair<String, Integer>> legend) {
    this.legendEntries = legend;
  }

  /**
   * Set message to be displayed when this view has no data to display
   *
   * @param noDataMessage Message to be used when no data present
   */
  public void setNoDataMessage(String noDataMessage) {
    this.noDataMessage = noDataMessage;
  }
  /**
   * Assign a callback to trigger when an element of the pie chart is pressed
   *
   * @param sliceListener Callback notified when the center, a slice or a legend entry is pressed
   */
  public void setOnClickElementListener(PieChartView.OnElementClickListener sliceListener) {
    this.clickListener = sliceListener;
  }

  public void setTagId(String tagId) {
    this.tagId = tagId;
  }

  public interface OnElementClickListener {
    /**
     * Occurs when the center circle was tapped
     *
     * @param tagId return from {@link PieChartView#getTagId()}
     */
    void onCenterClick(String tagId);

    /**
     * Occurs when a pie chart slice was tapped
     *
     * @param sliceId label of the tapped slice
     * @param tagId return from {@link PieChartView#getTagId()}
     */
    void onSliceClick(String sliceId, String tagId);

    /**
     * Occurs when a legend entry was tapped
     *
     * @param legendId text of the tapped legend entry
     * @param tagId return from {@link PieChartView#getTagId()}
     */
    void onLegendClick(String legendId, String tagId);
  }

  public class FieldTouchAdapter implements RoundedDetailsView.OnViewClickListener {

    public FieldTouchAdapter(RoundedDetailsView sender) {
      super();
    }

    @Override
    public void onViewClicked(float xTouch, float yTouch) {
      // Only plain clicks are routed to hit testing. Hold and release events do nothing.
      handleTouch(xTouch, yTouch);
    }

    public void onDownHold(float xTouch, float yTouch) {}

    public void onDownUp(float xTouch, float yTouch) {}
  }
}
