/*
 * Replays the spoken color name on tap. Nothing happens before the first color has been spoken or
 * while it is still playing.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.view.View;

final class ReplayClickListener implements View.OnClickListener {
    final QuizGameActivity activity;

    ReplayClickListener(QuizGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.voicePlayer != null && !activity.voicePlayer.isPlaying())
            activity.voicePlayer.start();
    }
}
