/*
 * Robolectric tests for the pattern game, in which a row of coloured squares has one hidden square
 * and two offered tiles, one of which can be dragged into it. hiddenSquare finds the square whose
 * top child is transparent, tile picks a tile by comparing colour tags, and drag sends a touch to
 * the tile and then drag events straight to the square. The tests check that a wrong tile changes
 * nothing, that the right one reveals the square and starts a new round, and that five rounds end
 * in a celebration that closes the game. Frames are paused before each test, so animations advance
 * only as idle moves the clock.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evteno.learncolorsandpuzzlegamefree.activities.PatternGameActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PatternGameTest extends AppTest
{
    /**
     * playThrough reads the first five or all seven of these ids, and hiddenSquare skips any id
     * that the layout does not contain.
     */
    private static final int[] SQUARES = {R.id.cChessBoardSquare1, R.id.cChessBoardSquare2, R.id.cChessBoardSquare3,
            R.id.cChessBoardSquare4, R.id.cChessBoardSquare5, R.id.cChessBoardSquare6, R.id.cChessBoardSquare7};

    /** Lets animation frames come as the clock runs, as on a phone, rather than all at once. */
    @Before
    public void pauseFrames()
    {
        ShadowChoreographer.setPaused(true);
    }

    /** The square whose picture is hidden this round (its last child is transparent), or null. */
    private static ViewGroup hiddenSquare(PatternGameActivity game)
    {
        ViewGroup hidden = null;
        for (int id : SQUARES)
        {
            ViewGroup square = game.findViewById(id);
            // A square's last child is the picture drawn on top; an alpha of exactly 0 marks it as
            // the hidden one.
            if (square != null && square.getChildAt(square.getChildCount() - 1).getAlpha() == 0f)
            {
                // Fails if a second hidden square turns up, so a round never has more than one
                // gap.
                assertEquals(null, hidden);
                hidden = square;
            }
        }
        return hidden;
    }

    /** The offered tile whose colour is (right) or is not (wrong) the hidden square's. */
    private static View tile(PatternGameActivity game, ViewGroup square, boolean right)
    {
        View first = game.findViewById(R.id.imgView_unMatched_1);
        View second = game.findViewById(R.id.imgView_unMatched_2);
        // Squares and tiles carry their colour as the view tag; if the first tile's tag equals the
        // square's, the first tile is returned for right and the second for wrong.
        return square.getTag().equals(first.getTag()) == right ? first : second;
    }

    /** Touches the tile (wholly on screen) and lets it fall on the square, delivering the drag events as the framework does. */
    private static void drag(View tile, ViewGroup square)
    {
        Rect seen = new Rect();
        // The whole tile must be visible, so a tile pushed partly off the edge of a narrow screen
        // fails here rather than at the drop.
        assertTrue(tile.getGlobalVisibleRect(seen) && seen.height() == tile.getHeight() && seen.width() == tile.getWidth());
        long now = SystemClock.uptimeMillis();
        // The down event at (10, 10) lies inside the tile; the drag events after it are sent by
        // hand to the square, in the framework's order.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
        {
            // Each event carries the tile as local state and the square's centre as its position,
            // so the square's listener can tell which tile was dropped; setResult(true) marks the
            // drag as ended with a drop.
            square.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(tile)
                    .setX(square.getWidth() / 2f).setY(square.getHeight() / 2f).setResult(true).build());
        }
    }

    @Test
    public void rightTileOnHiddenSquareStartsNextRoundWrongDoesNot()
    {
        PatternGameActivity game = open(0, R.id.btn_pattern, PatternGameActivity.class);
        idle(1000);
        ViewGroup square = hiddenSquare(game);
        assertNotNull(square);
        View first = game.findViewById(R.id.imgView_unMatched_1);
        // The first tile's colour is kept so the test can later see whether a new round changed
        // the offered tiles.
        Object firstColour = first.getTag();

        drag(tile(game, square, false), square);
        idle(1500);
        // After a wrong drop the same square stays hidden and the tiles keep their colours.
        assertEquals(square, hiddenSquare(game));
        assertEquals(firstColour, first.getTag());

        drag(tile(game, square, true), square);
        // The right drop shows the square's picture at once, before any idle.
        assertEquals(1f, square.getChildAt(square.getChildCount() - 1).getAlpha(), 0f);
        idle(1500);
        assertNotNull(hiddenSquare(game));
        assertNotEquals(firstColour, first.getTag());
    }

    /** Solves five rounds, each with two new colours in the level's pattern; the celebration then closes the game. */
    private void playThrough(int level, int squares)
    {
        PatternGameActivity game = open(level, R.id.btn_pattern, PatternGameActivity.class);
        ViewGroup screen = game.findViewById(R.id.rl_matchedGame);
        // The child count before play, used to find the 14 celebration views added at the end and
        // to check later that they are all gone.
        int views = screen.getChildCount();
        Set<Object> colours = new HashSet<>();
        for (int round = 0; round < 5; round++)
        {
            idle(1000);
            ViewGroup square = hiddenSquare(game);
            assertNotNull(square);
            Object a = game.findViewById(R.id.imgView_unMatched_1).getTag();
            Object b = game.findViewById(R.id.imgView_unMatched_2).getTag();
            StringBuilder pattern = new StringBuilder();
            for (int i = 0; i < squares; i++)
            {
                Object tag = game.findViewById(SQUARES[i]).getTag();
                // Each shown square becomes A or B when its tag matches tile colour a or b, and ?
                // when it matches neither.
                pattern.append(tag.equals(a) ? 'A' : tag.equals(b) ? 'B' : '?');
            }
            String p = pattern.toString();
            // Allowed patterns alternate from either colour, cut to the number of squares (five
            // squares give ABABA or BABAB), or, with seven squares only, are AABBAAB or BBAABBA;
            // any ? fails.
            assertTrue(p, "ABABABA".startsWith(p) || "BABABAB".startsWith(p) || squares == 7 && (p.equals("AABBAAB") || p.equals("BBAABBA")));
            // Set.add returns false for a colour already seen, so each of the five rounds must
            // bring two colours not used in earlier rounds.
            assertTrue(colours.add(a) && colours.add(b));
            drag(tile(game, square, true), square);
        }
        idle(1500);
        assertEquals(null, hiddenSquare(game));
        // After the last round no square is hidden and 14 views have joined the screen, while the
        // game stays open.
        assertEquals(views + 14, screen.getChildCount());
        assertFalse(game.isFinishing());
        // Sixteen seconds in 100 ms steps, since with frames paused the celebration moves only as
        // the clock advances.
        for (int frame = 0; frame < 160; frame++)
        {
            idle(100);
        }
        assertEquals(views, screen.getChildCount());
        assertTrue(game.isFinishing());
    }

    @Test
    public void easyGamePlaysThroughAndCloses()
    {
        playThrough(0, 5);
    }

    @Test
    public void hardGamePlaysThroughAndCloses()
    {
        playThrough(1, 7);
    }

    @Test
    @Config(qualifiers = NARROW)
    public void gamePlaysThroughOnANarrowScreen()
    {
        // The same seven-square level under the NARROW qualifiers, where drag also checks that
        // each tile stays wholly on screen.
        playThrough(1, 7);
    }

    @Test
    public void quitButtonQuitsOnSecondTap()
    {
        PatternGameActivity game = open(1, R.id.btn_pattern, PatternGameActivity.class);
        idle(1000);
        assertQuitsOnSecondTap(game);
    }
}
