/*
 * Listens for the end of an animation, then restores the view's scale to 1 on both axes and its
 * horizontal translation to 0 before starting the held AnimatorSet. The start, repeat and cancel
 * callbacks only check that the animator is not null.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public final class ScaleResetEndListener3 implements Animator.AnimatorListener {

    final View view;
    final AnimatorSet animatorSet;

    ScaleResetEndListener3(View view, AnimatorSet animatorSet) {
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
        // Android calls onAnimationEnd after a cancel as well, so this reset and the start of the
        // set also happen when the animation is cancelled.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        animatorSet.start();
    }
}
