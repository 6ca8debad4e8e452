package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.view.View;

/**
 * Holds taps off while the target picture zooms in and turns them back on at the end. When exiting,
 * the zoom is cancelled and the input flag is left unchanged.
 */
final class SlideAnimatorListener  implements Animator.AnimatorListener {
    final QuizGameActivity activity;
    final View view;

    SlideAnimatorListener(QuizGameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {

        if(activity.exiting && view != null)
        {
            view.clearAnimation();
            animator.cancel();
            return;
        }

        activity.inputEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if(!activity.exiting)
            activity.inputEnabled = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
