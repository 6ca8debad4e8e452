package com.evteno.learncolorsandpuzzlegamefree.adapters;

import android.media.MediaPlayer;

import com.evteno.learncolorsandpuzzlegamefree.gameobjects.MemoryCard;

/**
 * Notifies the adapter's listener once all cards are matched, after a card sound has finished
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MemoryCardAdapter adapter;

    CompletionListener(MemoryCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Runs after each card sound. The scan stops at the first unmatched card, and the listener
        // fires at most once per call, when countFinish reaches the list size.
        int countFinish = 1;
        for (MemoryCard _c : adapter.items) {
            if (_c.matched) {
                countFinish++;
                if (countFinish == adapter.items.size()) {
                    if (adapter.listener != null) {
                        adapter.listener.onAllMatched();
                    }
                }
            } else {
                break;
            }
        }
    }
}
