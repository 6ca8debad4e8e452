/*
 * Speaks the target color after the "next" effect of a two-choice round ends; prepareRound
 * attaches this listener to sfxPlayer. The new voice player is kept on the activity so that
 * ReplayClickListener and ClapCompletionListener can play it again.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.media.MediaPlayer;

import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

final class ColorVoiceListenerA implements MediaPlayer.OnCompletionListener {
    final QuizGameActivity activity;
    final ColorItem item;

    ColorVoiceListenerA(QuizGameActivity activity, ColorItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Once the activity is exiting, no new voice player is created.
        if(!activity.exiting) {
            //Say the color
            if (activity.voicePlayer != null) {
                // The previous round's voice player is released before it is replaced, so its
                // native player is freed.
                activity.voicePlayer.stop();
                activity.voicePlayer.release();
                activity.voicePlayer = null;
            }

            activity.voicePlayer = MediaPlayer.create(activity, item.soundResId);

            if (activity.voicePlayer != null && !activity.voicePlayer.isPlaying()) {
                activity.voicePlayer.start();

                // Removing this listener from sfxPlayer keeps any later completion of that player
                // from saying the color again.
                if(activity.sfxPlayer != null)
                    activity.sfxPlayer.setOnCompletionListener(null);
            }
        }
    }

}
