package app.ui;

import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a stateless shared instance; every call to invoke() returns a new, empty, mutable list.
 */
final class AnimatorSetListFactory implements kotlin.jvm.functions.Function0<List<AnimatorSet>> {

    public static final AnimatorSetListFactory INSTANCE = new AnimatorSetListFactory();

    AnimatorSetListFactory() {
    }

    @Override
    public final List<AnimatorSet> invoke() {
        return new ArrayList<>();
    }
}
