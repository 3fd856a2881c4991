/*
 * Animator listener that, when an animation ends, returns the view to full scale and zero
 * horizontal offset and then starts the AnimatorSet it was given. The start, repeat and cancel
 * callbacks only reject a null animator.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public final class ScaleResetEndListener implements Animator.AnimatorListener {

    final View view;
    final AnimatorSet animatorSet;

    ScaleResetEndListener(View view, AnimatorSet animatorSet) {
        this.view = view;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(animator, "animator");
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation still resets
        // the view and starts the set.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        animatorSet.start();
    }
}
