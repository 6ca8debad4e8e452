/*
 * Robolectric tests for the sorting game, in which things of two colours are dragged into the band
 * of their own colour. things collects the SortableItemViews that can still be dragged, band gives
 * the middle height of a thing's own band or the other band from its targetTop and targetBottom,
 * and drag sends a down, a move and an up straight to the thing. placeAll keeps dragging the first
 * thing left until none remains, counting drops per band. Frames are paused before each test, so
 * placed things and the celebration move only as time passes. The tests cover wrong and right
 * drops, whole games at both levels, the idle hint, the history of shown things and quitting.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.SortingGameActivity;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.SortableItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SortingGameTest extends AppTest
{
    /** Animations then run with the clock, as on a phone, instead of to their end at each idle. */
    @Before
    public void frameByFrame()
    {
        ShadowChoreographer.setPaused(true);
    }

    /** The things on screen still waiting to be sorted. */
    private static List<SortableItemView> things(Activity game)
    {
        List<SortableItemView> things = new ArrayList<>();
        ViewGroup layout = game.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View child = layout.getChildAt(i);
            // Placed things stay in the layout with draggable false, so they are left out here.
            if (child instanceof SortableItemView && ((SortableItemView) child).draggable)
                things.add((SortableItemView) child);
        }
        return things;
    }

    private static FrameLayout.LayoutParams params(View thing)
    {
        return (FrameLayout.LayoutParams) thing.getLayoutParams();
    }

    /** The middle height of the thing's own band (own) or of the other colour's band. */
    private static int band(SortableItemView thing, boolean own)
    {
        // The two bands are taken to split the height, one starting at 0: for a thing whose band
        // starts at 0 the other band starts at its targetBottom, otherwise the other band starts
        // at 0. For example, targetTop 0 and targetBottom 400 give an own middle of 200 and an
        // other middle of 600.
        int top = own ? thing.targetTop : (thing.targetTop == 0 ? thing.targetBottom : 0);
        return top + (thing.targetBottom - thing.targetTop) / 2;
    }

    /** Picks the thing up by its centre, moves it straight up to height y and lets it go there. */
    private static void drag(SortableItemView thing, int y)
    {
        long now = SystemClock.uptimeMillis();
        // Things are placed by their margins, so the centre comes from leftMargin and topMargin
        // plus half the size; x stays fixed, so the move is straight up or down.
        float x = params(thing).leftMargin + params(thing).width / 2f;
        float fromY = params(thing).topMargin + params(thing).height / 2f;
        thing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // The events go to the thing itself, 10 ms apart, and only y changes between the down and
        // the up.
        thing.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        thing.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drops every thing of the round into its band as each shows up; returns how many went to each band. */
    private static int[] placeAll(Activity game)
    {
        int[] placed = new int[2];
        // The list is read again after each drop, because a drop takes that thing out of the list
        // and may bring in the next one; the loop ends when no draggable thing is left.
        for (List<SortableItemView> left = things(game); !left.isEmpty(); left = things(game))
        {
            SortableItemView thing = left.get(0);
            // Index 0 counts things whose band starts at the top, index 1 the others.
            placed[thing.targetTop == 0 ? 0 : 1]++;
            drag(thing, band(thing, true));
        }
        // Lets the round end and the next one begin before returning.
        idle(500);
        return placed;
    }

    @Test
    public void thingStaysOnlyInItsOwnBandAndPlacingAllStartsNextRound()
    {
        SortingGameActivity game = open(0, R.id.btn_sorting, SortingGameActivity.class);
        idle(3000);
        List<SortableItemView> round = things(game);
        assertEquals(2, round.size());
        SortableItemView thing = round.get(0);
        int homeTop = params(thing).topMargin;

        // Dropped in the other band, the thing stays draggable and goes back to its starting
        // height.
        drag(thing, band(thing, false));
        idle(500);
        assertTrue(thing.draggable);
        assertEquals(homeTop, params(thing).topMargin);

        drag(thing, band(thing, true));
        // In its own band the thing stops being draggable, and its top margin moves at once to the
        // band's top.
        assertFalse(thing.draggable);
        assertEquals(thing.targetTop, params(thing).topMargin);
        idle(500);
        // Another thing replaces the placed one, so two are still waiting.
        assertEquals(2, things(game).size());

        placeAll(game);
        // By now the round is over, the placed thing has been taken out of the layout, and the
        // next round's two things are new views.
        assertNull(thing.getParent());
        List<SortableItemView> next = things(game);
        assertEquals(2, next.size());
        assertFalse(round.contains(next.get(0)) || round.contains(next.get(1)));
    }

    @Test
    public void gamePlaysThroughAtBothLevels()
    {
        for (int level = 0; level < 2; level++)
        {
            SortingGameActivity game = open(level, R.id.btn_sorting, SortingGameActivity.class);
            for (int round = 0; round < 5; round++)
            {
                idle(3000);
                // Each level shows level + 2 things at a time, and each round puts level + 2
                // things into each band.
                assertEquals(level + 2, things(game).size());
                assertArrayEquals(new int[]{level + 2, level + 2}, placeAll(game));
            }
            ViewGroup main = game.findViewById(R.id.mainLayout);
            int rising = 0;
            for (int i = 0; i < main.getChildCount(); i++)
                if (main.getChildAt(i).getTag() instanceof Integer)
                    rising++;
            assertEquals(14, rising);
            assertFalse(game.isFinishing());
            // Sixteen seconds of play let the celebration run its course, after which the game
            // finishes itself.
            play(16000);
            assertTrue(game.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = NARROW)
    public void gamePlaysThroughOnANarrowScreen()
    {
        gamePlaysThroughAtBothLevels();
    }

    @Test
    public void idleChildIsShownAMove() throws InterruptedException
    {
        SortingGameActivity game = open(0, R.id.btn_sorting, SortingGameActivity.class);
        idle(3000);
        View hand = game.findViewById(R.id.iv_hand_guide);
        // The hint's timer runs on its own thread, in real time.
        for (int waited = 0; hand.getVisibility() != View.VISIBLE && waited < 10000; waited += 100)
        {
            // Polls for up to ten seconds, running main-looper work after each sleep so that what
            // the hint's timer posts is applied.
            Thread.sleep(100);
            idle(1);
        }
        assertEquals(View.VISIBLE, hand.getVisibility());
        play(1100);
        assertEquals(View.GONE, hand.getVisibility());
        // After the hint's move, the hand's centre lies within 2 px of the middle of the first
        // waiting thing's own band.
        assertEquals(band(things(game).get(0), true), hand.getY() + hand.getHeight() / 2f, 2);
    }

    @Test
    public void nextGamePrefersThingsNotShownBefore()
    {
        // The preference key under which the game keeps the ids it has shown, read back with
        // loadIntList.
        String key = menu.getString(R.string.share_preference_history_item_sorting);
        List<Integer> orange = new ArrayList<>();
        for (ColorItem item : MainActivity.levels)
            if (item.colorName.equals("Orange") && item.type.equals("Thing"))
                orange.add(item.id);
        // At least four orange things are needed for the two games to show different ones.
        assertTrue(orange.size() >= 4);

        open(0, R.id.btn_sorting, SortingGameActivity.class);
        List<Integer> first = MainActivity.loadIntList(menu, key);
        // A single game leaves 22 ids in the history.
        assertEquals(22, first.size());
        open(0, R.id.btn_sorting, SortingGameActivity.class);
        List<Integer> second = MainActivity.loadIntList(menu, key);
        first.retainAll(orange);
        second.retainAll(orange);
        // The first game showed two orange things, and after the second the history holds four
        // that include the first two, so the second game picked two that had not been shown
        // before.
        assertEquals(2, first.size());
        assertEquals(4, second.size());
        assertTrue(second.containsAll(first));
    }

    @Test
    public void quitTakesTwoTaps()
    {
        SortingGameActivity game = open(1, R.id.btn_sorting, SortingGameActivity.class);
        assertQuitsOnSecondTap(game);
    }
}
