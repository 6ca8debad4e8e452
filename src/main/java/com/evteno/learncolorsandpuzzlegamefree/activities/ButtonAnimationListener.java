/*
 * Turns the click animation on a sub-game thumbnail into the launch of that game.
 * SubListGameActivity sets selectedIndex and starts the shared animation. This listener then
 * raises the activity's animating flag at start, so further taps are ignored, and at the end
 * clears the flag and opens the chosen game's activity.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.content.Intent;
import android.view.animation.Animation;

import com.evteno.learncolorsandpuzzlegamefree.gameobjects.SubGameItem;

final class ButtonAnimationListener implements Animation.AnimationListener
{
    final SubListGameActivity subListGameActivity;

    ButtonAnimationListener(SubListGameActivity subListGameActivityIn)
    {
        this.subListGameActivity = subListGameActivityIn;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        subListGameActivity.animating = false;

        // This reads selectedIndex as it stands when the animation ends; onItemClick set it before
        // starting the animation.
        SubGameItem subGameItem = subListGameActivity.subGames.get(subListGameActivity.selectedIndex);

        Intent intent = new Intent(subListGameActivity, subGameItem.activityClass);
        intent.putExtra("current_level_game", subListGameActivity.currentLevel);
        intent.putExtra("match_game_type", subGameItem.gameType);

        subListGameActivity.startActivity(intent);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        subListGameActivity.animating = true;
    }
}
