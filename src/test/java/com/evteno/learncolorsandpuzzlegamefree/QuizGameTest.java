/*
 * Robolectric tests for the quiz game, in which a hidden answer picture names a colour and the
 * child picks it from two or four options. picture reads the resource each option's bitmap was
 * made from, and slot uses it to find a right or wrong option by comparing with the hidden thumb0.
 * colours counts the Bitmap entries in MainActivity.levels, which gives the number of rounds.
 * playThrough answers every round correctly and stops when the celebration's rising views appear,
 * returning how many rounds it played. The tests cover wrong and right taps, the celebration and
 * its end, the hard level, a narrow screen and the quit button.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.QuizGameActivity;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizGameTest extends AppTest
{
    /**
     * Option containers, their pictures and their result marks share an index, so slot i means
     * OPTIONS[i], THUMBS[i] and RESULTS[i].
     */
    private static final int[] OPTIONS = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
    private static final int[] THUMBS = {R.id.thumb1, R.id.thumb2, R.id.thumb3, R.id.thumb4};
    private static final int[] RESULTS = {R.id.imgResult1, R.id.imgResult2, R.id.imgResult3, R.id.imgResult4};

    /** The picture resource an image view shows. */
    private static int picture(QuizGameActivity game, int id)
    {
        ImageView view = game.findViewById(id);
        // Robolectric's shadow bitmap records the resource the bitmap was made from, so two views
        // compare equal only when they show the same resource; a drawable that is not a
        // BitmapDrawable fails the cast.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** The slot (0-3) whose picture is, or is not, the hidden answer thumb0 holds: the colour spoken. */
    private static int slot(QuizGameActivity game, boolean right)
    {
        // The search stops at the first missing option, so on the easy level, where rl3 is absent,
        // only slots 0 and 1 are searched.
        for (int i = 0; i < OPTIONS.length && game.findViewById(OPTIONS[i]) != null; i++)
        {
            if ((picture(game, THUMBS[i]) == picture(game, R.id.thumb0)) == right)
            {
                return i;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " choice shown");
    }

    /** How many colours the quiz asks: the "Bitmap" entries of the levels. */
    private static int colours()
    {
        int count = 0;
        for (ColorItem item : MainActivity.levels)
        {
            // Only items of type Bitmap are counted, and the quiz plays one round for each.
            if ("Bitmap".equals(item.type))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Answers right, round after round, checking that each shows its options with distinct pictures,
     * the colour spoken among them, until the celebration starts. Returns the rounds played.
     */
    private static int playThrough(QuizGameActivity game, int options)
    {
        int rounds = 0;
        View answer = game.findViewById(R.id.thumb0);
        while (true)
        {
            Set<Integer> pictures = new HashSet<>();
            for (int i = 0; i < options; i++)
            {
                View thumb = game.findViewById(THUMBS[i]);
                // Each option must be shown, laid out and at full horizontal scale, so an option
                // still in its entrance animation fails, with the round and option named in the
                // message.
                assertTrue("round " + (rounds + 1) + ", option " + (i + 1), thumb.isShown() && thumb.getWidth() > 0 && thumb.getScaleX() == 1f);
                pictures.add(picture(game, THUMBS[i]));
            }
            // Duplicate pictures collapse in the set, so a size below options means two options
            // showed the same colour.
            assertEquals(options, pictures.size());
            game.findViewById(OPTIONS[slot(game, true)]).performClick();
            // A right tap reveals the hidden answer picture at once.
            assertEquals(View.VISIBLE, answer.getVisibility());
            rounds++;
            // Task by task until the next round hides the answer or the celebration starts: an idle
            // would run the rising bubbles to their end at once.
            for (int i = 0; i < 100000 && answer.isShown() && rising(game) == 0; i++)
            {
                // runOneTask runs a single queued main-looper task, and the 100000 cap stops the
                // loop if neither state is ever reached.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (rising(game) > 0)
            {
                return rounds;
            }
            // Lets the next round finish setting up before its options are checked.
            idle(1500);
        }
    }

    @Test
    public void rightChoiceMovesOnWrongOneDoesNot()
    {
        QuizGameActivity game = open(0, R.id.btn_quiz, QuizGameActivity.class);
        idle(2000);
        ImageView answer = game.findViewById(R.id.thumb0);
        int asked = picture(game, R.id.thumb0);

        int wrong = slot(game, false);
        game.findViewById(OPTIONS[wrong]).performClick();
        ImageView mark = game.findViewById(RESULTS[wrong]);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The mark shown on the wrong option is the ic_wrong drawable.
        assertEquals(R.drawable.ic_wrong, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // After 3.5 seconds the mark and the answer are hidden again, and the question is the same
        // as before.
        idle(3500);
        assertEquals(View.INVISIBLE, mark.getVisibility());
        assertEquals(View.INVISIBLE, answer.getVisibility());
        assertEquals(asked, picture(game, R.id.thumb0));

        // The activity's feedbackPlayer field is read after the wrong tap; once the right option
        // is tapped, that player must be in the END state, the state MediaPlayer enters on
        // release.
        MediaPlayer wrongSound = ReflectionHelpers.getField(game, "feedbackPlayer");
        game.findViewById(OPTIONS[slot(game, true)]).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(wrongSound).getState());
        idle(3500);
        assertEquals(View.INVISIBLE, answer.getVisibility());
        assertNotEquals(asked, picture(game, R.id.thumb0));
        // The first option is clickable again once the new round starts.
        assertTrue(game.findViewById(R.id.rl1).isEnabled());
    }

    @Test
    public void lastRightAnswerStartsCelebration()
    {
        QuizGameActivity game = open(0, R.id.btn_quiz, QuizGameActivity.class);
        idle(2000);
        // Level 0 shows only two options, so the third container is absent.
        assertNull(game.findViewById(R.id.rl3));

        // One right answer per colour, so the number of rounds played equals the number of Bitmap
        // items.
        assertEquals(colours(), playThrough(game, 2));
        assertEquals(14, rising(game));
        assertFalse(game.isFinishing());

        ViewGroup layout = game.findViewById(R.id.mainLayout);
        View bubble = layout.getChildAt(layout.getChildCount() - 1);
        // Tapping a rising view selects it, but the celebration still ends and closes the game.
        bubble.performClick();
        assertTrue(bubble.isSelected());
        idle(16000);
        assertEquals(0, rising(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void hardLevelShowsFourChoicesToTheEnd()
    {
        QuizGameActivity game = open(1, R.id.btn_quiz, QuizGameActivity.class);
        idle(2000);

        assertEquals(colours(), playThrough(game, 4));
        idle(16000);
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(qualifiers = NARROW)
    public void celebrationRisesOnANarrowScreen()
    {
        lastRightAnswerStartsCelebration();
    }

    @Test
    public void quitTakesSecondTap()
    {
        QuizGameActivity game = open(1, R.id.btn_quiz, QuizGameActivity.class);
        idle(2000);
        assertQuitsOnSecondTap(game);
    }
}
