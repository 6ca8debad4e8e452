/*
 * Drives the app through its real screens under Robolectric, the way a child would reach them.
 * Before each test it starts the splash, runs the clock past the splash's delay, and builds the
 * menu from the intent the splash sent. Subclasses then call open to pick a level and follow a
 * menu button. They call start to build whatever activity the current screen asked for next, so
 * every screen is reached through the intent the app itself sends. idle and play advance only the
 * main looper's clock, so delayed steps run only when a test asks for them.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.activities.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a child does: the splash, then the menu, then the screen a button opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    /** A screen only 480 px wide: 640 dp at low density. The celebrations still rise within it. */
    protected static final String NARROW = "w640dp-h360dp-land-ldpi";

    protected MainActivity menu;

    @Before
    public void startApp()
    {
        // Every media source reports a 200 ms length with no delay. Sounds the screens wait on
        // therefore finish within the idle times these tests use.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time lets the splash's delayed step send its intent; start fails
        // its assertNotNull if nothing was sent.
        idle(1000);
        menu = start(splash, MainActivity.class);
    }

    /** Lets the main looper's clock run on, so delayed steps, animations and sounds finish. */
    protected static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the clock run on frame by frame: a single idle may run a step that was due midway only at
     * its end, and animations move with each frame.
     */
    protected static void play(long millis)
    {
        // A millis that is not a multiple of 16 rounds up. For example, play(600) runs 38 idles,
        // 608 ms in all.
        for (long time = 0; time < millis; time += 16)
        {
            idle(16);
        }
    }

    /** Starts the activity that from asked for last, with that intent, and checks it is the one expected. */
    protected static <T extends Activity> T start(Activity from, Class<T> type)
    {
        // getNextStartedActivity takes the intent off the recorded queue, so calling start twice
        // for one launch finds nothing the second time.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rockets or bubbles of the celebration on the screen's mainLayout: their tags are 999 and up. */
    protected static int rising(Activity screen)
    {
        ViewGroup layout = screen.findViewById(R.id.mainLayout);
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            Object tag = layout.getChildAt(i).getTag();
            // Children with no tag, a non-Integer tag or a tag below 999 are not counted, so the
            // screen's own tagged views stay out of the total.
            if (tag instanceof Integer && (Integer) tag >= 999)
            {
                count++;
            }
        }
        return count;
    }

    /** Taps btn_quitGame twice: the first tap leaves the screen open, the second closes it. */
    protected static void assertQuitsOnSecondTap(Activity screen)
    {
        View quit = screen.findViewById(R.id.btn_quitGame);
        quit.performClick();
        play(600);
        // No idle follows the second tap, so the screen must start finishing inside the click
        // itself.
        assertFalse(screen.isFinishing());
        quit.performClick();
        assertTrue(screen.isFinishing());
    }

    /** Picks the level on the menu and taps one of its buttons, returning the screen it opens. */
    protected <T extends Activity> T open(int level, int button, Class<T> type)
    {
        // Any level other than 0 selects the hard button.
        menu.findViewById(level == 0 ? R.id.rb_easy : R.id.rb_hard).performClick();
        menu.findViewById(button).performClick();
        return start(menu, type);
    }
}
