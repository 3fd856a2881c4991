package app.ui;

/**
 * The hole that a tip's overlay leaves around its target (TourGuide's Overlay).
 */
public class ShowcaseHighlight {
    public enum HighlightShape { CIRCLE, RECTANGLE }

    boolean enabled;
    HighlightShape shape = HighlightShape.RECTANGLE;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setShape(HighlightShape shape) { this.shape = shape; }
}
