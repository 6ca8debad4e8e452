/*
 * Handles the quit button in two taps. The first tap plays a slide sound, marks the button
 * selected, slides it down and to the left and scales it back to full size. A tap while it is
 * selected sets exiting and closes the activity.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.media.MediaPlayer;
import android.view.View;

import com.evteno.learncolorsandpuzzlegamefree.R;

final class QuitClickListener implements View.OnClickListener {
    final QuizGameActivity activity;

    QuitClickListener(QuizGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {

        // The selected state records that the first tap happened; the button is never unselected
        // here.
        if(!activity.quitButton.isSelected())
        {
            if(activity.sfxPlayer != null)
            {
                activity.sfxPlayer.stop();
                activity.sfxPlayer.release();
                activity.sfxPlayer = null;
            }

            activity.sfxPlayer = MediaPlayer.create(activity, R.raw.effect_sound_slide_short);

            if(activity.sfxPlayer != null)
                activity.sfxPlayer.start();

            activity.quitButton.setSelected(true);

            // The button moves down by 40% of its height; for a height of 200 px that is 80 px
            // down and, through TranslateUpdateListener, 20 px to the left.
            float distancePx = view.getHeight() * 0.4f;
            QuizGameActivity.slideAwayView(activity, view, distancePx);
            // onCreate scaled the button to 0.75, so this returns it to full size around the same
            // pivot.
            QuizGameActivity.scaleView(view, 1.0f, 1.0f, 500, activity.density);
        }
        else
        {
            // exiting is set before finish so that sound and animation listeners still arriving
            // stop early.
            activity.exiting = true;
            activity.finish();
        }
    }
}
