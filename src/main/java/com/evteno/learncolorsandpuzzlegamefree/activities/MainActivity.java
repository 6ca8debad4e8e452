/*
 * onCreate records the screen size, density and low-RAM flag in public static fields, then routes
 * all seven menu buttons to onClick. onClick builds an Intent for the tapped button and adds the
 * extras that screen expects. It always adds current_level_game from the radio group before
 * starting the screen. Fullscreen mode is applied on create and again on every resume, and the two
 * list helpers only forward to LearnListActivity.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import java.util.ArrayList;
import java.util.Random;

/**
 * The menu that SplashActivity opens: one button for each screen and an easy / hard choice passed on
 * as current_level_game. It also holds what every screen shares: the screen size, the level list and
 * the history lists.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Taken from the display metrics in pixels, and rewritten each time the menu is created.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Pixels per dp, e.g. 2.0 on a screen where 1 dp is 2 px.
     */
    public static float screenDensity;
    public static boolean lowMemory;
    /** Filled by SplashActivity; every game picks its entries from it. */
    public static ArrayList<ColorItem> levels;
    public static int adCounter;
    /**
     * Set true once onCreate has run; nothing here sets it back to false.
     */
    public static boolean menuCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFullscreen(this);
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        // isLowRamDevice reports the system's own low-RAM classification, not how much memory is
        // free at the moment.
        lowMemory = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
        menuCreated = true;

        // Every id listed here must reach a branch in onClick; any id not matched earlier falls
        // through to the sorting game.
        int[] buttons = {R.id.btn_learn, R.id.btn_memory, R.id.btn_matching, R.id.btn_quiz, R.id.btn_guessing,
                R.id.btn_pattern, R.id.btn_sorting};
        for (int id : buttons)
        {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        int id = v.getId();
        if (id == R.id.btn_learn)
        {
            intent = new Intent(this, LearnListActivity.class);
            // nextInt(5) gives 0 to 4, so the transformer extra is a random value from 10 to 14
            // and the learn screen may get a different page effect each time.
            intent.putExtra("transformer", 10 + new Random().nextInt(5));
        }
        else if (id == R.id.btn_memory || id == R.id.btn_matching)
        {
            intent = new Intent(this, SubListGameActivity.class);
            // The memory and matching buttons open the same list screen, and id_sub_list_game
            // tells it which one: 0 for memory, 1 for matching.
            intent.putExtra("id_sub_list_game", id == R.id.btn_memory ? 0 : 1);
        }
        else if (id == R.id.btn_quiz)
            intent = new Intent(this, QuizGameActivity.class);
        else if (id == R.id.btn_guessing)
            intent = new Intent(this, GuessingGameActivity.class);
        else if (id == R.id.btn_pattern)
            intent = new Intent(this, PatternGameActivity.class);
        else
            intent = new Intent(this, SortingGameActivity.class);
        // Hard gives 1. Easy gives 0, and so does the case where no button is checked, since
        // getCheckedRadioButtonId then returns -1.
        int level = ((RadioGroup) findViewById(R.id.rg_level)).getCheckedRadioButtonId() == R.id.rb_hard ? 1 : 0;
        intent.putExtra("current_level_game", level);
        startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Applied again on every resume, so the bars are hidden again after returning from a game
        // or from another app.
        setFullscreen(this);
    }

    /** Hides the status and navigation bars so the games use the whole screen. */
    public static void setFullscreen(Activity activity)
    {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The history lists are kept as LearnListActivity keeps its own. */
    public static ArrayList<Integer> loadIntList(Context c, String key)
    {
        return LearnListActivity.loadIntList(c, key);
    }

    public static void saveIntList(Context c, String key, ArrayList<Integer> list)
    {
        // Pair with loadIntList under the same key; both go through LearnListActivity, so lists
        // are written and read in one format.
        LearnListActivity.saveIntList(c, key, list);
    }
}
