/*
 * A chart entry whose text is the fixed Spanned value given at construction. BarChartView shows
 * that text as is, in the colour and with the icon from the base class.
 */
package jaldanor.timeWorked.view.custom.chart2;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

public class LabelChronoEntry extends ChronoEntry {

    private String label;
    private Spanned text;

    public LabelChronoEntry(String label, Spanned text, int color, Drawable icon) {
        super(color, icon);
        this.label = label;
        this.text = text;
    }

    @Override
    Spanned getText() {
        return text;
    }
}
