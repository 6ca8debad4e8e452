/*
 * After the wrong-answer mark's fade ends, hides the mark and returns its alpha and scale to 1,
 * undoing what WrongFadeUpdateListener set. The result view then keeps its normal look while
 * hidden, until its next flash.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.view.View;

final class WrongFadeEndListener implements Animator.AnimatorListener {
    final QuizGameActivity activity;
    final View view;
    final float resetValue = 1.0f;

    WrongFadeEndListener(QuizGameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.INVISIBLE);

        view.setAlpha(resetValue);
        view.setScaleX(resetValue);
        view.setScaleY(resetValue);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
