package app.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * What a tip shows (TourGuide's ToolTip): title, description, colours, the delay before it
 * appears, its entry animation and what a click on it does.
 */
public class ShowcaseConfig {
    String title = "";
    String description = "";
    int titleColor;
    int backgroundColor;
    boolean dismissOnTouch;
    int delay;
    Animation animation;
    View.OnClickListener clickListener;

    public void setTitle(String title) { this.title = title; }

    public void setDescription(String description) { this.description = description; }

    public void setTitleColor(int titleColor) { this.titleColor = titleColor; }

    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

    public void setDismissOnTouch(boolean dismissOnTouch) { this.dismissOnTouch = dismissOnTouch; }

    public void setDelay(int delay) { this.delay = delay; }

    public void setAnimation(Animation animation) { this.animation = animation; }

    public void setClickListener(View.OnClickListener clickListener) { this.clickListener = clickListener; }
}
