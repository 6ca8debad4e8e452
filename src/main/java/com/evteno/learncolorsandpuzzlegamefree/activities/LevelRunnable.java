/*
 * Starts the next round when the delay after a right answer has passed: four choices when
 * currentLevel is above 0, two otherwise.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

final class LevelRunnable implements Runnable {
        final QuizGameActivity activity;

        LevelRunnable(QuizGameActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            if(activity.currentLevel > 0)
                QuizGameActivity.prepareLevelRound(activity);
            else
                QuizGameActivity.prepareRound(activity);
        }
    }
