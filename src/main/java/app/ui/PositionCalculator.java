package app.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip over one view (TourGuide's TourGuide): after the config's delay it lays an
 * {@link OverlayHost} over the activity's decor view, with a hole on the target and the tooltip
 * below the target (above it when the target sits in the lower half); {@link #dismiss()} removes it.
 */
public class PositionCalculator implements Runnable {
    public enum TriggerType { CLICK }

    final Activity activity;
    TriggerType triggerType;
    ShowcaseConfig config = new ShowcaseConfig();
    ShowcaseHighlight highlight;
    View target;
    OverlayHost overlay;

    private PositionCalculator(Activity activity) {
        this.activity = activity;
    }

    public static PositionCalculator create(Activity activity) {
        return new PositionCalculator(activity);
    }

    public void setTriggerType(TriggerType triggerType) { this.triggerType = triggerType; }

    public void setConfig(ShowcaseConfig config) { this.config = config; }

    public void setHighlight(ShowcaseHighlight highlight) { this.highlight = highlight; }

    public void setTarget(View target) {
        this.target = target;
        target.postDelayed(this, config.delay);
    }

    /** Shows the tip; runs once the delay has passed. */
    @Override
    public void run() {
        if (activity.isFinishing() || overlay != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new OverlayHost(activity, this);
        int[] pos = new int[2];
        target.getLocationInWindow(pos);
        overlay.hole.set(pos[0], pos[1], pos[0] + target.getWidth(), pos[1] + target.getHeight());
        decor.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout tip = new LinearLayout(activity);
        tip.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        tip.setPadding(pad, pad, pad, pad);
        tip.setBackgroundColor(config.backgroundColor);
        for (String text : new String[]{config.title, config.description}) {
            if (text == null || text.isEmpty()) continue;
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(config.titleColor);
            tip.addView(textView);
        }
        tip.setOnClickListener(config.clickListener);
        boolean below = overlay.hole.centerY() < decor.getHeight() / 2f;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | (below ? Gravity.TOP : Gravity.BOTTOM));
        params.setMargins(pad, below ? (int) overlay.hole.bottom + pad : 0, pad, below ? 0 : decor.getHeight() - (int) overlay.hole.top + pad);
        overlay.addView(tip, params);
        if (config.animation != null) tip.startAnimation(config.animation);
    }

    public void dismiss() {
        if (target != null) target.removeCallbacks(this);
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    /** Left margin that centres a view of the given width on the target. */
    static int computeLeftMargin(PositionCalculator tip, int width) {
        return (int) tip.overlay.hole.centerX() - width / 2;
    }

    /** Top margin that centres a view of the given height on the target. */
    static int computeTopMargin(PositionCalculator tip, int height) {
        return (int) tip.overlay.hole.centerY() - height / 2;
    }
}
