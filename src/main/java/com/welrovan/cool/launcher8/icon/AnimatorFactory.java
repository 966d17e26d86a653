/*
 * Builds float value animators from keyframe values through ValueAnimator.ofFloat.
 */
package com.welrovan.cool.launcher8.icon;

import android.animation.ValueAnimator;

final class AnimatorFactory {

    private AnimatorFactory() {
    }

    static ValueAnimator create(float[] values) {
        return ValueAnimator.ofFloat(values);
    }
}
