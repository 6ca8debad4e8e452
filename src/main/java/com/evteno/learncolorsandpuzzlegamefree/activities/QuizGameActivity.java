/*
 * Runs a color-matching quiz. Each round names a target color by voice and shows two thumbnails
 * when currentLevel is 0 and four above it, and the child taps the one that matches. onCreate
 * loads the colors, picks the layout, wires the listener classes and posts the first round;
 * prepareRound and prepareLevelRound choose the options, record the target in shownIndices and
 * chain the "next" effect into a spoken color. onChoiceSelected judges each tap and, on a right
 * answer, posts LevelRunnable for the next round; after the last color, ClapCompletionListener
 * launches bubbles whose listeners close the activity. The listeners share this class's
 * package-private fields, and exiting makes them stop once quitting begins.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;
import com.evteno.learncolorsandpuzzlegamefree.views.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuizGameActivity extends AppCompatActivity {
    /**
     * A tap on this view replays the spoken color through ReplayClickListener.
     */
    TextView replayView;
    //Configs
    boolean lowMemory = MainActivity.lowMemory;
    /**
     * These are copied from MainActivity when the activity is created; onCreate measures the
     * display itself when either size is zero or less.
     */
    int screenHeight = MainActivity.screenHeight;
    int screenWidth = MainActivity.screenWidth;
    float density = MainActivity.screenDensity;
    //Array of objects
    ArrayList<ColorItem> colors;
    //Media Variables
    MediaPlayer     voicePlayer;
    /**
     * sfxPlayer is shared by every sound effect, and each user stops and releases the old player
     * before creating the next one.
     */
    MediaPlayer     sfxPlayer;
    /**
     * feedbackPlayer plays the right or wrong answer sound and is released at the start of each
     * judgement.
     */
    MediaPlayer     feedbackPlayer;
    /**
     * thumbWidth and thumbHeight set the decode size: 128 px in low-memory mode, 256 px otherwise;
     * the target picture is decoded at twice this size.
     */
    int             thumbWidth;
    int             thumbHeight;
    Handler         handler;
    RelativeLayout  gameLayout;
    /**
     * choice1 to choice4 are indices into colors, distinct within a round.
     */
    int             choice1;
    int             choice2;
    int             choice3;
    int             choice4;
    /**
     * choices lists the round's color indices by position; thumbnail and result-view tags are
     * positions in this array, not color indices.
     */
    int[]           choices;
    //Options
    CheckableRelativeLayout optionLayout1;
    CheckableRelativeLayout optionLayout2;
    CheckableRelativeLayout optionLayout3;
    CheckableRelativeLayout optionLayout4;
    //Thumbnails
    ImageView       thumbView0;
    ImageView       thumbView1;
    ImageView       thumbView2;
    ImageView       thumbView3;
    ImageView       thumbView4;
    //Results
    ImageView       resultView1;
    ImageView       resultView2;
    ImageView       resultView3;
    ImageView       resultView4;
    //Buttons
    ImageButton quitButton;

    //Constants
    private final String logTag = QuizGameActivity.class.getSimpleName();
    private final String historyKey = "QuizGameActivityHistoryModels";
    /**
     * smallChoiceCount is the option count, and the minimum number of colors, when currentLevel is
     * 0.
     */
    private final int smallChoiceCount = 2;
    /**
     * largeChoiceCount is the option count, and the minimum number of colors, when currentLevel is
     * above 0.
     */
    private final int largeChoiceCount = 4;
    private final int slideBaseDelay = 600;
    private final int defaultDuration = 500;
    /**
     * spawnBubbles creates this many bubbles, and the removal listeners close the activity when
     * the count reaches it.
     */
    private final int bubbleCount = 14;
    private final int smallThumbWidth = 128;
    private final int smallThumbHeight = 128;
    private final int largeThumbWidth = 256;
    private final int largeThumbHeight = 256;


    //Miscellaneous
    boolean         inputEnabled = true;
    /**
     * targetIndex is the index into colors of the color to find; it is -1 while a round is being
     * chosen.
     */
    int             targetIndex = -1;
    /**
     * shownIndices lists the colors already used as targets and grows by one each round; when its
     * size equals the size of colors, no further rounds start.
     */
    List<Integer>   shownIndices;
    boolean         randomizeItems = false;
    boolean         boughtByIaps = false;
    int             currentLevel = 0;
    /**
     * exiting is set on quit, back and destroy; rounds, voices and bubble updates check it and
     * stop.
     */
    boolean         exiting = false;
    /**
     * bubblesFinished counts bubbles removed by a pop or by reaching the top; spawnBubbles resets
     * it.
     */
    int             bubblesFinished = 0;
    boolean bubblesRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // When no list is passed in, the block below builds one.
        colors = (ArrayList<ColorItem>)intent.getSerializableExtra("colors");
        randomizeItems = intent.getBooleanExtra("isRandomizeItems", false);
        currentLevel = intent.getIntExtra("current_level_game", 0);
        boughtByIaps = intent.getBooleanExtra("bought_by_iaps", false);
        // Level 0 needs two colors and higher levels need four.
        int choiceCount = currentLevel > 0 ? largeChoiceCount : smallChoiceCount;

        thumbWidth = lowMemory ? smallThumbWidth : largeThumbWidth;
        thumbHeight = lowMemory ? smallThumbHeight : largeThumbHeight;

        // The fallback reads the display metrics when MainActivity did not supply a usable size.
        if(screenHeight <= 0 || screenWidth <= 0)
        {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            density = getResources().getDisplayMetrics().density;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        // Without a usable list, the code gathers every "Bitmap" item from MainActivity.levels and
        // shuffles them, so the order differs each game.
        if(this.colors == null || this.colors.size() == 0)
        {
            this.colors = new ArrayList<>();

            for(int i = 0; i < MainActivity.levels.size(); i++)
            {
                ColorItem colorInfo = MainActivity.levels.get(i);

                if(colorInfo != null && colorInfo.type != null && colorInfo.type.equals("Bitmap"))
                    this.colors.add(colorInfo);
            }

            Collections.shuffle(this.colors);
        }

        // If there are too few colors for the mode, the activity finishes before any layout is
        // set, and the return keeps the view lookups below from running.
        if(this.colors == null || colors.size() < choiceCount)
        {
            finish();
            return;
        }

        // Levels above 0 use the four-option layout; level 0 uses the easy layout.
        setContentView(currentLevel > 0 ? R.layout.activity_quiz_game : R.layout.activity_quiz_game_easy);

        gameLayout = findViewById(R.id.mainLayout);

        ((ImageView)findViewById(R.id.img_background)).setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                getResources(),
                R.drawable.ic_wall_21,
                thumbWidth,
                thumbHeight));

        replayView = findViewById(R.id.replay);
        replayView.setOnClickListener(new ReplayClickListener(this));

        //Get reference to the option layouts and assign them onClick action
        optionLayout1 = findViewById(R.id.rl1);
        optionLayout1.setOnClickListener(new ChoiceOneClickListener(this));
        //Add options
        optionLayout2 = findViewById(R.id.rl2);
        optionLayout2.setOnClickListener(new ChoiceTwoClickListener(this));
        //Add other Options for Other THE HARD LEVEL
        optionLayout3 = findViewById(R.id.rl3);
        // The third and fourth options are null when the layout has no such views, so their
        // listeners are only attached when they exist.
        if(optionLayout3 != null) {
            optionLayout3.setOnClickListener(new ChoiceThreeClickListener(this));
        }
        optionLayout4 = findViewById(R.id.rl4);
        if(optionLayout4 != null) {
            optionLayout4.setOnClickListener(new ChoiceFourClickListener(this));
        }
        //Thumbnails
        thumbView0 = findViewById(R.id.thumb0);
        thumbView1 = findViewById(R.id.thumb1);
        thumbView2 = findViewById(R.id.thumb2);
        //Other thumbnails for other THE HARD LEVEL
        thumbView3 = findViewById(R.id.thumb3);
        thumbView4 = findViewById(R.id.thumb4);
        //Results Images
        resultView1 = findViewById(R.id.imgResult1);
        resultView2 = findViewById(R.id.imgResult2);
        resultView3 = findViewById(R.id.imgResult3);
        resultView4 = findViewById(R.id.imgResult4);

        quitButton = findViewById(R.id.btn_quitGame);
        quitButton.setOnClickListener(new QuitClickListener(this));
        // The density is passed, so the pivot sits 66 dp from the left edge at the top.
        scaleView(quitButton,0.75f,0.75f,750,density);

        // The same handler field is replaced by onChoiceSelected for later rounds.
        handler = new Handler();

        // The first round is posted rather than run here because the slide-ins read the views'
        // height and width, which are 0 until layout has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(currentLevel > 0)
                    prepareLevelRound(QuizGameActivity.this);
                else
                    prepareRound(QuizGameActivity.this);
            }
        }, 55);

        MainActivity.adCounter++;
    }

    /**
     * Returns a random index in the range [0, maxValue) that is not in usedIndices. A draw that
     * matches any used entry is redrawn, and the scan then restarts from the first entry. For
     * example, with used {2} and maxValue 4, a draw of 2 is retried and 0, 1 or 3 is returned.
     * usedIndices must leave at least one value free, or the loop never ends.
     */
    private static int pickRandomIndex(int[] usedIndices, int maxValue) {
        Random random = new Random();
        int index = random.nextInt(maxValue);

        if (usedIndices != null && usedIndices.length > 0) {
            boolean exists;
            do {
                exists = false;
                for (int used : usedIndices) {
                    if (used == index) {
                        index = random.nextInt(maxValue);
                        exists = true;
                        break;
                    }
                }
            } while (exists);
        }

        return index;
    }

    /**
     * Animates the view's scale. A positive density puts the pivot 66 × density px from the left, on
     * the top edge. Callers pass the screen density, so at density 2.0 that is 132 px. Zero or
     * less keeps the current pivot.
     */
    static void scaleView(View targetView, float toScaleX, float toScaleY, long duration, float density)
    {
        if(density > 0)
        {
            // The pivot is set in pixels, so scaling by the density keeps the same physical spot
            // on every screen.
            targetView.setPivotX(66.0f * density);
            targetView.setPivotY(0.0f);
        }

        targetView.animate()
                .scaleX(toScaleX)
                .scaleY(toScaleY)
                .setDuration(duration)
                .start();

    }

    /**
     * Slides the view into place over durationInMs. Visibility and scale are restored first
     * because the previous correct answer left the thumbnails shrunk to 0 or hidden. With
     * slideFromTop true the view starts one height above its place, since negative Y points up;
     * false starts one height below.
     */
    final void slideInVertical(View targetView, int durationInMs, boolean slideFromTop)
    {
        if(targetView.getVisibility() != View.VISIBLE)
            targetView.setVisibility(View.VISIBLE);
        if(targetView.getScaleX() != 1.0f)
            targetView.setScaleX(1.0f);
        if(targetView.getScaleY() != 1.0f)
            targetView.setScaleY(1.0f);

        // TranslateAnimation deltas are relative to where the view is laid out, so the view ends
        // exactly at its place.
        final TranslateAnimation animation = new TranslateAnimation(
                0f, // fromXDelta
                0f, // toXDelta
                slideFromTop ? -targetView.getHeight() : targetView.getHeight(), // fromYDelta
                0f); // toYDelta
        animation.setDuration(durationInMs);
        animation.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
        targetView.startAnimation(animation);

        // This listener's callbacks are empty, so unlike slideInHorizontal this slide leaves
        // inputEnabled alone.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Slides the view in sideways over durationInMs, from one width to the right when
     * slideFromRight is true and from the left otherwise. Visibility and scale are restored first,
     * as in slideInVertical. Taps are blocked while the slide runs: inputEnabled turns false when
     * it starts and true when it ends.
     */
    final void slideInHorizontal(View targetView, int durationInMs, boolean slideFromRight)
    {
        if(targetView.getVisibility() != View.VISIBLE)
            targetView.setVisibility(View.VISIBLE);
        if(targetView.getScaleX() != 1.0f)
            targetView.setScaleX(1.0f);
        if(targetView.getScaleY() != 1.0f)
            targetView.setScaleY(1.0f);

        final TranslateAnimation animation = new TranslateAnimation(
                slideFromRight ? targetView.getWidth() : -targetView.getWidth(), // fromXDelta
                0f, // toXDelta
                0f, // fromYDelta
                0f); // toYDelta
        animation.setDuration(durationInMs);
        targetView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                QuizGameActivity.this.inputEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                QuizGameActivity.this.inputEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Moves the view down by distancePx and left by a quarter of it over 500 ms.
     * TranslateUpdateListener applies the values as pixels.
     */
    static void slideAwayView(QuizGameActivity activity, final View targetView, final float distancePx)
    {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, distancePx);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new TranslateUpdateListener(activity, targetView));
        valueAnimator.start();
    }

    /**
     * Launches bubbleCount celebration buttons, rockets or balloons, in the container. Each button
     * starts below the screen at a random x and rises to translationY -300, driven by a
     * ValueAnimator and a BubbleUpdateListener; tapping it pops it through BubbleClickListener.
     * bubblesFinished is reset so that the fourteenth removal closes the activity.
     */
    static void spawnBubbles(final QuizGameActivity activity,
                             final boolean isRocket,
                             final RelativeLayout container)
    {
        activity.bubblesRunning = true;
        activity.bubblesFinished = 0;
        int width = activity.screenWidth;
        int height = activity.screenHeight;

        Drawable bubbleImage = null;

        for (int i = 0; i < activity.bubbleCount; i++) {

            ImageButton bubbleHolder = new ImageButton(activity);
            // Tags from 999 up mark the bubbles for removal in onDestroy()
            bubbleHolder.setTag(999 + i);

            // The five drawings repeat in turn: bubbles 0, 5 and 10 use the first one, bubbles 1,
            // 6 and 11 the second, and so on.
            switch (i % 5) {
                case 0:
                    bubbleImage = isRocket ? ContextCompat.getDrawable(activity, R.drawable.bg_selected_rocket_1)
                            : ContextCompat.getDrawable(activity, R.drawable.bg_selected_bubble_1);
                    break;

                case 1:
                    bubbleImage = isRocket ? ContextCompat.getDrawable(activity,R.drawable.bg_selected_rocket_2)
                    : ContextCompat.getDrawable(activity,R.drawable.bg_selected_bubble_2);
                    break;

                case 2:
                    bubbleImage = isRocket ? ContextCompat.getDrawable(activity,R.drawable.bg_selected_rocket_3)
                    : ContextCompat.getDrawable(activity,R.drawable.bg_selected_bubble_3);
                    break;

                case 3:
                    bubbleImage = isRocket ? ContextCompat.getDrawable(activity,R.drawable.bg_selected_rocket_4)
                    : ContextCompat.getDrawable(activity,R.drawable.bg_selected_bubble_4);
                    break;

                case 4:
                    bubbleImage = isRocket ? ContextCompat.getDrawable(activity,R.drawable.bg_selected_rocket_5)
                    : ContextCompat.getDrawable(activity,R.drawable.bg_selected_bubble_5);
                    break;
            }

            bubbleHolder.setImageDrawable(bubbleImage);
            bubbleHolder.setOnClickListener(new BubbleClickListener(activity, isRocket, bubbleHolder));
            bubbleHolder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The size comes from the screen height: at 1080 px each button is 180 px wide and 360
            // px tall.
            bubbleHolder.setLayoutParams(new ViewGroup.LayoutParams(activity.screenHeight / 6,
                    activity.screenHeight / 3));
            container.addView(bubbleHolder);

            bubbleHolder.setBackgroundColor(Color.TRANSPARENT);

            // The horizontal start falls in [256, width - 256); on a screen 1280 px wide that is
            // 256..1023. A screen 512 px wide or narrower keeps a quarter on each side instead.
            int    margin = width > 512 ? 256 : width / 4;
            int    finalX = new Random().nextInt(width - 2 * margin) + margin;
            // Each bubble rises for 4000 to 12999 ms, so the bubbles reach the top at different
            // times.
            final  int  duration = new Random().nextInt(9000) + 4000;

            bubbleHolder.setTranslationX(finalX);
            // Starting at translationY equal to the screen height places the bubble just below the
            // visible area.
            bubbleHolder.setTranslationY(height);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(height, -300.0f);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(duration);
            // A start delay of 0 to 1999 ms staggers the launches.
            valueAnimator.setStartDelay(new Random().nextInt(2000));
            valueAnimator.addUpdateListener(new BubbleUpdateListener(
                    activity,
                    bubbleHolder));
            valueAnimator.start();
        }
    }

    /**
     * Pauses any playing effect and sets exiting before leaving, so completion listeners that fire
     * afterwards start no new sounds or rounds.
     */
    @Override
    public void onBackPressed()
    {
        if(sfxPlayer != null && sfxPlayer.isPlaying())
            sfxPlayer.pause();

        exiting = true;
        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        // exiting is set first so that animator and player callbacks arriving during teardown
        // return at once.
        exiting = true;

        if(voicePlayer != null)
        {
            voicePlayer.stop();
            voicePlayer.reset();
            voicePlayer.release();
            voicePlayer = null;
        }

        if(feedbackPlayer != null)
        {
            feedbackPlayer.stop();
            feedbackPlayer.reset();
            feedbackPlayer.release();
            feedbackPlayer = null;
        }

        if(sfxPlayer != null)
        {
            sfxPlayer.stop();
            sfxPlayer.reset();
            sfxPlayer.release();
            sfxPlayer = null;
        }

        if(thumbView0 != null)
        {
            // The cast assumes a BitmapDrawable, which setImageBitmap produces. The callback is
            // detached and the field cleared only when the bitmap is not yet recycled.
            if(thumbView0.getDrawable() != null && !((BitmapDrawable)thumbView0.getDrawable()).getBitmap().isRecycled())
            {
                thumbView0.getDrawable().setCallback(null);
                thumbView0 = null;
            }
        }

        if(thumbView1 != null)
        {
            if(thumbView1.getDrawable() != null && !((BitmapDrawable)thumbView1.getDrawable()).getBitmap().isRecycled())
            {
                thumbView1.getDrawable().setCallback(null);
                thumbView1 = null;
            }
        }

        if(thumbView2 != null)
        {
            if(thumbView2.getDrawable() != null && !((BitmapDrawable)thumbView2.getDrawable()).getBitmap().isRecycled())
            {
                thumbView2.getDrawable().setCallback(null);
                thumbView2 = null;
            }
        }

        if(thumbView3 != null)
        {
            if(thumbView3.getDrawable() != null && !((BitmapDrawable)thumbView3.getDrawable()).getBitmap().isRecycled())
            {
                thumbView3.getDrawable().setCallback(null);
                thumbView3 = null;
            }
        }

        if(thumbView4 != null)
        {
            if(thumbView4.getDrawable() != null && !((BitmapDrawable)thumbView4.getDrawable()).getBitmap().isRecycled())
            {
                thumbView4.getDrawable().setCallback(null);
                thumbView4 = null;
            }
        }

        if(resultView1 != null)
        {
            if(resultView1.getDrawable() != null && !((BitmapDrawable)resultView1.getDrawable()).getBitmap().isRecycled())
            {
                resultView1.getDrawable().setCallback(null);
                resultView1 = null;
            }
        }

        if(resultView2 != null)
        {
            if(resultView2.getDrawable() != null && !((BitmapDrawable)resultView2.getDrawable()).getBitmap().isRecycled())
            {
                resultView2.getDrawable().setCallback(null);
                resultView2 = null;
            }
        }

        if(resultView3 != null)
        {
            if(resultView3.getDrawable() != null && !((BitmapDrawable)resultView3.getDrawable()).getBitmap().isRecycled())
            {
                resultView3.getDrawable().setCallback(null);
                resultView3 = null;
            }
        }

        if(resultView4 != null)
        {
            if(resultView4.getDrawable() != null && !((BitmapDrawable)resultView4.getDrawable()).getBitmap().isRecycled())
            {
                resultView4.getDrawable().setCallback(null);
                resultView4 = null;
            }
        }

        if(gameLayout != null)
        {
            // The loop walks backwards because removeView shifts every later child down one index.
            for(int i = gameLayout.getChildCount() - 1; i >= 0; i--)
            {
                View v = gameLayout.getChildAt(i);

                // Bubbles carry Integer tags of 999 and up, while thumbnail and result tags are
                // positions from 0 to 3, so only the bubbles match here.
                if(v != null && v.getTag() != null && v.getTag().getClass() == Integer.class && (int)v.getTag() >= 999)
                {
                    v.clearAnimation();
                    gameLayout.removeView(v);
                }
            }
        }

        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fullscreen is applied again on every resume, because returning to the activity can bring
        // the system bars back.
        MainActivity.setFullscreen(this);
    }

    /**
     * Prepares one four-choice round. It picks four distinct colors and makes the first one not
     * yet shown the target, or swaps in an unshown color when all four were shown before. The four
     * colors go into random slots, each thumbnail and result view is tagged with its position in
     * choices, and the "next" effect plays before ColorVoiceListenerB speaks the target. It does
     * nothing when exiting, when there are fewer than four colors or when every color has already
     * been a target.
     */
    static void prepareLevelRound(final QuizGameActivity activity)
    {
        if(activity.exiting)
            return;

        // targetIndex is reset to -1 so that a round with no unshown choice can be detected below.
        activity.targetIndex = -1;

        int colorCount = activity.colors.size();

        if(activity.shownIndices == null)
            activity.shownIndices = new ArrayList<>();

        // Once shownIndices covers every color, the game has no rounds left and this returns
        // without changing the screen.
        if(colorCount < activity.largeChoiceCount || activity.shownIndices.size() == colorCount)
            return;

        activity.choice1 = pickRandomIndex(null, colorCount);
        activity.choice2 = pickRandomIndex(new int[]{activity.choice1}, colorCount);
        activity.choice3 = pickRandomIndex(new int[]{activity.choice1, activity.choice2}, colorCount);
        activity.choice4 = pickRandomIndex(new int[]{activity.choice1, activity.choice2, activity.choice3}, colorCount);
        // The first round's target is drawn from positions 0 to 2, so it is always one of choice1
        // to choice3.
        activity.choices = new int[] { activity.choice1, activity.choice2, activity.choice3, activity.choice4 };

        // The first choice in order that has never been a target becomes the target.
        if(activity.shownIndices.size() > 0)
        {
            if(!activity.shownIndices.contains(activity.choice1))
                activity.targetIndex = activity.choice1;
            else if(!activity.shownIndices.contains(activity.choice2))
                activity.targetIndex = activity.choice2;
            else if(!activity.shownIndices.contains(activity.choice3))
                activity.targetIndex = activity.choice3;
            else if(!activity.shownIndices.contains(activity.choice4))
                activity.targetIndex = activity.choice4;
        }
        else
        {
            activity.targetIndex = activity.choices[pickRandomIndex(null, 3)];
        }

        // All four choices were targets before, so choice4 is swapped for a color never shown.
        // choice1 to choice3 are all in shownIndices, so the four stay distinct. The draw ends
        // because shownIndices is still smaller than colorCount.
        if(activity.targetIndex < 0)
        {
            // shownIndices is copied into an int array because pickRandomIndex takes one.
            int[] usedIndices = new int[activity.shownIndices.size()];

            for(int i = 0; i < activity.shownIndices.size(); i++)
            {
                usedIndices[i] = activity.shownIndices.get(i);
            }

            activity.choice4 = pickRandomIndex(usedIndices, colorCount);
            activity.choices = new int[] { activity.choice1, activity.choice2, activity.choice3, activity.choice4 };
            activity.targetIndex = activity.choice4;
        }

        activity.shownIndices.add(activity.targetIndex);

        // thumb1 to thumb4 form a random ordering of 0 to 3; slot k shows choices[thumbk] and is
        // tagged thumbk. For example, thumb1 = 2 puts choices[2] in slot 1 with tag 2.
        int thumb1 = pickRandomIndex(null, 4);
        int thumb2 = pickRandomIndex(new int[] { thumb1 }, 4);
        int thumb3 = pickRandomIndex(new int[] { thumb1, thumb2 }, 4);
        int thumb4 = pickRandomIndex(new int[] { thumb1, thumb2, thumb3 }, 4);

        ColorItem color1 = activity.colors.get(activity.choices[thumb1]);

        if(color1 != null)
        {
            if(activity.thumbView1 != null)
            {
                activity.thumbView1.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        color1.imageResId,
                        activity.thumbWidth,
                        activity.thumbHeight));

                activity.thumbView1.setTag(thumb1);

                // Each slot slides in from its own side, for 600 to 1199 ms: slot 1 from the left,
                // slot 2 from above, slot 3 from below and slot 4 from the right.
                activity.slideInHorizontal(
                        activity.thumbView1,
                        new Random().nextInt(600) + 600,
                        false);
            }

            // The result view takes the same tag as its thumbnail, so onChoiceSelected can find
            // the mark for a tapped position.
            if(activity.resultView1 != null)
                activity.resultView1.setTag(thumb1);
        }

        ColorItem color2 = activity.colors.get(activity.choices[thumb2]);

        if(color2 != null)
        {
            if(activity.thumbView2 != null)
            {
                activity.thumbView2.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        color2.imageResId,
                        activity.thumbWidth,
                        activity.thumbHeight));

                activity.thumbView2.setTag(thumb2);

                activity.slideInVertical(activity.thumbView2,
                        new Random().nextInt(600) + 600,
                        true);
            }

            if(activity.resultView2 != null)
                activity.resultView2.setTag(thumb2);
        }

        ColorItem color3 = activity.colors.get(activity.choices[thumb3]);

        if(color3 != null)
        {
            if(activity.thumbView3 != null)
            {
                activity.thumbView3.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        color3.imageResId,
                        activity.thumbWidth,
                        activity.thumbHeight));

                activity.thumbView3.setTag(thumb3);

                activity.slideInVertical(
                        activity.thumbView3,
                        new Random().nextInt(600) + 600,
                        false);
            }

            if(activity.resultView3 != null)
                activity.resultView3.setTag(thumb3);
        }

        ColorItem color4 = activity.colors.get(activity.choices[thumb4]);

        if(color4 != null)
        {
            if(activity.thumbView4 != null)
            {
                activity.thumbView4.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        color4.imageResId,
                        activity.thumbWidth,
                        activity.thumbHeight));

                activity.thumbView4.setTag(thumb4);

                activity.slideInHorizontal(
                        activity.thumbView4,
                        new Random().nextInt(600) + 600,
                        true);
            }

            if(activity.resultView4 != null)
                activity.resultView4.setTag(thumb4);
        }

        ColorItem targetColor = activity.colors.get(activity.targetIndex);

        if(!activity.exiting && targetColor != null)
        {
            if(activity.sfxPlayer != null)
            {
                activity.sfxPlayer.stop();
                activity.sfxPlayer.release();
                activity.sfxPlayer = null;
            }

            // The "next" effect plays first, and its completion triggers ColorVoiceListenerB to
            // say the target color.
            activity.sfxPlayer = MediaPlayer.create(activity, R.raw.effect_next);

            if(activity.sfxPlayer != null)
            {
                activity.sfxPlayer.start();

                activity
                    .sfxPlayer
                    .setOnCompletionListener(new ColorVoiceListenerB(activity, targetColor));
            }

            if(activity.thumbView0 != null)
            {
                // The target picture is decoded at double size and kept invisible until a right
                // answer grows it into view.
                activity.thumbView0.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        targetColor.imageResId,
                        activity.thumbWidth * 2,
                        activity.thumbHeight * 2));

                activity.thumbView0.setVisibility(View.INVISIBLE);
            }
        }

        // Marks from the last round are hidden.
        if(activity.resultView1 != null)
            activity.resultView1.setVisibility(View.INVISIBLE);
        if(activity.resultView2 != null)
            activity.resultView2.setVisibility(View.INVISIBLE);
        if(activity.resultView3 != null)
            activity.resultView3.setVisibility(View.INVISIBLE);
        if(activity.resultView4 != null)
            activity.resultView4.setVisibility(View.INVISIBLE);

        // The options are unchecked and enabled again, since a right answer disabled them.
        if(activity.optionLayout1 != null)
        {
            activity.optionLayout1.setChecked(false);
            activity.optionLayout1.setEnabled(true);
        }

        if(activity.optionLayout2 != null)
        {
            activity.optionLayout2.setChecked(false);
            activity.optionLayout2.setEnabled(true);
        }

        if(activity.optionLayout3 != null)
        {
            activity.optionLayout3.setChecked(false);
            activity.optionLayout3.setEnabled(true);
        }

        if(activity.optionLayout4 != null)
        {
            activity.optionLayout4.setChecked(false);
            activity.optionLayout4.setEnabled(true);
        }
    }

    /**
     * Prepares one two-choice round, the same way as prepareLevelRound but with two colors and
     * ColorVoiceListenerA. It does nothing when exiting, when there are fewer than two colors or
     * when every color has been a target.
     */
    static void prepareRound(final QuizGameActivity activity)
    {
        if(activity.exiting)
            return;

        activity.targetIndex = -1;

        int colorCount = activity.colors.size();

        if(activity.shownIndices == null)
            activity.shownIndices = new ArrayList<>();

        // When every color has been shown, the game is over and no new round begins.
        if(colorCount < activity.smallChoiceCount || activity.shownIndices.size() == colorCount)
            return;

        activity.choice1 = pickRandomIndex(null, colorCount);
        activity.choice2 = pickRandomIndex(new int[]{activity.choice1}, colorCount);
        // choice1 and choice2 are distinct color indices.
        activity.choices = new int[]{activity.choice1, activity.choice2};

        if(activity.shownIndices.size() > 0)
        {
            if(!activity.shownIndices.contains(activity.choice1))
                activity.targetIndex = activity.choice1;
            else if(!activity.shownIndices.contains(activity.choice2))
                activity.targetIndex = activity.choice2;
        }
        else
        {
            // pickRandomIndex(null, 1) always returns 0, so the first round's target is choice1.
            activity.targetIndex = activity.choices[pickRandomIndex(null, 1)];
        }

        // If both choices were targets before, choice2 is replaced by a color never shown. choice1
        // is in shownIndices, so the two stay distinct, and the draw ends because shownIndices is
        // still smaller than colorCount.
        if(activity.targetIndex < 0)
        {
            int[] usedIndices = new int[activity.shownIndices.size()];

            for(int i = 0; i < activity.shownIndices.size(); i++)
            {
                usedIndices[i] = activity.shownIndices.get(i);
            }

            activity.choice2 = pickRandomIndex(usedIndices, colorCount);
            activity.choices = new int[] { activity.choice1, activity.choice2 };
            activity.targetIndex = activity.choice2;
        }

        // The target is recorded before display, so the check that ends the game counts this
        // round.
        activity.shownIndices.add(activity.targetIndex);

        // thumb1 and thumb2 are 0 and 1 in random order, which decides which choice appears in the
        // first slot.
        int thumb1 = pickRandomIndex(null, 2);
        int thumb2 = pickRandomIndex(new int[] { thumb1 }, 2);

        ColorItem color1 = activity.colors.get(activity.choices[thumb1]);

        if(color1 != null)
        {
            if(activity.thumbView1 != null)
            {
                activity.thumbView1.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        color1.imageResId,
                        activity.thumbWidth,
                        activity.thumbHeight));

                activity.thumbView1.setTag(thumb1);

                // Slot 1 slides in from the left and slot 2 from above, each over 600 to 1199 ms.
                activity.slideInHorizontal(
                        activity.thumbView1,
                        new Random().nextInt(600) + 600,
                        false);
            }

            // Result tags mirror the thumbnail tags, so a wrong tap flashes the mark beside the
            // tapped picture.
            if(activity.resultView1 != null)
                activity.resultView1.setTag(thumb1);
        }

        ColorItem color2 = activity.colors.get(activity.choices[thumb2]);

        if(color2 != null)
        {
            if(activity.thumbView2 != null)
            {
                activity.thumbView2.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        color2.imageResId,
                        activity.thumbWidth,
                        activity.thumbHeight));

                activity.thumbView2.setTag(thumb2);

                activity.slideInVertical(activity.thumbView2,
                        new Random().nextInt(600) + 600,
                        true);
            }

            if(activity.resultView2 != null)
                activity.resultView2.setTag(thumb2);
        }

        ColorItem targetColor = activity.colors.get(activity.targetIndex);

        if(!activity.exiting && targetColor != null)
        {
            if(activity.sfxPlayer != null)
            {
                activity.sfxPlayer.stop();
                activity.sfxPlayer.release();
                activity.sfxPlayer = null;
            }

            // Its completion hands over to ColorVoiceListenerA, which says the target color.
            activity.sfxPlayer = MediaPlayer.create(activity, R.raw.effect_next);

            if(activity.sfxPlayer != null)
            {
                activity.sfxPlayer.start();
                activity
                    .sfxPlayer
                    .setOnCompletionListener(new ColorVoiceListenerA(activity, targetColor));
            }

            if(activity.thumbView0 != null)
            {
                // The target picture is decoded at double the thumbnail size and kept invisible
                // until it is revealed.
                activity.thumbView0.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(
                        activity.getResources(),
                        targetColor.imageResId,
                        activity.thumbWidth * 2,
                        activity.thumbHeight * 2));

                activity.thumbView0.setVisibility(View.INVISIBLE);
            }
        }

        if(activity.resultView1 != null)
            activity.resultView1.setVisibility(View.INVISIBLE);
        if(activity.resultView2 != null)
            activity.resultView2.setVisibility(View.INVISIBLE);
        if(activity.optionLayout1 != null)
        {
            activity.optionLayout1.setChecked(false);
            activity.optionLayout1.setEnabled(true);
        }

        if(activity.optionLayout2 != null)
        {
            activity.optionLayout2.setChecked(false);
            activity.optionLayout2.setEnabled(true);
        }
    }

    /**
     * Judges a tap. thumbIndex is the tapped thumbnail's tag, a position in choices; slotNumber
     * is the tapped slot, 1 to 4. A right answer zooms in the target picture, plays a chime and
     * schedules the next round. A wrong one flashes a mark on the matching result view.
     */
    static void onChoiceSelected(final QuizGameActivity activity, final int thumbIndex, final int slotNumber)
    {
        // Any earlier feedback sound is released so that quick taps do not stack players.
        if(activity.feedbackPlayer != null)
        {
            activity.feedbackPlayer.stop();
            activity.feedbackPlayer.reset();
            activity.feedbackPlayer.release();
            activity.feedbackPlayer = null;
        }

        if(activity.resultView1 != null)
            activity.resultView1.setVisibility(View.INVISIBLE);
        if(activity.resultView2 != null)
            activity.resultView2.setVisibility(View.INVISIBLE);
        if(activity.resultView3 != null)
            activity.resultView3.setVisibility(View.INVISIBLE);
        if(activity.resultView4 != null)
            activity.resultView4.setVisibility(View.INVISIBLE);

        // A thumbIndex outside choices is ignored.
        if(activity.choices == null || activity.choices.length <= thumbIndex)
            return;

        // The tapped position's color index is compared with targetIndex.
        if(activity.targetIndex == activity.choices[thumbIndex])
        {
            if(activity.thumbView0 != null)
            {
                // The tapped thumbnail is hidden, because the target picture grows in its place,
                // and the others shrink away.
                if(activity.thumbView1 != null)
                    shrinkUnlessTagged(activity.thumbView1, thumbIndex);
                if(activity.thumbView2 != null)
                    shrinkUnlessTagged(activity.thumbView2, thumbIndex);
                if(activity.thumbView3 != null)
                    shrinkUnlessTagged(activity.thumbView3, thumbIndex);
                if(activity.thumbView4 != null)
                    shrinkUnlessTagged(activity.thumbView4, thumbIndex);

                ImageView answerView = activity.thumbView0;

                if(answerView != null && answerView.getVisibility() != View.VISIBLE)
                    answerView.setVisibility(View.VISIBLE);
                if(answerView != null)
                {
                    // The answer picture starts at half size and grows to full size.
                    answerView.setScaleX(0.5f);
                    answerView.setScaleY(0.5f);
                }

                // Grow the big picture out of the chosen option's corner
                float pivotX = activity.screenWidth * ((slotNumber - 1) % 2);
                // For slots 1 to 4, (slot - 1) % 2 selects the left or right edge and (slot - 1) /
                // 2 the top or bottom: slot 2 gives the top-right corner (width, 0) and slot 3 the
                // bottom-left corner (0, height).
                float pivotY = activity.screenHeight * ((slotNumber - 1) / 2);

                // With two stacked options the pivot is centered horizontally, and slot / 2 gives
                // the top edge for slot 1 and the bottom edge for slot 2.
                if(activity.currentLevel == 0)
                {
                    pivotX = activity.screenWidth / 2;
                    pivotY = activity.screenHeight * (slotNumber / 2);
                }

                if(answerView != null)
                {
                    answerView.setPivotX(pivotX);
                    answerView.setPivotY(pivotY);

                    answerView
                            .animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(1200)
                            .setInterpolator(new AnticipateOvershootInterpolator())
                            .setListener(new SlideAnimatorListener(activity, answerView))
                            .start();
                }
            }

            activity.feedbackPlayer = MediaPlayer.create(activity, R.raw.effect_ting_ting);
            // ClapCompletionListener runs when the chime ends; it repeats the color and, after the
            // last round, starts the celebration.
            activity.feedbackPlayer.setOnCompletionListener(new ClapCompletionListener(activity));
            activity.feedbackPlayer.start();

            // The options stay disabled until the next round's preparation enables them again,
            // which blocks a second answer.
            if(activity.optionLayout1 != null)
                activity.optionLayout1.setEnabled(false);
            if(activity.optionLayout2 != null)
                activity.optionLayout2.setEnabled(false);
            if(activity.optionLayout3 != null)
                activity.optionLayout3.setEnabled(false);
            if(activity.optionLayout4 != null)
                activity.optionLayout4.setEnabled(false);

            // The next round waits 3000 ms, or 6000 ms once every color has been shown. In that
            // case the round methods return at once, so the celebration bubbles remain on screen.
            activity.handler = new Handler();
            activity.handler.postDelayed(
                    new LevelRunnable(activity),
                    activity.colors != null && activity.shownIndices != null && activity.shownIndices.size() != activity.colors.size()
                            ? 3000
                            : 6000);

            return;
        }

        activity.feedbackPlayer = MediaPlayer.create(activity, R.raw.effect_wrong6);
        activity.feedbackPlayer.start();

        ImageView wrongView = null;

        // This finds the result view tagged with the tapped position; unboxing assumes every
        // result view was tagged by the round setup.
        if(activity.resultView1 != null && (int)activity.resultView1.getTag() == thumbIndex)
            wrongView = activity.resultView1;
        else if(activity.resultView2 != null && (int)activity.resultView2.getTag() == thumbIndex)
            wrongView = activity.resultView2;
        else if(activity.resultView3 != null && (int)activity.resultView3.getTag() == thumbIndex)
            wrongView = activity.resultView3;
        else if(activity.resultView4 != null && (int)activity.resultView4.getTag() == thumbIndex)
            wrongView = activity.resultView4;

        if(wrongView != null)
        {
            wrongView.setImageResource(R.drawable.ic_wrong);
            wrongView.setVisibility(View.VISIBLE);

            // The mark fades from 1.0 to 0.1 while growing, then WrongFadeEndListener hides and
            // resets it.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.1f);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new WrongFadeUpdateListener(activity, wrongView));
            valueAnimator.addListener(new WrongFadeEndListener(activity, wrongView));
            valueAnimator.start();
        }
    }

    /**
     * Hides the view tagged tappedTag and shrinks every other one to 0 in 600 ms. The tag must
     * hold an Integer; unboxing a missing tag throws NullPointerException.
     */
    private static void shrinkUnlessTagged(final View v, final int tappedTag)
    {
        if(v != null)
        {
            if((int)v.getTag() != tappedTag)
            {
                v.animate()
                        .scaleX(0.0f)
                        .scaleY(0.0f)
                        .setDuration(600)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
            else
            {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }
}
