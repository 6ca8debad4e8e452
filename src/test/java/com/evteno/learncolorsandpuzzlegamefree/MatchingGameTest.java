/*
 * Plays the three matching games by touch. openGame goes through the menu and the games list, and
 * drag sends down, move and up events to the window at the centres of the dots in rl_target_items.
 * The activity's gamePieces, sound players and bubblesRemoved are read by reflection. The top
 * row's pieces fill the first half of gamePieces, and each twin, sharing its pairId, sits in the
 * second half. A finished round puts a new list in gamePieces, so playThrough counts rounds by
 * watching that reference change. The saved-pieces and idle-hand tests reuse openGame.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.MatchingGameActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.SubListGameActivity;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.GameItem2;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three games of the "Matching games" list: a line from each piece's dot to its twin's. */
public class MatchingGameTest extends AppTest
{
    /** Opens the list from the menu, taps its entry at position as a child does, and returns the game it starts. */
    private MatchingGameActivity openGame(int position)
    {
        SubListGameActivity list = open(0, R.id.btn_matching, SubListGameActivity.class);
        RecyclerView games = list.findViewById(R.id.recyclerView);
        // Scrolling first lets a position beyond the first screen get a laid-out holder before it
        // is clicked.
        games.scrollToPosition(position);
        idle(100);
        games.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1000);
        MatchingGameActivity game = start(list, MatchingGameActivity.class);
        // Two seconds let the first round's pieces and dots lay out before the test reads them.
        idle(2000);
        return game;
    }

    private static ArrayList<GameItem2> pieces(MatchingGameActivity game)
    {
        return ReflectionHelpers.getField(game, "gamePieces");
    }

    /** The index of the bottom-row twin of top-row piece i. */
    private static int twin(ArrayList<GameItem2> pieces, int i)
    {
        // The search starts at the first bottom-row index; with 4 pieces it starts at 2. If no
        // bottom piece shares the pairId, get runs past the end and throws.
        int j = pieces.size() / 2;
        while (pieces.get(j).pairId != pieces.get(i).pairId)
            j++;
        return j;
    }

    /** The centre of dot i on the screen. */
    private static float[] dot(MatchingGameActivity game, int i)
    {
        View cell = ((ViewGroup) game.findViewById(R.id.rl_target_items)).getChildAt(i);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner in the same window coordinates the decor
        // view's touch events use, so adding half the size gives the centre.
        return new float[] {at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f};
    }

    private static void touch(MatchingGameActivity game, int action, float[] at)
    {
        long now = SystemClock.uptimeMillis();
        // Sending the event to the decor view lets it reach the view under the point through
        // normal hit-testing, as a real touch does.
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
    }

    private static int sound(MatchingGameActivity game, String player)
    {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(game, player)).getSourceResId();
    }

    /** Presses dot from (checking the piece's sound), moves to dot to and lifts; returns the answer's sound. */
    private static int drag(MatchingGameActivity game, int from, int to)
    {
        float[] a = dot(game, from), b = dot(game, to);
        touch(game, MotionEvent.ACTION_DOWN, a);
        // Pressing a dot must set effectPlayer to that piece's own soundResId before any move.
        assertEquals(pieces(game).get(from).soundResId, sound(game, "effectPlayer"));
        touch(game, MotionEvent.ACTION_MOVE, new float[] {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2});
        touch(game, MotionEvent.ACTION_MOVE, b);
        touch(game, MotionEvent.ACTION_UP, b);
        // After the lift, effectPlayer's source is the answer's sound: effect_wrong6 for a miss,
        // effect_ting_ting for a match.
        int answer = sound(game, "effectPlayer");
        idle(500);
        return answer;
    }

    /** What board cell i shows: its picture's name, or its caption. */
    private static String shown(MatchingGameActivity game, int i)
    {
        View cell = ((RecyclerView) game.findViewById(R.id.recyclerView)).getChildAt(i);
        TextView caption = cell.findViewById(R.id.tv_board_caption);
        if (caption.getVisibility() == View.VISIBLE)
            return caption.getText().toString().toLowerCase();
        ImageView picture = cell.findViewById(R.id.iv_board_picture);
        int res = shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId();
        return game.getResources().getResourceEntryName(res);
    }

    /**
     * Plays a game through. Each round the board shows the pieces under their dots, top showing a
     * colour (%s) as the top row does and bottom as the twin below does; a drag to another piece's
     * dot matches nothing, a drag to each twin's dot matches the pair, and the last pair starts the
     * next round. After the last round claps play, 14 rockets or bubbles rise and the game closes.
     */
    private void playThrough(int position, String top, String bottom)
    {
        MatchingGameActivity game = openGame(position);
        RecyclerView board = game.findViewById(R.id.recyclerView);
        ArrayList<Integer> columns = new ArrayList<>();
        ArrayList<GameItem2> pieces = pieces(game);
        while (pieces.size() > 0)
        {
            // Half the pieces form the top row, so cols is the number of pieces per row; e.g. 6
            // pieces give 3 columns.
            int cols = pieces.size() / 2;
            columns.add(cols);
            assertEquals(pieces.size(), board.getChildCount());
            for (int i = 0; i < pieces.size(); i++)
            {
                Rect cell = new Rect();
                board.getChildAt(i).getHitRect(cell);
                // Each dot's centre must lie inside the board cell with the same index, so dots
                // and board cells line up.
                assertTrue(cell.contains((int) dot(game, i)[0], (int) dot(game, i)[1]));
            }
            for (int i = 0; i < cols; i++)
            {
                int twin = twin(pieces, i);
                // top becomes a pattern with one capture group. For example, "ic_ink_%s" becomes
                // "ic_ink_([a-z]+).*", and a shown "ic_ink_green" yields "green". The twin must
                // then start with bottom filled with that colour, such as "ic_bitmap_green".
                String colour = shown(game, i).replaceFirst(top.replace("%s", "([a-z]+)") + ".*", "$1");
                assertTrue(shown(game, twin), shown(game, twin).startsWith(bottom.replace("%s", colour)));
                if (i == 0)
                {
                    // Any bottom piece other than the twin will do: cols, or cols + 1 when the
                    // twin itself is at cols.
                    int other = twin == cols ? cols + 1 : cols;
                    assertEquals(R.raw.effect_wrong6, drag(game, i, other));
                    assertFalse(pieces.get(i).slot.matched || pieces.get(other).slot.matched);
                }
                assertEquals(R.raw.effect_ting_ting, drag(game, i, twin));
                assertTrue(pieces.get(i).slot.matched && pieces.get(twin).slot.matched);
            }
            // After the last pair, 1.5 s pass and the round must have put a new list in
            // gamePieces; the loop ends once that list is empty.
            idle(1500);
            assertTrue(pieces(game) != pieces);
            pieces = pieces(game);
        }
        // Five rounds are expected: four with 2 columns, then one with 3.
        assertEquals(Arrays.asList(2, 2, 2, 2, 3), columns);
        assertEquals(R.raw.effect_sound_claps, sound(game, "soundPlayer"));
        idle(16000);
        // After 16 s all 14 celebration views must have been removed and the game must be
        // finishing.
        assertEquals(14, (int) ReflectionHelpers.getField(game, "bubblesRemoved"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void inkToSwatchPlaysThrough()
    {
        playThrough(0, "ic_ink_%s", "ic_bitmap_%s");
    }

    @Test
    public void swatchToThingPlaysThrough()
    {
        playThrough(1, "ic_bitmap_%s", "ic_thing_%s_");
    }

    @Test
    public void inkToColourNamePlaysThrough()
    {
        playThrough(2, "ic_ink_%s", "%s");
    }

    @Test
    @Config(qualifiers = NARROW)
    public void gamePlaysThroughOnANarrowScreen()
    {
        inkToColourNamePlaysThrough();
    }

    @Test
    public void swatchToThingSavesItsPiecesSoTheNextGamePicksOthers()
    {
        // Preference key under which the swatch-to-thing game saves the indexes of the pieces it
        // used.
        String key = menu.getString(R.string.share_preference_connecting_type_bitmap_to_thing);
        openGame(1);
        ArrayList<Integer> first = MainActivity.loadIntList(menu, key);
        // The first game saves 11 indexes. The second appends 11 more, leaving the first 11 in
        // place, and all 22 are distinct, so no piece came back.
        assertEquals(11, first.size());
        openGame(1);
        ArrayList<Integer> both = MainActivity.loadIntList(menu, key);
        assertEquals(first, both.subList(0, 11));
        assertEquals(22, new HashSet<>(both).size());
    }

    @Test
    public void idleHandShowsTheWayFromAnOpenDotToItsTwin() throws InterruptedException
    {
        MatchingGameActivity game = openGame(0);
        View hand = game.findViewById(R.id.tv_hand_guide);
        // The idle ticks come from a Timer thread in real time.
        Thread.sleep(6000);
        // After the real-time wait, 1.1 s of looper time runs what the ticks posted and the hand's
        // move. With nothing matched, piece 0 is open, and the hand's centre must lie within 1 px
        // of its twin's dot.
        idle(1100);
        float[] end = dot(game, twin(pieces(game), 0));
        assertEquals(View.VISIBLE, hand.getVisibility());
        assertEquals(end[0], hand.getX() + hand.getWidth() / 2f, 1);
        assertEquals(end[1], hand.getY() + hand.getHeight() / 2f, 1);
    }

    @Test
    public void quitButtonQuitsOnItsSecondTap()
    {
        MatchingGameActivity game = openGame(2);
        // The quit check runs right after the first round has laid out, before any drag.
        assertQuitsOnSecondTap(game);
    }
}
