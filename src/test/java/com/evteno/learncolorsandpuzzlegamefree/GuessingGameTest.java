/*
 * Plays the guessing screen, where a colour's picture is shown with two names at the easy level
 * and four at the hard. Helpers read the screen as a child sees it. asked maps the picture's
 * source resource back to an Ink entry of MainActivity.levels, slot finds a name that matches it
 * or does not, and mark reads the tick or cross beside a name. Tests tap names, then run the clock
 * frame by frame. They check the marks, whether the picture changed, the sound players the
 * activity keeps in its fields, and the celebration that closes the screen once every colour has
 * been asked.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.activities.GuessingGameActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuessingGameTest extends AppTest
{
    /**
     * OPTIONS, NAMES and RESULTS are indexed by the same slot number, 0 to 3, so slot i's tappable
     * area, name and mark line up.
     */
    private static final int[] OPTIONS = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
    private static final int[] NAMES = {R.id.txtView1, R.id.txtView2, R.id.txtView3, R.id.txtView4};
    private static final int[] RESULTS = {R.id.img_result1, R.id.img_result2, R.id.img_result3, R.id.img_result4};
    /** Time for a round's names to slide in: no name takes a tap while they slide. */
    private static final int SLIDE_IN = 1300;

    /** Lets animations take their time as the clock runs, so the rising rockets or bubbles can be counted. */
    @Before
    public void pauseFrames()
    {
        // With frames paused, animations advance only as play moves the looper clock, so the
        // celebration's views are still on the layout when they are counted.
        ShadowChoreographer.setPaused(true);
    }

    /** The colour of the picture to guess: the "Ink" entry whose picture thumbGuessing shows. */
    private static String asked(GuessingGameActivity game)
    {
        ImageView picture = game.findViewById(R.id.thumbGuessing);
        // Only a bitmap decoded from a resource carries its source id. Only Ink entries are
        // searched, so a picture from any other entry ends in the AssertionError below.
        int resId = shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId();
        for (ColorItem item : MainActivity.levels)
        {
            if (item.type.equals("Ink") && item.matchImageResId == resId)
            {
                return item.name;
            }
        }
        throw new AssertionError("the picture is no colour's");
    }

    private static String name(GuessingGameActivity game, int slot)
    {
        return ((TextView) game.findViewById(NAMES[slot])).getText().toString();
    }

    /** The slot (0-3) that shows, or does not show, the name of the picture's colour. */
    private static int slot(GuessingGameActivity game, boolean right)
    {
        // The search stops at the first slot missing from the layout. At the easy level rl3 and
        // rl4 are absent, so only slots 0 and 1 are tried.
        for (int i = 0; i < OPTIONS.length && game.findViewById(OPTIONS[i]) != null; i++)
        {
            if (name(game, i).equals(asked(game)) == right)
            {
                return i;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " name shown");
    }

    /** The mark shown beside a name (ic_correct, ic_wrong), or 0 when none shows. */
    private static int mark(GuessingGameActivity game, int slot)
    {
        ImageView result = game.findViewById(RESULTS[slot]);
        return result.getVisibility() == View.VISIBLE ? shadowOf(result.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void rightNameMovesToTheNextRoundWrongNameDoesNot()
    {
        GuessingGameActivity game = open(1, R.id.btn_guessing, GuessingGameActivity.class);
        play(SLIDE_IN);
        String asked = asked(game);
        int wrong = slot(game, false);
        int right = slot(game, true);

        // A wrong tap must show the cross, keep the same picture and leave thumb0 hidden.
        game.findViewById(OPTIONS[wrong]).performClick();
        play(1000);
        assertEquals(R.drawable.ic_wrong, mark(game, wrong));
        assertEquals(asked, asked(game));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.thumb0).getVisibility());

        // The player is read before the right tap because that tap is expected to release it; END
        // is the released state.
        MediaPlayer wrongSound = ReflectionHelpers.getField(game, "feedbackPlayer");
        game.findViewById(OPTIONS[right]).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(wrongSound).getState());
        assertEquals(R.drawable.ic_correct, mark(game, right));
        // The right tap also clears the earlier cross from the wrong slot.
        assertEquals(0, mark(game, wrong));
        assertEquals(View.VISIBLE, game.findViewById(R.id.thumb0).getVisibility());
        // Once this span has run, the next round's names have slid in: the picture differs, thumb0
        // is hidden again, and the tapped slot takes taps again.
        play(500 + SLIDE_IN);
        assertNotEquals(asked, asked(game));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.thumb0).getVisibility());
        assertTrue(game.findViewById(OPTIONS[right]).isEnabled());
    }

    @Test
    public void colourSoundIsLetGoWhenTheNextRoundStarts()
    {
        for (int level = 0; level < 2; level++)
        {
            GuessingGameActivity game = open(level, R.id.btn_guessing, GuessingGameActivity.class);
            play(SLIDE_IN);
            String asked = asked(game);
            game.findViewById(OPTIONS[slot(game, true)]).performClick();
            play(300);
            // nextPlayer holds the colour's sound after a right tap. It must still be playing 300
            // ms later and be released once the next round has started, at both levels.
            MediaPlayer colourSound = ReflectionHelpers.getField(game, "nextPlayer");
            assertTrue(colourSound.isPlaying());
            play(200 + SLIDE_IN);
            assertNotEquals(asked, asked(game));
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(colourSound).getState());
        }
    }

    @Test
    public void everyColourIsAskedOnceAtBothLevelsThenTheCelebrationCloses()
    {
        int colours = 0;
        for (ColorItem item : MainActivity.levels)
        {
            if (item.type.equals("Ink"))
            {
                colours++;
            }
        }
        for (int level = 0; level < 2; level++)
        {
            GuessingGameActivity game = open(level, R.id.btn_guessing, GuessingGameActivity.class);
            play(SLIDE_IN);
            // Easy shows two names and hard shows four; the next line checks that rl3 is missing
            // only at the easy level.
            int options = level == 0 ? 2 : 4;
            assertEquals(level == 0, game.findViewById(R.id.rl3) == null);
            HashSet<String> asked = new HashSet<>();
            for (int round = 0; round < colours; round++)
            {
                HashSet<String> names = new HashSet<>();
                for (int i = 0; i < options; i++)
                {
                    names.add(name(game, i));
                }
                // A set smaller than options means a name was repeated within the round.
                assertEquals(options, names.size());
                // add returns false on a repeat, so a colour asked twice in one game fails here.
                // After as many rounds as there are Ink entries, no picture has come back.
                assertTrue(asked.add(asked(game)));
                assertEquals(1f, game.findViewById(R.id.thumbGuessing).getScaleX(), 0f);
                // While rounds remain, no rising view may be present and the picture must be at
                // full scale.
                assertEquals(0, rising(game));
                game.findViewById(OPTIONS[slot(game, true)]).performClick();
                play(500 + SLIDE_IN);
            }
            // After the last right tap, 14 rising views stand on mainLayout while the screen stays
            // open. Sixteen seconds later all are gone and the screen is finishing.
            assertEquals(14, rising(game));
            assertFalse(game.isFinishing());
            play(16000);
            assertEquals(0, rising(game));
            assertTrue(game.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = NARROW)
    public void gamePlaysThroughOnANarrowScreen()
    {
        // Runs the same full play-through with the NARROW qualifiers, so the rising views must
        // still be counted at 14 on a 480 px screen.
        everyColourIsAskedOnceAtBothLevelsThenTheCelebrationCloses();
    }

    @Test
    public void quitButtonQuitsOnItsSecondTap()
    {
        GuessingGameActivity game = open(0, R.id.btn_guessing, GuessingGameActivity.class);
        idle(100);
        assertQuitsOnSecondTap(game);
    }
}
