/*
 * Runs when the right-answer chime ends. It replays the spoken color and, once every color in the
 * game has been a target, plays applause and launches the celebration bubbles, whose removal later
 * closes the activity.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.media.MediaPlayer;

import com.evteno.learncolorsandpuzzlegamefree.R;

import java.util.Random;

final class ClapCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final QuizGameActivity activity;

    ClapCompletionListener(QuizGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {

        if(activity.exiting)
            return;

        // voicePlayer still holds the target color's name from the color voice listener, so this
        // repeats the word after the chime.
        if(activity.voicePlayer != null && !activity.voicePlayer.isPlaying())
            activity.voicePlayer.start();

        // shownIndices reaches the size of colors only after the final round, so every earlier
        // round stops here.
        if(activity.colors == null || activity.shownIndices == null || activity.shownIndices.size() != activity.colors.size())
            return;

        if(activity.sfxPlayer != null)
        {
            activity.sfxPlayer.stop();
            activity.sfxPlayer.release();
            activity.sfxPlayer = null;
        }

        activity.sfxPlayer = MediaPlayer.create(activity, R.raw.effect_sound_claps);

        if(activity.sfxPlayer != null)
            activity.sfxPlayer.start();

        // nextInt(2) is 0 or 1, so rockets and balloons each have an even chance.
        QuizGameActivity.spawnBubbles(activity, new Random().nextInt(2) % 2 == 0, activity.gameLayout);

    }
}
