/*
 * Configures a showcase over a view: showShowcase combines title, description, colors, a bounce
 * animation and a highlight shape into a PositionCalculator aimed at the view. It then records
 * that object so a click or dismissShowcase can close it later.
 */
package app;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

import app.ui.PositionCalculator;
import app.ui.ShowcaseConfig;
import app.ui.ShowcaseHighlight;

public class ShowcaseHelper {

    /**
     * The most recent showcase, null until showShowcase first completes; it is held weakly so this
     * static field does not keep the showcase alive.
     */
    static WeakReference<PositionCalculator> currentShowcase;

    public static void showShowcase(Activity activity, View view, String title, String description, int delay, boolean shouldHighlighRound) {

        // With no view or activity nothing is built, and any earlier showcase stays current.
        if (view == null || activity == null)
            return;

        // Slides up from 200 pixels below over 600 ms with a bounce and stays at its end position.
        Animation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new BounceInterpolator());

        ShowcaseConfig config = new ShowcaseConfig();
        config.setTitle(title);
        config.setDescription(description);
        config.setTitleColor(Color.parseColor("#ffffff"));
        config.setBackgroundColor(ViewUtils.resolveThemeAttribute(activity, R.attr.colorAccent));
        config.setDismissOnTouch(true);
        config.setDelay(delay);
        config.setAnimation(translateAnimation);
        config.setClickListener(new ShowcaseClickListener());

        ShowcaseHighlight showcaseHighlight = new ShowcaseHighlight();
        showcaseHighlight.setEnabled(true);
        showcaseHighlight.setShape(shouldHighlighRound ? ShowcaseHighlight.HighlightShape.CIRCLE : ShowcaseHighlight.HighlightShape.RECTANGLE);

        PositionCalculator positionCalculator = PositionCalculator.create(activity);
        positionCalculator.setTriggerType(PositionCalculator.TriggerType.CLICK);
        positionCalculator.setConfig(config);
        positionCalculator.setHighlight(showcaseHighlight);
        positionCalculator.setTarget(view);
        // Replaces any earlier reference without dismissing the showcase it pointed to.
        currentShowcase = new WeakReference<>(positionCalculator);
    }

    public static void dismissShowcase() {
        if (currentShowcase != null) {
            PositionCalculator positionCalculator = currentShowcase.get();
            if (positionCalculator != null) {
                // Exceptions from dismiss are printed and swallowed, so a failed dismiss does not
                // reach the caller.
                try {
                    positionCalculator.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
