package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Fades the wrong-answer mark while enlarging it, driven by a ValueAnimator going from 1.0 to 0.1.
 */
final class WrongFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final QuizGameActivity activity;
    final View view;

    WrongFadeUpdateListener(QuizGameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        final float value = (float) valueAnimator.getAnimatedValue();
        view.setAlpha(value);

        // The scale rises as the value falls, from 1.5 to 2.4; a value of 0.5 gives 2.0.
        float scale = 2.5f - value;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
