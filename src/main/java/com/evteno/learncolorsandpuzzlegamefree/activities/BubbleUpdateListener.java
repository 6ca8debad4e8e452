/*
 * Moves one bubble along its rising ValueAnimator. When the value reaches -300, the animator's end
 * value, it removes the bubble and adds it to the shared finished count that closes the activity.
 * A bubble already popped by BubbleClickListener has no parent by then, so it is not counted
 * again.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class BubbleUpdateListener  implements ValueAnimator.AnimatorUpdateListener {
    final QuizGameActivity activity;
    final View bubble;
    final int finalY = -300;

    BubbleUpdateListener(QuizGameActivity activity, View bubble) {
        this.activity = activity;
        this.bubble = bubble;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {

        // Once the activity is exiting, updates stop moving the view.
        if(bubble != null && activity.exiting)
        {
            if(bubble != null) bubble.clearAnimation();
            return;
        }

        float animatedValue = (float)animator.getAnimatedValue();
        bubble.setTranslationY(animatedValue);

        if(animatedValue == finalY)
        {
            ViewGroup vg = (ViewGroup)bubble.getParent();
            if(vg != null)
            {
                vg.removeView(bubble);
                // Each bubble that reaches the top clears bubblesRunning, even while other bubbles
                // are still rising.
                activity.bubblesRunning = false;

                // BubbleClickListener adds to the same counter, so pops and arrivals together
                // total the fourteen bubbles.
                if (activity.bubblesFinished++ >= 13) {
                    activity.bubblesRunning = false;
                    activity.finish();
                }
            }
        }
    }
}
