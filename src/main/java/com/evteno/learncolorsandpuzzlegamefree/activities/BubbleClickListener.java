/*
 * Pops a celebration bubble or rocket when tapped: it plays the matching sound, swells and fades
 * the view, then removes it and adds it to the count that ends the activity. spawnBubbles creates
 * one listener per view and passes that same view as bubbleHolder, so the view tapped and the view
 * removed are one and the same.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evteno.learncolorsandpuzzlegamefree.R;

final class BubbleClickListener implements View.OnClickListener {
        final QuizGameActivity activity;
        final boolean isRocket;
        final ImageButton bubbleHolder;

        BubbleClickListener(QuizGameActivity activity, boolean isRocket, ImageButton bubbleHolder) {
            this.activity = activity;
            this.isRocket = isRocket;
            this.bubbleHolder = bubbleHolder;
        }

        @Override
        public final void onClick(final View bubble) {

            // The selected flag marks a bubble already popped, so a second tap during its pop
            // animation neither replays the sound nor counts the bubble twice.
            if(bubble.isSelected())
                return;

            bubble.setSelected(true);

            // sfxPlayer is shared by every sound effect, so the previous player is stopped and
            // released before it is replaced; only one effect plays at a time.
            if(activity.sfxPlayer != null)
            {
                activity.sfxPlayer.stop();
                activity.sfxPlayer.release();
                activity.sfxPlayer = null;
            }

            activity.sfxPlayer = MediaPlayer.create(activity,
                    isRocket ? R.raw.effect_sound_comedy_missle_launch
                            : R.raw.effect_balloon_blow);

            if(activity.sfxPlayer != null && !activity.sfxPlayer.isPlaying())
                activity.sfxPlayer.start();

            // Both kinds grow to 1.5 times their size; a rocket moves to translationY -300 and
            // half fades over 800 ms, while a balloon stays where it is and fades out fully in 250
            // ms.
            bubble
                    .animate()
                    .scaleX(1.5f)
                    .scaleY(1.5f)
                    .alpha(isRocket ? 0.5f : 0.0f)
                    .translationY(isRocket ? -300.0f : bubble.getTranslationY())
                    .setDuration(isRocket ? 800 : 250)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewGroup vg = (ViewGroup)bubbleHolder.getParent();
                            // A null parent means the rising animation already removed this view;
                            // skipping here keeps one bubble from being counted twice.
                            if(vg != null) {
                                vg.removeView(bubbleHolder);

                                // The post-increment compares the count from before this removal:
                                // with 14 bubbles, the fourteenth removal sees 13 and closes the
                                // activity.
                                if (activity.bubblesFinished++ >= 13) {
                                    activity.bubblesRunning = false;
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) { }

                        @Override
                        public void onAnimationCancel(Animator animation) { }

                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    });
        }
    }
