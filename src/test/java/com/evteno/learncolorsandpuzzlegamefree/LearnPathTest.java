/*
 * Walks the learning path end to end. The test opens the colour grid from the menu, taps a colour
 * to open its pages, swipes through the pages to reach the quiz, and answers the quiz until it
 * closes. Helpers send real input: touch events to the pager and clicks on recycler cells found by
 * adapter position. Because the pager only settles as frames are drawn, computeScroll is called by
 * hand between idles. Visited colours are written and read with MainActivity's saveIntList and
 * loadIntList under HISTORY. The slide-show test also sleeps on the wall clock, because its timer
 * and bar thread run on real time.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evteno.learncolorsandpuzzlegamefree.activities.LearnListActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.PlayActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.QuizLearnActivity;
import com.evteno.learncolorsandpuzzlegamefree.adapters.ColorListAdapter;
import com.evteno.learncolorsandpuzzlegamefree.adapters.QuizLearnAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learning path: the colour grid, the colour's pages, then the learning quiz. */
public class LearnPathTest extends AppTest
{
    /**
     * Preference key of the visited-colours list; the visited test writes it directly to set up
     * the state before the list opens.
     */
    private static final String HISTORY = "LearnListActivityHistoryModelsType";

    /**
     * The pages' zoom and the hand guide repeat for ever: frames are drawn only as the clock runs,
     * so that idling ends.
     */
    @Before
    public void drawFramesAsTheClockRuns()
    {
        // With a 16 ms delay each frame callback is a timed message, so an idle runs only the
        // frames that fall within its span.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
    }

    /** Taps the colour's circle on the list and returns the pages it opens. */
    private static PlayActivity tap(LearnListActivity list, String colour)
    {
        // The grid must lay out its cells first: findViewHolderForAdapterPosition has no holder
        // for a position that is not laid out.
        play(200);
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // The position comes from the adapter's items by colorName, so the tap hits that colour's
        // circle whatever order the grid uses.
        grid.findViewHolderForAdapterPosition(position(grid, colour)).itemView.performClick();
        play(1000);
        // The second before start lets the tap's launch be sent; the half second after it lets the
        // new pages lay out.
        PlayActivity play = start(list, PlayActivity.class);
        play(500);
        return play;
    }

    private static int position(RecyclerView grid, String colour)
    {
        ColorListAdapter adapter = (ColorListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++)
        {
            if (adapter.items.get(i).colorName.equals(colour))
                return i;
        }
        throw new AssertionError(colour);
    }

    /** A finger swipe from right to left across the pager, then the page settles. */
    private static void swipe(PlayActivity play)
    {
        ViewPager pager = play.findViewById(R.id.viewPager);
        long t = SystemClock.uptimeMillis();
        // Down at x 1000, then moves every 100 px to x 300 with event times 10 ms apart (x 900 at
        // t+10 through x 300 at t+70), then up at t+80. That is a 700 px leftward drag in 80 ms,
        // and each swipe is expected to turn exactly one page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 360, 0));
        for (int x = 900; x >= 300; x -= 100)
        {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (1000 - x) / 10, MotionEvent.ACTION_MOVE, x, 360, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 300, 360, 0));
        // Robolectric draws no frames, and the pager settles only as each frame's drawing calls
        // computeScroll: call it as the frames would.
        for (int frame = 0; frame < 100; frame++)
        {
            idle(20);
            pager.computeScroll();
        }
    }

    /** Swipes through every page, then waits for the arrows and the star board to open the quiz. */
    private static QuizLearnActivity pageToTheEnd(PlayActivity play)
    {
        ViewPager pager = play.findViewById(R.id.viewPager);
        // From page 0, count minus one swipes reach the last page, and each swipe is checked to
        // land on the next index.
        for (int page = 1; page < pager.getAdapter().getCount(); page++)
        {
            swipe(play);
            assertEquals(page, pager.getCurrentItem());
        }
        // The arrows are expected to be showing 4.5 s after the last page is reached.
        play(4500);
        assertEquals(View.VISIBLE, play.findViewById(R.id.iv_left_quiz).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.iv_right_quiz).getVisibility());
        boolean starFilled = false;
        // The loop polls for up to 80 × 100 ms = 8 s and stops once the pages start finishing.
        // starFilled keeps any poll that saw the first star filled, because the star board may be
        // gone by the last poll.
        for (int t = 0; t < 80 && !play.isFinishing(); t++)
        {
            play(100);
            ImageView first = play.findViewById(R.id.iv_star_first);
            starFilled |= first != null && drawable(first) == R.drawable.ic_star_fill;
        }
        assertTrue(starFilled);
        assertTrue(play.isFinishing());
        return start(play, QuizLearnActivity.class);
    }

    private static int drawable(ImageView view)
    {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the entries of MainActivity.levels with this colorName; the pages opened for a colour
     * are expected to number the same.
     */
    private static int entries(String colour)
    {
        int count = 0;
        for (ColorItem item : MainActivity.levels)
        {
            if (item.colorName.equals(colour))
                count++;
        }
        return count;
    }

    private static RecyclerView grid(QuizLearnActivity quiz)
    {
        return quiz.findViewById(R.id.recyclerView);
    }

    /** The cell of the current round whose colour is, or is not, the quiz's colour. */
    private static View cell(QuizLearnActivity quiz, String colour, boolean right)
    {
        QuizLearnAdapter adapter = (QuizLearnAdapter) grid(quiz).getAdapter();
        for (int i = 0; i < adapter.items.size(); i++)
        {
            // With right false, the first cell of any other colour is returned; the cell must be
            // laid out, or itemView fails on a null holder.
            if (adapter.items.get(i).colorName.equals(colour) == right)
                return grid(quiz).findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError(colour);
    }

    @Test
    public void tapOnColourOpensItsPages()
    {
        LearnListActivity list = open(0, R.id.btn_learn, LearnListActivity.class);
        PlayActivity play = tap(list, "Orange");
        assertEquals("Orange", play.getIntent().getStringExtra("typeName"));
        // A missing transformer extra reads as 0 on both sides, so the list and its pages must
        // agree either way.
        assertEquals(list.getIntent().getIntExtra("transformer", 0), play.getIntent().getIntExtra("transformer", 0));
        ViewPager pager = play.findViewById(R.id.viewPager);
        assertEquals(entries("Orange"), pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);
    }

    @Test
    public void visitedColoursAreMarkedAndResetOnceAllAreVisited()
    {
        // Nine entries are saved before the list opens. The checks below expect Orange's tap to
        // add the tenth, and Black's, after it, to clear the history and every check mark.
        ArrayList<Integer> visited = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 5, 6, 7, 8, 9));
        MainActivity.saveIntList(menu, HISTORY, visited);
        menu.findViewById(R.id.btn_learn).performClick();
        // The controller is kept so the list can be paused and resumed as when the child comes
        // back from the pages; the marks are read only after that resume.
        ActivityController<LearnListActivity> controller =
                Robolectric.buildActivity(LearnListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        LearnListActivity list = controller.get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);

        tap(list, "Orange");
        controller.pause().resume();
        play(500);
        // Orange's visit must have been saved while the pages were open, and its circle now shows
        // the check while Black's does not.
        assertEquals(10, MainActivity.loadIntList(list, HISTORY).size());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(position(grid, "Orange"))
                .itemView.findViewById(R.id.iv_color_check).getVisibility());
        assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(position(grid, "Black"))
                .itemView.findViewById(R.id.iv_color_check).getVisibility());

        tap(list, "Black");
        controller.pause().resume();
        play(500);
        // Once every colour has been visited, the saved list is emptied and Orange's mark is
        // hidden again.
        assertEquals(0, MainActivity.loadIntList(list, HISTORY).size());
        assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(position(grid, "Orange"))
                .itemView.findViewById(R.id.iv_color_check).getVisibility());
    }

    @Test
    public void pagingToTheEndOpensTheQuizForThatColour()
    {
        PlayActivity play = tap(open(0, R.id.btn_learn, LearnListActivity.class), "Green");
        QuizLearnActivity quiz = pageToTheEnd(play);
        assertEquals("Green", quiz.getIntent().getStringExtra("typeName"));
        play(500);
        assertTrue(grid(quiz).getChildCount() >= 2);
    }

    @Test
    public void slideShowTurnsThePagesAndFillsTheBar() throws InterruptedException
    {
        PlayActivity play = tap(open(0, R.id.btn_learn, LearnListActivity.class), "Orange");
        ViewPager pager = play.findViewById(R.id.viewPager);
        ProgressBar bar = play.findViewById(R.id.progressBar);
        View button = play.findViewById(R.id.btnSlideShow);
        button.performClick();
        // The show's timer and the bar's thread run on the wall clock.
        for (int i = 0; i < 100 && pager.getCurrentItem() == 0; i++)
        {
            // The sleep lets the wall-clock timer fire, and the idle runs what it posted to the
            // main looper. There are up to 100 rounds, about 5 s of sleeping, until the pager
            // leaves page 0.
            Thread.sleep(50);
            idle(20);
        }
        assertEquals(1, pager.getCurrentItem());
        assertTrue(button.isSelected());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getProgress() > 0);
        // Leaving the app and coming back, again and again, keeps one thread filling the bar.
        for (int i = 0; i < 3; i++)
        {
            // Three pause and resume pairs; each resume must not leave another bar thread running
            // beside the first.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(play);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(play);
        }
        // Twenty samples 5 ms apart are taken and the most seen is kept, so a second thread caught
        // even once makes the count 2.
        Thread.sleep(100);
        int threads = 0;
        for (int i = 0; i < 20; i++, Thread.sleep(5))
            threads = Math.max(threads, progressThreads());
        assertEquals(1, threads);
        button.performClick();
        assertFalse(button.isSelected());
    }

    /** The threads that fill the slide show's bar: each sleeps between its steps. */
    private static int progressThreads()
    {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            // A bar thread is recognised by a stack whose top frame is a sleep method and which
            // holds a frame of a PlayActivity nested or anonymous class, the "$" in the name. The
            // main thread and unrelated threads do not match.
            if (stack.length > 1 && stack[0].getMethodName().startsWith("sleep")
                    && Arrays.toString(stack).contains(PlayActivity.class.getName() + "$"))
                count++;
        }
        return count;
    }

    @Test
    public void rightTapAdvancesTheRoundWrongTapDoesNot()
    {
        PlayActivity play = tap(open(0, R.id.btn_learn, LearnListActivity.class), "Orange");
        QuizLearnActivity quiz = pageToTheEnd(play);
        // Three seconds let the quiz's first round lay out before its cells are looked up.
        play(3000);
        QuizLearnAdapter adapter = (QuizLearnAdapter) grid(quiz).getAdapter();
        List<ColorItem> round = adapter.items;
        // The first round is laid out in two columns.
        assertEquals(2, ((GridLayoutManager) grid(quiz).getLayoutManager()).getSpanCount());

        View wrong = cell(quiz, "Orange", false);
        wrong.performClick();
        play(100);
        ImageView result = wrong.findViewById(R.id.imgResult);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(R.drawable.ic_wrong, drawable(result));
        play(1500);
        // A wrong tap keeps the same list object in the adapter, while a right tap replaces it;
        // assertSame and assertNotSame detect the round change this way.
        assertSame(round, adapter.items);

        View right = cell(quiz, "Orange", true);
        right.performClick();
        play(100);
        result = right.findViewById(R.id.imgResult);
        assertEquals(R.drawable.ic_correct, drawable(result));
        play(1500);
        assertNotSame(round, adapter.items);
        // The second round of the colour phase stands in one column.
        assertEquals(1, ((GridLayoutManager) grid(quiz).getLayoutManager()).getSpanCount());
    }

    @Test
    public void quizEndsWithThreeStarsAndFloatingItemsThenCloses()
    {
        PlayActivity play = tap(open(0, R.id.btn_learn, LearnListActivity.class), "Green");
        QuizLearnActivity quiz = pageToTheEnd(play);
        play(3000);
        int most = 0;
        boolean threeStars = false;
        // The child taps the right cells again and again, also while they slide in: each round
        // still counts once, so one set of floating items rises.
        for (int t = 0; t < 600 && !quiz.isFinishing(); t++)
        {
            QuizLearnAdapter adapter = (QuizLearnAdapter) grid(quiz).getAdapter();
            for (int i = 0; i < adapter.items.size(); i++)
            {
                RecyclerView.ViewHolder holder = grid(quiz).findViewHolderForAdapterPosition(i);
                if (holder != null && adapter.items.get(i).colorName.equals("Green"))
                    holder.itemView.performClick();
            }
            play(100);
            ViewGroup main = quiz.findViewById(R.id.mainLayout);
            int floating = 0;
            for (int c = 0; c < main.getChildCount(); c++)
            {
                // Any Integer tag counts as floating here, unlike rising in AppTest, which needs
                // 999 and up.
                if (main.getChildAt(c).getTag() instanceof Integer)
                    floating++;
            }
            most = Math.max(most, floating);
            ImageView third = quiz.findViewById(R.id.iv_star_third);
            // Three stars count only when the third star is filled while items are floating, that
            // is, at the quiz's end.
            threeStars |= floating > 0 && drawable(third) == R.drawable.ic_star_fill;
        }
        // The peak must be exactly 14: a round counted twice would start a second set and push the
        // peak past it.
        assertEquals(14, most);
        assertTrue(threeStars);
        assertTrue(quiz.isFinishing());
    }

    @Test
    @Config(qualifiers = NARROW)
    public void quizEndsOnANarrowScreen()
    {
        quizEndsWithThreeStarsAndFloatingItemsThenCloses();
    }

    @Test
    public void quitButtonQuitsOnItsSecondTap()
    {
        PlayActivity play = tap(open(0, R.id.btn_learn, LearnListActivity.class), "Green");
        QuizLearnActivity quiz = pageToTheEnd(play);
        // The quiz is reached through the pages first, so the quit button is tested on the screen
        // as a child would meet it.
        assertQuitsOnSecondTap(quiz);
    }
}
