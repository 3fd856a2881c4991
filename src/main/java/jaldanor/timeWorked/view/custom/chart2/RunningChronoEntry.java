/*
 * A chart entry whose text is a duration formatted with its label by CalendarHelper. The text is
 * built again on every getText call, so each redraw formats the current value.
 */
package jaldanor.timeWorked.view.custom.chart2;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import app.CalendarHelper;

public class RunningChronoEntry extends ChronoEntry {

    private long startMillis;
    private long elapsedMillis;
    private boolean running;
    private String label;

    public RunningChronoEntry(String label, long elapsedMillis, int color, Drawable icon) {
        super(color, icon);
        this.label = label;
        this.elapsedMillis = elapsedMillis;
        this.startMillis = 0;
        this.running = false;
    }

    @Override
    public Spanned getText() {
        long time = elapsedMillis;
        // When startMillis is above zero and running is false, the time since the start is added:
        // 60000 elapsed plus a start 30000 ms ago gives 90000. With startMillis at 0, as the
        // constructor leaves it, only elapsedMillis is shown.
        if (!running && startMillis > 0) {
            long duration = System.currentTimeMillis() - startMillis;
            time += duration;
        }
        return CalendarHelper.formatDurationWithLabel(time, label);
    }
}
