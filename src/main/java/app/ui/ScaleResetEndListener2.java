/*
 * When an animation finishes, resets the view's X and Y scale to 1 and its X translation to 0,
 * then starts the stored AnimatorSet. The remaining callbacks do nothing beyond rejecting a null
 * animator.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public final class ScaleResetEndListener2 implements Animator.AnimatorListener {

    final View view;
    final AnimatorSet animatorSet;

    ScaleResetEndListener2(View view, AnimatorSet animatorSet) {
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
        // The reset comes before the set starts, so the set begins from an unscaled, unshifted
        // view. A cancel still ends up here, because Android follows onAnimationCancel with
        // onAnimationEnd.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        animatorSet.start();
    }
}
