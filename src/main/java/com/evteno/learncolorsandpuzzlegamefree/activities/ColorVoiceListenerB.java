/*
 * Speaks the target color after the "next" effect of a four-choice round ends; prepareLevelRound
 * attaches this listener to sfxPlayer. The voice player is kept on the activity for
 * ReplayClickListener and ClapCompletionListener to replay.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.media.MediaPlayer;

import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

final class ColorVoiceListenerB implements MediaPlayer.OnCompletionListener {
    final QuizGameActivity activity;
    final ColorItem item;

    ColorVoiceListenerB(QuizGameActivity activity, ColorItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // After quitting starts, this does nothing, so no sound begins on a closing screen.
        if(!activity.exiting) {
            //Say the color
            if (activity.voicePlayer != null) {
                // The last round's voice player is stopped and released before the new one takes
                // its field.
                activity.voicePlayer.stop();
                activity.voicePlayer.release();
                activity.voicePlayer = null;
            }

            activity.voicePlayer = MediaPlayer.create(activity, item.soundResId);

            if (activity.voicePlayer != null && !activity.voicePlayer.isPlaying()) {
                activity.voicePlayer.start();

                // Detaching the listener means a later completion of sfxPlayer cannot say the
                // color a second time.
                if(activity.sfxPlayer != null)
                    activity.sfxPlayer.setOnCompletionListener(null);
            }
        }
    }

}
