/*
 * Runs a quiz screen that fills a grid with one item whose colorName matches typeName plus wrong
 * items of the same type, all drawn from the shared MainActivity.levels list. Each onAnimationDone
 * callback from the QuizLearnAdapter either picks the next grid size and reloads the round, or
 * ends the phase. Ending a phase slides in the quiz images and starts a callback chain: star board
 * pop, star flip, board exit, a 2 s guide, then the next round. All sounds share one MediaPlayer
 * field, and each new sound stops and releases the previous one first. The finished flag, set on
 * back press and destroy, is checked by nearly every delayed callback so the chain stops once the
 * screen closes.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.adapters.QuizLearnAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Drives one session in two phases, "Bitmap" then "Thing". A round ends when onAnimationDone is
 * called. The Bitmap phase ends by sliding in the quiz images, showing the first star filled and
 * flipping in the second. The Thing phase ends by filling the third star and launching the
 * floating items, and the activity finishes once all of them are removed.
 */
public class QuizLearnActivity extends AppCompatActivity implements QuizLearnAdapter.OnAnimationDoneListener {
    /**
     * Number of floating items launched at the very end and also the removal count that finishes
     * the activity; the items get tags 999 to 1012, which onDestroy looks for.
     */
    private final int floatingItemCount = 14;
    RelativeLayout mainLayout;
    TextView typeLabel;
    TextView subTypeLabel;
    TextView titleLabel;
    TextView replayLabel;
    ImageButton quitButton;
    ImageView leftQuizImage;
    ImageView rightQuizImage;
    MediaPlayer player;
    LinearLayout guideLayout;
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which returns null for a
     * missing extra, so the code null-checks typeName and subTypeName before use.
     */
    String typeName = "Red";
    String subTypeName = "Thing";
    String colorCode = "#F5F5F5";
    boolean randomizeItems = false;
    boolean boughtByIaps = false;
    int currentLevel = 0;
    /**
     * Grid of the current round: rowCount * columnCount items, starting at 1 row of 2 columns; the
     * adapter gets the same values through its fields.
     */
    int columnCount = 2;
    int rowCount = 1;
    /**
     * Counts rounds played at the current grid size and goes back to 1 when the size changes; in
     * the Bitmap phase it also decides when the phase ends.
     */
    int roundIndex = 1;
    /**
     * Set when the screen is closing; animation and delayed callbacks read it and do nothing once
     * it is true.
     */
    boolean finished = false;
    /**
     * Counts floating items removed by a tap or by reaching the top; launchFloatingItems resets it
     * to 0.
     */
    int removedCount = 0;
    boolean animating = false;
    ArrayList<ColorItem> colorItems;
    private RecyclerView recyclerView;
    private QuizLearnAdapter adapter;
    /**
     * Copied from MainActivity statics when the activity object is built; onCreate measures the
     * display itself when either size is zero or negative.
     */
    float density = MainActivity.screenDensity;
    int screenWidth = MainActivity.screenWidth, screenHeight = MainActivity.screenHeight;
    private boolean menuCreated = MainActivity.menuCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // This list only lasts until loadColorItems runs further down, which replaces it with a
        // freshly built round.
        colorItems = (ArrayList<ColorItem>) intent.getSerializableExtra("colors");
        this.randomizeItems = intent.getBooleanExtra("isRandomizeItems", false);
        this.currentLevel = intent.getIntExtra("current_level_game", 0);
        this.boughtByIaps = intent.getBooleanExtra("bought_by_iaps", false);
        this.typeName = intent.getStringExtra("typeName");
        this.subTypeName = intent.getStringExtra("subTypeName");
        this.colorCode = intent.getStringExtra("colorCode");

        DisplayMetrics metrics;

        // Fallback when MainActivity has not stored a screen size: reads the default display's
        // pixel size and takes density from the resources.
        if (screenHeight <= 0 || screenWidth <= 0) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            this.density = getResources().getDisplayMetrics().density;
        }
        setContentView(R.layout.activity_quiz_learn);

        // Clears the used flags so every Thing item in the shared list can be picked again this
        // session; loadColorItems and onAnimationDone depend on them starting false.
        for (ColorItem item : MainActivity.levels) {
            item.used = false;
        }

        mainLayout = findViewById(R.id.mainLayout);
        guideLayout = findViewById(R.id.ll_guide_container);
        typeLabel = findViewById(R.id.tv_type);
        // setTextSize takes sp, so width / density / 12 gives one twelfth of the screen width in
        // dp; for example 1080 px at density 3 gives 360 / 12 = 30.
        typeLabel.setTextSize(screenWidth / density / 12);
        subTypeLabel = findViewById(R.id.tv_sub_type);
        subTypeLabel.setTextSize(screenWidth / density / 12);
        titleLabel = findViewById(R.id.tv_choose_title);
        titleLabel.setTextSize(screenWidth / density / 12);
        replayLabel = findViewById(R.id.replay);
        replayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the sound of the first item whose colorName matches typeName, or the first item
                // when none matches.
                if (colorItems != null && colorItems.size() > 0) {
                    int index = 0;
                    for (ColorItem colorItem : colorItems) {
                        if (colorItem.colorName != null && colorItem.colorName.equals(typeName)) {
                            index = colorItems.indexOf(colorItem);
                            break;
                        }
                    }
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    player = MediaPlayer.create(QuizLearnActivity.this, colorItems.get(index).soundResId);
                    if (player != null) {
                        player.start();
                    }
                }
            }
        });
        quitButton = findViewById(R.id.btn_quitGame);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit needs two taps. The first tap plays a slide sound, marks the button
                // selected, moves it down and grows it back to full scale; a tap while selected
                // finishes the activity.
                if (quitButton.isSelected()) {
                    finish();
                } else {
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    player = MediaPlayer.create(QuizLearnActivity.this, R.raw.effect_sound_slide_short);
                    if (player != null) {
                        player.start();
                    }
                    quitButton.setSelected(true);
                    // Moves the button down by 40% of its own height, for example 40 px for a 100
                    // px tall button.
                    float newTranslationY = v.getHeight() * 0.4f;
                    animateTranslateY(v, newTranslationY);
                    animateScale(v, 1f, 1f, 500, density);
                }
            }
        });

        // Starts the quit button at 75% scale, so the first tap's animateScale to 1 makes it grow.
        animateScale(quitButton, 0.75f, 0.75f, 750, density);

        leftQuizImage = findViewById(R.id.iv_left_quiz);

        Bitmap itemBitmap = ImageUtils.decodeSampledBitmapFromResource(getResources(),
                R.drawable.ic_bg_quiz_left_side, 200, 200);
        leftQuizImage.setImageBitmap(itemBitmap);
        leftQuizImage.setVisibility(View.INVISIBLE);

        rightQuizImage = findViewById(R.id.iv_right_quiz);

        itemBitmap = ImageUtils.decodeSampledBitmapFromResource(getResources(),
                R.drawable.ic_bg_quiz_right_side, 200, 200);
        rightQuizImage.setImageBitmap(itemBitmap);
        rightQuizImage.setVisibility(View.INVISIBLE);

        loadColorItems();
        // The adapter gets the screen height less 4 dp, for example 1920 - 12 = 1908 px at density
        // 3.
        int margin = (int) (4 * density);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new QuizLearnAdapter(colorItems, this, columnCount, rowCount, screenHeight - margin, typeName);
        adapter.listener = this;

        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged in onAnimationDone swaps the items without
        // RecyclerView's default change animations.
        recyclerView.setItemAnimator(null);
        GridLayoutManager manager = new GridLayoutManager(this, columnCount);
        recyclerView.setLayoutManager(manager);
        if (this.typeName != null)
            this.typeLabel.setText(this.typeName.toLowerCase());
        // Only the Bitmap phase changes this label here; the switch to Thing in onAnimationDone
        // sets it to "thing".
        if (this.subTypeName != null && this.subTypeName.equals("Bitmap"))
            this.subTypeLabel.setText("color");
        typeLabel.setTextColor(Color.parseColor(this.colorCode));
        if (guideLayout != null) {
            // After 2 s the instruction overlay fades out and a sound plays, unless the screen is
            // already closing.
            guideLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finished)
                        return;
                    fadeOut(guideLayout);
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    player = MediaPlayer.create(QuizLearnActivity.this, R.raw.effect_next);
                    if (player != null) {
                        player.start();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onDestroy() {
        // Set before anything else so that animation and delayed callbacks still pending see the
        // screen as closed.
        finished = true;
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;

        }
        if (mainLayout != null) {
            // Walks the children from last to first so that removing one does not shift the
            // indexes still to be visited.
            for (int i = mainLayout.getChildCount() - 1; i >= 0; i--) {
                View child = mainLayout.getChildAt(i);
                if (child != null && child.getTag() != null && child.getTag().getClass() == Integer.class) {
                    // Floating items are tagged 999 + i, so this removes any of them still on
                    // screen.
                    if ((Integer) child.getTag() >= 999) {
                        child.clearAnimation();
                        mainLayout.removeView(child);
                    }
                }
            }
        }

        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as closing before the activity goes away, so animation and delayed
        // callbacks stop.
        finished = true;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setFullscreen(this);
    }

    /**
     * With a positive density the pivot is 66 dp from the left edge and on the top edge, for
     * example x = 132 px at density 2; otherwise the view keeps its existing pivot.
     */
    static void animateScale(View targetView, float targetScaleX, float targetScaleY, long duration, float density) {
        if (density > 0) {
            targetView.setPivotX(66 * density);
            targetView.setPivotY(0);
        }

        targetView
                .animate()
                .scaleX(targetScaleX)
                .scaleY(targetScaleY)
                .setDuration(duration)
                .start();

    }

    /**
     * Pops the star board from whatever scale the caller set (0 in both callers) to 1.5 over 800
     * ms. When it ends, step 1 flips the second star and step 2 flips the third, passing step + 1
     * on to flipStar.
     */
    private void animateStarPop(final View root, final int step) {

        float scale = 1.5f;
        if (!finished)
            root.animate().scaleX(scale).scaleY(scale).setDuration(800).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!finished) {
                        if (scale < 1) {
                            root.setScaleX(1);
                            root.setScaleY(1);
                        }
                        if (step == 1) {
                            ImageView ivStarSecond = findViewById(R.id.iv_star_second);

                            if (ivStarSecond != null)
                                flipStar(ivStarSecond, step + 1);
                        } else if (step == 2) {
                            ImageView ivStarThird = findViewById(R.id.iv_star_third);

                            if (ivStarThird != null)
                                flipStar(ivStarThird, step + 1);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
    }

    private void slideIn(final View targetView, final boolean isRightSide) {
        if (!finished) {
            // Only the right-hand image plays the completion sound and, when its slide ends,
            // brings up the star board, so each phase end does this once even though both images
            // slide.
            if (isRightSide) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                player = MediaPlayer.create(this, R.raw.effect_sound_completed);
                if (player != null) {
                    if (!player.isPlaying())
                        player.start();
                }
            }
            targetView.setVisibility(View.VISIBLE);
            int width = targetView.getWidth();
            // Slides in from one view width off to its own side, left image from -width and right
            // image from +width, to its laid-out place over 2 s; fillAfter keeps it there.
            TranslateAnimation animate = new TranslateAnimation(
                    isRightSide ? width : -width,
                    0,
                    0,
                    0);
            animate.setDuration(2000);
            animate.setFillAfter(true);
            targetView.startAnimation(animate);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!finished) {
                        if (isRightSide) {
                            RelativeLayout rl_board =
                                    QuizLearnActivity.this.findViewById(R.id.rl_star_board);

                            // The board is inflated only on first use. The first finished phase
                            // shows one filled star and flips the second; any later one goes
                            // through updateStarBoard, shows two and flips the third.
                            if (rl_board == null) {
                                showStarBoard();
                            } else {
                                updateStarBoard();
                            }
                        }
                    }
                }


                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void fadeOut(View targetView) {
        if (!finished) {
            // Fades the view's alpha and shrinks its width together from 1 to 0 over 800 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();

                    targetView.setAlpha(alpha);
                    targetView.setScaleX(alpha);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the view and restores alpha and scale, so a later
                    // setVisibility(VISIBLE) shows the view at full size again.
                    targetView.setVisibility(View.INVISIBLE);
                    targetView.setAlpha(1f);
                    targetView.setScaleX(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    private void animateTranslateY(View targetView, float translateY) {
        // Always starts from translation 0, not from the view's current translation, and ends at
        // translateY after 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, translateY);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();

                targetView.setTranslationY(currentValue);
            }
        });
        animator.start();
    }

    /**
     * Two-leg board exit. The first leg, with isFinalLeg false, moves the board down. The
     * second leg, from a quarter of the screen height to fully above the screen, hides the board
     * and quiz images and, after the guide has shown for 2 s, starts the next round.
     */
    private void animateTranslation(View targetView, int duration, float fromValue, float toValue, boolean isFinalLeg) {
        if (!finished) {
            ValueAnimator animator = ValueAnimator.ofFloat(fromValue, toValue);

            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();

                    targetView.setTranslationY(currentValue);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!finished) {
                        if (isFinalLeg) {
                            RelativeLayout rl_board =
                                    QuizLearnActivity.this.findViewById(R.id.rl_star_board);

                            if (rl_board != null) {
                                rl_board.setVisibility(View.INVISIBLE);
                                // Resets the board's translation so the next updateStarBoard shows
                                // it in place; this only runs when the board is found.
                                targetView.setTranslationY(0f);
                            }
                            if (leftQuizImage != null) {
                                leftQuizImage.setVisibility(View.INVISIBLE);
                                // The images are hidden, transparent and not clickable until the
                                // next phase end in onAnimationDone shows them again.
                                leftQuizImage.setAlpha(0f);
                                leftQuizImage.setClickable(false);
                            }
                            if (rightQuizImage != null) {
                                rightQuizImage.setVisibility(View.INVISIBLE);
                                rightQuizImage.setAlpha(0f);
                                rightQuizImage.setClickable(false);
                            }
                            if (guideLayout != null) {
                                if (guideLayout.getVisibility() != View.VISIBLE) {
                                    guideLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            // The Handler is built on the main thread, so the runnable runs there
                            // 2 s later, after the guide has been visible for that long.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (guideLayout != null && !finished) {
                                        fadeOut(guideLayout);
                                        // Starts the next round; called only when guideLayout
                                        // exists and the screen is still open.
                                        QuizLearnActivity.this.onAnimationDone();
                                    }
                                }
                            }, 2000);
                        } else {
                            // The second leg runs 400 ms from a quarter of the screen height to
                            // above the top. With screenHeight 1920 and a 600 px board it goes
                            // from 480 to -(600 + 960 + 480) = -2040.
                            int targetViewHeight = targetView.getHeight();

                            QuizLearnActivity.this.animateTranslation(targetView,
                                    400,
                                    (screenHeight / 4),
                                    (-targetViewHeight - screenHeight / 2 - screenHeight / 4),
                                    true);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Flips the star by squashing its width from 1 to 0 over 1800 ms and growing it back over 800
     * ms. The flip sound starts with the first half, and at the midpoint the image becomes a
     * filled star with the stage sound.
     */
    private void flipStar(final ImageView targetView, final int nextStep) {
        if (!finished) {
            ObjectAnimator rotateStart =
                    ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0f);

            final ObjectAnimator rotateEnd =
                    ObjectAnimator.ofFloat(targetView, "scaleX", 0f, 1f);
            rotateStart.setInterpolator(new DecelerateInterpolator());
            rotateEnd.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateStart.setDuration(1800);
            rotateEnd.setDuration(800);
            rotateStart.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!finished) {
                        targetView.setImageDrawable(ContextCompat.getDrawable(QuizLearnActivity.this,
                                R.drawable.ic_star_fill));
                        // Starts the second half only after the drawable swap, so the filled star
                        // is what opens back up.
                        rotateEnd.start();
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        player = MediaPlayer.create(QuizLearnActivity.this, R.raw.effect_stage_completed);
                        if (player != null) {
                            player.setLooping(false);
                            player.start();
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                        }
                    }
                }
            });
            rotateEnd.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!finished) {
                        // After the second star, the board leaves in two legs: down a quarter of
                        // the screen height over 250 ms, then up off screen, which leads back to
                        // onAnimationDone.
                        if (nextStep == 2) {
                            LinearLayout ll_board =
                                    QuizLearnActivity.this.findViewById(R.id.ll_star_board);

                            if (ll_board != null) {
                                QuizLearnActivity.this.
                                        animateTranslation(ll_board, 250, (0f), (screenHeight / 4), false);
                                if (player != null) {
                                    player.stop();
                                    player.release();
                                    player = null;
                                }
                                player = MediaPlayer.create(QuizLearnActivity.this, R.raw.effect_sound_slide_short);
                                if (player != null) {
                                    player.setLooping(false);
                                    player.start();
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                        }
                                    });
                                }
                            }
                        } else if (nextStep == 3) {
                            // After the third star, claps play and the floating items launch;
                            // their removal is what finishes the activity.
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                            }
                            player = MediaPlayer.create(QuizLearnActivity.this, R.raw.effect_sound_claps);
                            if (player != null) {
                                player.start();
                            }
                            boolean isRocket = false;
                            // nextInt(2) returns 0 or 1, so rockets (0) and bubbles (1) each come
                            // up about half the time.
                            int randomFloatingItem = new Random().nextInt(2);

                            if (randomFloatingItem % 2 == 0) {
                                isRocket = true;
                            }

                            QuizLearnActivity.this.launchFloatingItems(isRocket, mainLayout);
                        }
                    }
                }
            });
            rotateStart.start();
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            player = MediaPlayer.create(this, R.raw.effect_flip_star);
            if (player != null) {
                player.start();
            }
        }
    }

    /**
     * Launches floatingItemCount tappable rockets or bubbles that rise from the bottom edge to 300 px
     * above the top. Each removal, by tap or by floating off, counts toward removedCount, and the
     * 14th removal finishes the activity.
     */
    private void launchFloatingItems(boolean isRocket, final RelativeLayout targetView) {
        this.animating = true;
        // Reset so the count of 14 removals starts fresh for this launch.
        removedCount = 0;

        for (int i = 0; i < floatingItemCount; i++) {
            final ImageButton floatingItem = new ImageButton(QuizLearnActivity.this);

            // The tag lets onDestroy find and remove items still on screen.
            floatingItem.setTag(999 + i);

            // i % 5 cycles through the five drawables; over 14 items kinds 0 to 3 are used three
            // times and kind 4 twice.
            int kind = i % 5;
            int drawableId = R.drawable.bg_selected_bubble_1;

            if (isRocket) {
                switch (kind) {
                    case 0:
                        drawableId = R.drawable.bg_selected_rocket_1;
                        break;
                    case 1:
                        drawableId = R.drawable.bg_selected_rocket_2;
                        break;
                    case 2:
                        drawableId = R.drawable.bg_selected_rocket_3;
                        break;
                    case 3:
                        drawableId = R.drawable.bg_selected_rocket_4;
                        break;
                    case 4:
                        drawableId = R.drawable.bg_selected_rocket_5;
                        break;
                    default:
                        drawableId = R.drawable.bg_selected_rocket_1;
                        break;
                }
            } else {
                switch (kind) {
                    case 0:
                        drawableId = R.drawable.bg_selected_bubble_1;
                        break;
                    case 1:
                        drawableId = R.drawable.bg_selected_bubble_2;
                        break;
                    case 2:
                        drawableId = R.drawable.bg_selected_bubble_3;
                        break;
                    case 3:
                        drawableId = R.drawable.bg_selected_bubble_4;
                        break;
                    case 4:
                        drawableId = R.drawable.bg_selected_bubble_5;
                        break;
                }
            }

            Drawable itemDrawable = ContextCompat.getDrawable(QuizLearnActivity.this, drawableId);
            floatingItem.setImageDrawable(itemDrawable);
            floatingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Selecting the item on the first tap makes any further tap on it do nothing,
                    // so its tap animation and removal run once.
                    if (!v.isSelected()) {
                        v.setSelected(true);

                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        player = MediaPlayer.create(QuizLearnActivity.this, isRocket
                                ? R.raw.effect_sound_comedy_missle_launch : R.raw.effect_balloon_blow);
                        if (player != null) {
                            if (!player.isPlaying()) {
                                player.start();
                            }
                        }
                        // A tapped rocket flies to 300 px above the top, fading to half alpha
                        // over 800 ms. A tapped bubble grows and fades out in place over 250 ms.
                        v.animate()
                                .scaleX(1.5f).scaleY(1.5f)
                                .alpha(isRocket ? 0.5f : 0f)
                                .translationY(isRocket ? -300 : v.getTranslationY())
                                .setDuration(isRocket ? 800 : 250)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        ViewGroup parent = (ViewGroup) floatingItem.getParent();

                                        // The parent check means an item that already floated off,
                                        // or was already removed, is not counted again; each item
                                        // adds to removedCount once.
                                        if (parent != null) {
                                            parent.removeView(floatingItem);
                                            // Post-increment: removedCount is compared before it
                                            // grows, so with floatingItemCount 14 the 14th removal
                                            // (removedCount 13) finishes.
                                            if (removedCount++ >= (floatingItemCount - 1)) {
                                                animating = false;
                                                finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });

                    }
                }
            });

            floatingItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each item is one sixth of the screen height wide and one third tall, for example 320
            // x 640 px at a height of 1920.
            floatingItem.setLayoutParams(new ViewGroup.LayoutParams(
                    screenHeight / 6,
                    screenHeight / 3));

            targetView.addView(floatingItem);
            floatingItem.setBackgroundColor(Color.TRANSPARENT);

            // x lies in [256, screenWidth - 257]; for example 256 to 823 at a width of 1080. A
            // screen 512 px wide or narrower keeps a quarter of its width on each side instead.
            int margin = screenWidth > 512 ? 256 : screenWidth / 4;
            int randX = (new Random()).nextInt(screenWidth - 2 * margin) + margin;
            // Each item rises over 4000 to 12999 ms after a start delay of 0 to 1999 ms, so the
            // items come up staggered.
            int randTime = (new Random()).nextInt(9000) + 4000;
            float yFrom = screenHeight;

            floatingItem.setTranslationX(randX);
            floatingItem.setTranslationY(yFrom);

            // Starts just below the bottom edge (translation equal to the screen height) and ends
            // 300 px above the top.
            ValueAnimator animator = ValueAnimator.ofFloat(yFrom, -300f);

            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(randTime);
            animator.setStartDelay(new Random().nextInt(2000));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Once finished is set, updates no longer move or remove the item.
                    if (floatingItem != null && finished) {
                        if (floatingItem != null) {
                            floatingItem.clearAnimation();
                        }
                    } else {
                        float currentValue = (float) animation.getAnimatedValue();

                        floatingItem.setTranslationY(currentValue);
                        // Only an update whose value equals the end value -300 removes the item,
                        // which counts toward finishing the same way a tap does.
                        if (currentValue == -300) {
                            ViewGroup parent = (ViewGroup) floatingItem.getParent();

                            if (parent != null) {
                                parent.removeView(floatingItem);
                                QuizLearnActivity.this.animating = false;
                                if (removedCount++ >= (floatingItemCount - 1)) {
                                    animating = false;
                                    finish();
                                }
                            }
                        }
                    }
                }
            });
            animator.start();
        }
    }

    private void showStarBoard() {
        // Inflates the star board into mainLayout the first time a phase ends. The first star
        // shows filled and the others as borders, and the board pops in at step 1, which flips the
        // second star.
        RelativeLayout rl_board =
                this.findViewById(R.id.rl_star_board);

        if (rl_board == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The inflater has no parent here, so the match-parent layout params are set by hand
            // before adding the view.
            View view = inflater.inflate(R.layout.layout_star_board, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mainLayout.addView(view);

            rl_board = this.findViewById(R.id.rl_star_board);
            LinearLayout board = this.findViewById(R.id.ll_star_board);
            ImageView star_first = this.findViewById(R.id.iv_star_first);
            ImageView star_second = this.findViewById(R.id.iv_star_second);
            ImageView star_third = this.findViewById(R.id.iv_star_third);

            if (rl_board != null)
                rl_board.setVisibility(View.VISIBLE);
            if (board != null) {
                board.setVisibility(View.VISIBLE);
                // Scale 0 makes the board start invisible so animateStarPop grows it from nothing.
                board.setScaleX(0);
                board.setScaleY(0);
                this.animateStarPop(board, 1);
            }

            if (star_first != null) {
                star_first.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_fill));
            }
            if (star_second != null) {
                star_second.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_border));
            }
            if (star_third != null) {
                star_third.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_border));
            }
        }
    }

    /**
     * Builds one round: a single correct item, meaning one with the same type and colorName, plus
     * rows × columns - 1 wrong items of the same type. For a 2x2 grid that is 1 correct and 3
     * wrong.
     */
    private void loadColorItems() {
        // Always starts from a new list, so the adapter gets a fresh list on each call from
        // onAnimationDone.
        colorItems = new ArrayList<>();
        ArrayList<ColorItem> correctItems = new ArrayList<>();
        ArrayList<ColorItem> wrongItems = new ArrayList<>();

        for (int i = 0; i < MainActivity.levels.size(); i++) {
            ColorItem item = MainActivity.levels.get(i);
            if (item != null && item.colorName != null && item.type != null) {
                // Only items whose type equals subTypeName take part; among them, colorName equal
                // to typeName makes an item correct and any other makes it wrong.
                if (item.type.equals(this.subTypeName)) {
                    if (item.colorName.equals(this.typeName)) {
                        correctItems.add(item);
                    } else {
                        wrongItems.add(item);
                    }
                }
            }
        }
        if (correctItems.size() > 0 && wrongItems.size() > 0) {
            Collections.shuffle(correctItems);
            Collections.shuffle(wrongItems);
            // Takes the first unused correct item after shuffling, so the pick is random among
            // those not yet shown.
            for (ColorItem item : correctItems) {
                if (item.used) {
                    continue;
                } else {
                    // Bitmap items stay unused, so they can repeat; Thing items are marked used,
                    // which lets onAnimationDone end the Thing phase once every matching Thing
                    // item has been shown.
                    if (this.subTypeName != null && this.subTypeName.equals("Bitmap")) {
                        item.used = false;
                    } else {
                        item.used = true;
                    }
                    colorItems.add(item);
                    break;
                }
            }
            // Wrong items are added only if there are enough to fill the grid; a 3x3 grid needs 8,
            // and with fewer the round has the correct item alone.
            if (colorItems.size() != 0 && wrongItems.size() >= (rowCount * columnCount - 1)) {
                for (int i = 0; i < (rowCount * columnCount - 1); i++) {
                    colorItems.add(wrongItems.get(i));
                }
            }
        }
        // Shuffles after adding, so the correct item does not always sit in the first cell.
        if (colorItems != null && colorItems.size() >= (rowCount * columnCount)) {
            Collections.shuffle(colorItems);
        }

        // A round with no items ends the activity, for example when no unused correct item or no
        // wrong item is left.
        if (colorItems == null || colorItems.size() == 0) {
            finish();
        }
    }

    private void updateStarBoard() {
        RelativeLayout rl_board =
                this.findViewById(R.id.rl_star_board);

        // Used for a later phase end, once the board exists: the first two stars show filled and
        // the third as a border, and the pop at step 2 flips the third.
        if (rl_board != null) {
            LinearLayout board = this.findViewById(R.id.ll_star_board);
            ImageView star_first = this.findViewById(R.id.iv_star_first);
            ImageView star_second = this.findViewById(R.id.iv_star_second);
            ImageView star_third = this.findViewById(R.id.iv_star_third);

            if (rl_board != null) {
                rl_board.setVisibility(View.VISIBLE);
                // bringToFront moves the board to the end of mainLayout's children so it draws
                // over the siblings added before it.
                rl_board.bringToFront();
            }
            if (board != null) {
                board.setVisibility(View.VISIBLE);
                board.setScaleX(0);
                board.setScaleY(0);
                this.animateStarPop(board, 2);
            }

            if (star_first != null) {
                star_first.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_fill));
            }
            if (star_second != null) {
                star_second.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_fill));
            }
            if (star_third != null) {
                star_third.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_border));
            }
        }
    }

    @Override
    public void onAnimationDone() {
        // The phase is over unless a matching item below says otherwise; with no item matching
        // both typeName and subTypeName the phase ends at once.
        boolean phaseOver = true;

        for (ColorItem item : MainActivity.levels) {
            if (item == null) continue;
            if (item.colorName != null && item.colorName.equals(this.typeName)) {
                if (item.type != null && item.type.equals(this.subTypeName)) {
                    // Thing phase goes on while any matching Thing item is still unused;
                    // loadColorItems marks one used each round.
                    if (this.subTypeName != null && this.subTypeName.equals("Thing")) {
                        if (!item.used) {
                            phaseOver = false;
                            break;
                        }
                    } else if (this.subTypeName != null && this.subTypeName.equals("Bitmap")) {
                        // Bitmap phase goes on while roundIndex is below 4, checked before the
                        // grid step below changes it.
                        if (roundIndex < 4) {
                            phaseOver = false;
                            break;
                        }
                    }
                }
            }
        }

        if (phaseOver == false) {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            player = MediaPlayer.create(this, R.raw.effect_next);
            if (player != null) {
                if (!player.isPlaying()) {
                    player.start();
                }
            }
            boolean isBitmap = false;
            if (this.subTypeName != null && this.subTypeName.equals("Bitmap")) {
                isBitmap = true;
            }

            // choose the grid size of the next round
            if (isBitmap == false) {
                // Thing trace from 1 row of 2 with roundIndex 1: three rounds of 1x2, two of 2x1,
                // three of 2x2, three of 2x3, then 3x3 from then on, where roundIndex just keeps
                // growing.
                if (this.rowCount == 1) {
                    if (roundIndex++ < 3) {
                        this.rowCount = 1;
                        this.columnCount = 2;
                    } else {
                        this.rowCount = 2;
                        this.columnCount = 1;
                        roundIndex = 1;
                    }
                } else if (this.rowCount == 2) {
                    if (this.columnCount == 1) {
                        if (roundIndex++ < 2) {
                            this.rowCount = 2;
                            this.columnCount = 1;
                        } else {
                            this.rowCount = 2;
                            this.columnCount = 2;
                            roundIndex = 1;
                        }
                    } else if (this.columnCount == 2) {
                        if (roundIndex++ < 3) {
                            this.rowCount = 2;
                            this.columnCount = 2;
                        } else {
                            this.rowCount = 2;
                            this.columnCount = 3;
                            roundIndex = 1;
                        }
                    } else if (this.columnCount == 3) {
                        if (roundIndex++ < 3) {
                            this.rowCount = 2;
                            this.columnCount = 3;
                        } else {
                            this.rowCount = 3;
                            this.columnCount = 3;
                            roundIndex = 1;
                        }
                    }
                } else if (this.rowCount == 3) {
                    roundIndex++;
                }
            } else {
                // Bitmap trace from 1x2 with roundIndex 1: the grid alternates 1x2 and 2x1 while
                // roundIndex goes 1, 1, 2, 2, then 2x2 twice as it reaches 3 and 4. The sixth
                // callback sees 4 and ends the phase.
                if (this.rowCount == 1) {
                    if (roundIndex++ >= 3) {
                        this.rowCount = 2;
                        this.columnCount = 2;
                    } else if (this.columnCount == 2) {
                        this.rowCount = 2;
                        this.columnCount = 1;
                        roundIndex--;
                    }
                } else if (this.rowCount == 2) {
                    if (roundIndex++ < 2) {
                        if (this.columnCount == 1) {
                            this.rowCount = 1;
                            this.columnCount = 2;
                        }
                    } else {
                        this.rowCount = 2;
                        this.columnCount = 2;
                    }
                }
            }
            loadColorItems();
            if (this.recyclerView != null && this.adapter != null) {
                // A new GridLayoutManager applies the new column count; the adapter's fields are
                // updated before notifyDataSetChanged so it rebuilds with the new size and list.
                GridLayoutManager manager = new GridLayoutManager(this, this.columnCount);

                this.recyclerView.setLayoutManager(manager);

                adapter.columnCount = this.columnCount;
                adapter.rowCount = this.rowCount;
                adapter.items = colorItems;
                // itemCount is at least 1 even when the round is empty.
                adapter.itemCount = adapter.items != null && adapter.items.size() > 0 ? adapter.items.size() : 1;
                adapter.notifyDataSetChanged();
            }
        } else {
            // Bitmap phase end: switches to Thing at 1 row of 2 columns with roundIndex 1, clears
            // every used flag and slides in the quiz images. The right image's slide brings up the
            // star board.
            if (this.subTypeName != null && this.subTypeName.equals("Bitmap")) {
                this.subTypeName = "Thing";
                this.roundIndex = 1;
                this.rowCount = 1;
                this.columnCount = 2;
                for (ColorItem item : MainActivity.levels) {
                    item.used = false;
                }
                this.subTypeLabel.setText(this.subTypeName.toLowerCase());
                if (leftQuizImage != null) {
                    leftQuizImage.setVisibility(View.VISIBLE);
                    this.slideIn(this.leftQuizImage, false);
                }
                if (rightQuizImage != null) {
                    rightQuizImage.setVisibility(View.VISIBLE);
                    this.slideIn(this.rightQuizImage, true);
                }
            } else if (this.subTypeName != null && this.subTypeName.equals("Thing")) {
                // Thing phase end: the images come back at full alpha and clickable. The right
                // image's slide leads to updateStarBoard, the third star and the floating items.
                if (leftQuizImage != null) {
                    leftQuizImage.setVisibility(View.VISIBLE);
                    leftQuizImage.setAlpha(1f);
                    leftQuizImage.setClickable(true);
                    this.slideIn(this.leftQuizImage, false);
                }
                if (rightQuizImage != null) {
                    rightQuizImage.setVisibility(View.VISIBLE);
                    rightQuizImage.setClickable(true);
                    rightQuizImage.setAlpha(1f);
                    this.slideIn(this.rightQuizImage, true);
                }

            }
        }
    }
}
