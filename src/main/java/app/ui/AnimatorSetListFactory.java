package app.ui;

import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a stateless shared instance; every call to a() returns a new, empty, mutable list.
 */
final class AnimatorSetListFactory extends d.a.b.g_2 implements d.a.a.a_2<List<AnimatorSet>> {

    public static final AnimatorSetListFactory INSTANCE = new AnimatorSetListFactory();

    AnimatorSetListFactory() {
        super(0);
    }

    @Override
    public final List<AnimatorSet> a() {
        return new ArrayList<>();
    }
}
