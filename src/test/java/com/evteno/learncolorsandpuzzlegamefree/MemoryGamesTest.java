/*
 * Robolectric tests for the two memory games opened from the menu's memory button: one grid shows
 * pictures and the other shows names. openGame opens the list at a level, taps an entry and takes
 * the game that starts. cards reads the adapter's own card list, so the tests can check face-up
 * and matched state directly, and partner finds a card's pair by imageRes. playThrough drives a
 * whole game: in each of three rounds it checks the grid's size and fit, turns one wrong pair,
 * then turns every pair, and at the end counts the celebration views the layout gains and loses.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.activities.MemoryGameActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.MemoryGameTextActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.SubListGameActivity;
import com.evteno.learncolorsandpuzzlegamefree.adapters.MemoryAdapter;
import com.evteno.learncolorsandpuzzlegamefree.adapters.MemoryCardAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.MemoryCard;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MemoryGamesTest extends AppTest
{
    /** Opens the memory games list at the level and taps its entry, returning the game it starts. */
    private <T extends Activity> T openGame(int level, int entry, Class<T> type)
    {
        // Entries in the sub-list are RecyclerView children, and the idle lets the list lay out so
        // that getChildAt finds them.
        SubListGameActivity list = open(level, R.id.btn_memory, SubListGameActivity.class);
        idle(100);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(entry).performClick();
        idle(1000);
        // The game is taken from the list as the requested type, so a wrong entry index fails here
        // and not later inside playThrough.
        T game = start(list, type);
        idle(1000);
        return game;
    }

    /** The cards the grid shows, in adapter order. */
    private static List<MemoryCard> cards(RecyclerView grid)
    {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The picture game and the name game use different adapters holding the same MemoryCard
        // type, in fields cards and items; any other adapter fails the cast.
        return adapter instanceof MemoryAdapter ? ((MemoryAdapter) adapter).cards : ((MemoryCardAdapter) adapter).items;
    }

    /** Taps the card at the position and lets its flip and sounds finish. */
    private static View tap(RecyclerView grid, int position)
    {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so taps
        // need the whole grid on screen, which playThrough asserts first.
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        cell.performClick();
        idle(1500);
        return cell;
    }

    /** The position of the other card with the same picture as the card at position. */
    private static int partner(List<MemoryCard> cards, int position)
    {
        // A linear scan that returns the first other index with an equal imageRes; a card with no
        // twin ends the test.
        for (int i = 0; i < cards.size(); i++)
            if (i != position && cards.get(i).imageRes == cards.get(position).imageRes)
                return i;
        throw new AssertionError("no partner");
    }

    /**
     * Turns a wrong pair (both go back), then every right pair (they stay open), round after round
     * (4, 6, 12 cards, each grid filling the screen height), then lets the celebration fly away.
     * Robolectric runs an animation to its end within the idle that starts it, so the rockets or
     * bubbles are counted as they join the screen and as they leave it at the top.
     */
    private static void playThrough(Activity game)
    {
        RecyclerView grid = game.findViewById(R.id.recyclerView);
        ViewGroup layout = game.findViewById(R.id.rl_memoryGame);
        // risen[0] counts views added to the game layout and risen[1] counts removed views whose
        // translationY reached -300; they are arrays so the anonymous listener can change them.
        int[] risen = {0, 0};
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
        {
            @Override
            public void onChildViewAdded(View parent, View child)
            {
                risen[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child)
            {
                // Only removals at the end of the rise count, so a view taken away before it
                // reaches the top is not counted as a finished rocket or bubble.
                if (child.getTranslationY() == -300)
                    risen[1]++;
            }
        });
        // The loop asserts that the adapter and the grid both hold exactly this many cards, so a
        // grid that recycles or leaves out cards fails.
        int[] counts = {4, 6, 12};
        for (int round = 0; round < 3; round++)
        {
            List<MemoryCard> cards = cards(grid);
            int count = counts[round];
            assertEquals(count, cards.size());
            assertEquals(count, grid.getChildCount());
            // The last card's bottom must equal the grid height, so the rows fill the height
            // exactly and no row is cut off.
            assertEquals(grid.getHeight(), grid.findViewHolderForAdapterPosition(count - 1).itemView.getBottom());

            // Picks a card that is not card 0's pair: if card 1 is its partner, card 2 is used,
            // otherwise card 1.
            int other = partner(cards, 0) == 1 ? 2 : 1;
            tap(grid, 0);
            assertTrue(cards.get(0).faceUp);
            tap(grid, other);
            // After the mismatch both cards lie face down again and card 0 is unmatched, so the
            // pair loop below still plays it.
            assertFalse(cards.get(0).faceUp || cards.get(other).faceUp || cards.get(0).matched);

            for (int i = 0; i < count; i++)
            {
                // A card already matched earlier in this loop as another card's partner is
                // skipped, so each pair is tapped only once.
                if (cards.get(i).matched)
                    continue;
                int j = partner(cards, i);
                tap(grid, i);
                // No celebration view may join the layout before the last pair of the last round
                // is turned.
                assertEquals(0, risen[0]);
                tap(grid, j);
                assertTrue(cards.get(i).matched && cards.get(j).matched);
                assertTrue(cards.get(i).faceUp && cards.get(j).faceUp);
            }
        }
        // Enough time for the celebration to rise away; every one of the 14 added views must then
        // have left at the top, and the game must have closed itself.
        idle(16000);
        assertEquals(14, risen[0]);
        assertEquals(14, risen[1]);
        assertTrue(game.isFinishing());
    }

    @Test
    public void listEntriesOpenTheirGamesAtTheLevelAndCloseButtonCloses()
    {
        SubListGameActivity list = open(1, R.id.btn_memory, SubListGameActivity.class);
        idle(100);
        RecyclerView entries = list.findViewById(R.id.recyclerView);
        // The level-1 list shows two entries: entry 1 starts the name game and entry 0 starts the
        // picture game.
        assertEquals(2, entries.getChildCount());
        entries.getChildAt(1).performClick();
        idle(1000);
        // The level is passed on in the intent extra current_level_game; the default of -1 would
        // show that the extra was missing.
        assertEquals(1, start(list, MemoryGameTextActivity.class).getIntent().getIntExtra("current_level_game", -1));
        entries.getChildAt(0).performClick();
        idle(1000);
        start(list, MemoryGameActivity.class);

        list.findViewById(R.id.btnClose).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void pictureMemoryPlaysThrough()
    {
        playThrough(openGame(0, 0, MemoryGameActivity.class));
    }

    @Test
    public void nameMemoryShowsNamesAndPlaysThrough()
    {
        MemoryGameTextActivity game = openGame(1, 1, MemoryGameTextActivity.class);
        RecyclerView grid = game.findViewById(R.id.recyclerView);
        List<MemoryCard> cards = cards(grid);
        // Uses card 0 when it is locked and its partner otherwise; the first tap on it must show
        // its name and a second tap must hide it.
        int named = cards.get(0).locked ? 0 : partner(cards, 0);
        TextView name = tap(grid, named).findViewById(R.id.txt_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(cards.get(named).name, name.getText().toString());
        tap(grid, named);
        assertEquals(View.GONE, name.getVisibility());

        // Both taps were on one card, so no pair has been formed before playThrough begins.
        playThrough(game);
    }

    @Test
    @Config(qualifiers = NARROW)
    public void bothGamesPlayThroughOnANarrowScreen()
    {
        // Both games run in one test under the NARROW qualifiers, so the grid-height and tap
        // checks in playThrough also hold on a narrow screen.
        playThrough(openGame(0, 0, MemoryGameActivity.class));
        playThrough(openGame(1, 1, MemoryGameTextActivity.class));
    }

    @Test
    public void quitButtonQuitsOnSecondTap()
    {
        MemoryGameActivity game = openGame(0, 0, MemoryGameActivity.class);
        assertQuitsOnSecondTap(game);
    }
}
