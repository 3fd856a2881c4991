/*
 * Base class for chart entries. It holds a colour, which BarChartView resolves as a theme
 * attribute, and an optional icon; subclasses supply the text. The package-private constructor
 * means subclasses must live in this package.
 */
package jaldanor.timeWorked.view.custom.chart2;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

public abstract class ChronoEntry {

    private int color;
    private Drawable icon;

    ChronoEntry(int color, Drawable icon) {
        this.color = color;
        this.icon = icon;
    }

    abstract Spanned getText();

    int getColor() {
        return color;
    }

    Drawable getIcon() {
        return icon;
    }

}
