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
        // fires at most once per call, when matchedCount reaches the list size.
        int matchedCount = 1;
        for (MemoryCard card : adapter.items) {
            if (card.matched) {
                matchedCount++;
                if (matchedCount == adapter.items.size()) {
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
