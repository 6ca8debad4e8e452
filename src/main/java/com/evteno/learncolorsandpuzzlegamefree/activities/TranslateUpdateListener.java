/*
 * Applies a ValueAnimator value as a diagonal shift, moving the view down by the value and left by
 * a quarter of it. For example, a value of 80 gives translationY 80 and translationX -20.
 * slideAwayView drives it.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.ValueAnimator;
import android.view.View;

final class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final QuizGameActivity activity;
        final View view;

        TranslateUpdateListener(QuizGameActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float animatedValue = (float)valueAnimator.getAnimatedValue();
            view.setTranslationX(-animatedValue / 4.0f);
            view.setTranslationY(animatedValue);
        }
    }
