/*
 * Holds one bar piece: a start value, an end value, an optional label and a color. BarChartView
 * draws startValue as the piece's upper edge and endValue as its lower edge. sortByRange orders
 * pieces by their length, which getRange measures independently of direction.
 */
package jaldanor.timeWorked.view.custom.chart;

public class BarSegment {

    private float startValue;

    private float endValue;

    private String label;

    private int color;

    public BarSegment(float startValue, float endValue, String label, int color) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.label = label;
        this.color = color;
    }

    /**
     * Sort from maximum, to minimum
     *
     * @param segments array of Segments
     * @return sorted array
     */
    public static BarSegment[] sortByRange(BarSegment[] segments) {
        if (segments.length > 1) {
            for (int i = 1; i < segments.length; i++) {
                for (int j = 0; j < segments.length - i; j++) {
                    float range = segments[j].getRange();
                    if (range < segments[j + 1].getRange()) {
                        BarSegment change = segments[j];
                        segments[j] = segments[j + 1];
                        segments[j + 1] = change;
                    }
                }
            }
        }
        return segments;
    }

    public float getEndValue() {
        return endValue;
    }

    public int getColor() {
        return color;
    }

    public float getRange() {
        // The absolute value makes the length the same whichever of the two ends is larger.
        return Math.abs(startValue - endValue);
    }

    public float getStartValue() {
        return startValue;
    }

    public String getLabel() {
        return label;
    }
}
