/*
 * Shows a swipeable pager of color items for one color type and plays each item's sound when its
 * page is selected. A timed slide show moves one page per five one-second timer ticks while a
 * background thread fills a progress bar. Reaching the end, by hand or by the show, saves an id
 * history to shared preferences and slides two quiz arrows in. The right arrow's arrival inflates
 * a star board that grows, flips its first star to filled, drops a quarter screen and flies
 * upward; then the quiz activity starts with filtered items and this one finishes. All sounds
 * share the single mediaPlayer field, and each new sound releases the one before it, so later
 * sounds cut off earlier ones.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPagerCustomDuration;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.adapters.SlidePagerAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.CardPageTransformer;
import com.evteno.learncolorsandpuzzlegamefree.utils.DefaultPageTransformer;
import com.evteno.learncolorsandpuzzlegamefree.utils.DepthPageTransformer;
import com.evteno.learncolorsandpuzzlegamefree.utils.FlipPageTransformer;
import com.evteno.learncolorsandpuzzlegamefree.utils.SlideTransformer;
import com.evteno.learncolorsandpuzzlegamefree.utils.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, SlidePagerAdapter.PageClickListener {
    /**
     * Used both as the shared preferences file name and as the suffix on every key that
     * saveHistory writes.
     */
    private final String historyPrefsName = "PlayActivityHistoryModelsType";
    FrameLayout mainFrame;
    ViewPagerCustomDuration viewPager;
    ImageView handGuideImage;
    ImageView leftQuizImage;
    ImageView rightQuizImage;
    ProgressBar progressBar;
    /**
     * Items shown by the pager. setupPager builds them from MainActivity.levels when the list is
     * empty, and a filtered copy replaces the list just before the quiz starts.
     */
    ArrayList<ColorItem> items;
    // set while the delayed quiz arrows are pending
    private boolean arrowsPending;
    /**
     * Picks the page transformer in setupPager: 10 default, 11 zoom, 12 depth, 13 flip, 14 card.
     * onCreate overwrites this with the intent extra, whose default is 13.
     */
    int transformerType = 10;
    /**
     * Index of the shown page. onPageSelected writes it, and so does advancePageRunnable, which
     * bumps it before asking the pager to move.
     */
    int currentPage = 0;
    /**
     * Timer ticks since the last automatic advance. A page moves once the count exceeds 4, so a
     * count of 4 makes the next tick advance at once.
     */
    int slideCounter = 4;
    /**
     * Set by onPause and cleared at the end of onResume. While it is set, the progress thread
     * restarts its count at every step.
     */
    boolean paused = false;
    boolean hidePending = true;
    ArrayList<Integer> historyIds;
    /**
     * Scroll speed factors passed to the custom pager. The first is the normal one for swipes; the
     * much smaller one is applied only around the automatic setCurrentItem call.
     */
    private final int scrollDurationFactor = 3;
    private final double quickScrollFactor = 0.04;
    private final int slideTicksPerPage = 4;
    private final int progressMax = 1000;
    private final int slideIntervalMillis = 3000;
    private final int shortDelayMillis = 100;
    /**
     * Wait before the arrows appear when the last page is reached by hand.
     */
    private final int arrowDelayMillis = 2000;
    int screenHeight;
    private int screenWidth;
    private float density;
    ImageButton slideShowButton;
    ImageButton closeButton;
    /**
     * Fires every second after a 100 ms delay while the slide show runs. Each start creates a new
     * Timer, since a cancelled Timer cannot schedule again.
     */
    Timer slideTimer;
    boolean slideShowRunning;
    /**
     * Current bar step. The progress thread writes it, and the Runnables it posts to the UI thread
     * read it.
     */
    private int progress;
    /**
     * Kept so that the next startProgress can interrupt the thread started before it.
     */
    private Thread progressThread;
    /**
     * Created with the activity, so its posts run on the main thread's looper, where the activity
     * is constructed.
     */
    private Handler uiHandler = new Handler();
    SlidePagerAdapter pagerAdapter;
    String typeName = "Red";
    String subTypeName = "Bitmap";
    int currentLevelGame = 0;
    boolean randomizeItems = true;
    boolean keepScreenOn = true;
    /**
     * Set on back press and in onDestroy. The animation callbacks and the delayed arrow task check
     * it before touching views, playing sounds or starting their next step.
     */
    boolean finishing;
    boolean boughtByIaps = false;
    private String logTag = PlayActivity.class.getSimpleName();
    MediaPlayer mediaPlayer;
    Handler pageHandler;

    /**
     * Runs before onCreate. The flags start cleared, and the screen values are MainActivity's
     * static fields as they stand at construction time.
     */
    public PlayActivity() {
        finishing = false;
        arrowsPending = false;
        screenHeight = MainActivity.screenHeight;
        screenWidth = MainActivity.screenWidth;
        density = MainActivity.screenDensity;
    }


    /**
     * Treats position as the new page index. A forward move, or staying on the same page, hides the
     * slide-show and close buttons; a backward move shows them. Reaching the last item queues the
     * arrows after 2000 ms, unless a show is already queued or the slide show is running, since
     * its own end shows them. Any exception, including one from the item lookup, is only logged.
     */
    @Override
    public final void onPageSelected(int position) {
        try {
            // The page index is compared before it is updated, which tells the direction of the
            // move. An automatic advance has already bumped currentPage, so its position is equal
            // and the buttons hide.
            if (position >= currentPage) {
                slideShowButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
            } else {
                slideShowButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
            currentPage = position;
            if (items != null && items.size() > 0 && position == items.size() - 1) {
                if (!slideShowRunning && !arrowsPending) {
                    showArrowsDelayed(arrowDelayMillis);
                }
            } else {
                if (pageHandler != null) {
                    pageHandler.removeCallbacks(hideHintRunnable);
                }
                hidePending = true;
            }
            // The previous player is stopped and released before the new sound, so at most one
            // item sound plays. If create returns null, the page change stays silent.
            releasePlayer(mediaPlayer);
            // MediaPlayer.create returns an already prepared player, so start can be called right
            // after it.
            mediaPlayer = MediaPlayer.create(PlayActivity.this, items.get(position).soundResId);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(false);
                mediaPlayer.start();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            }
        } catch (Exception e) {
            Log.d(logTag, "Media player error: " + e.getMessage());
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Hides the hand guide once the first page is dragged more than 200 pixels while the guide
        // is showing. clearAnimation stops its repeating slide before it is hidden.
        if (position == 0 && positionOffsetPixels > 200 && handGuideImage != null && handGuideImage.getVisibility() == View.VISIBLE) {
            handGuideImage.clearAnimation();
            handGuideImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When state is 1, the tick count restarts, so the next automatic advance waits five more
     * ticks instead of firing soon after.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING, a drag by the user.
        if (state == 1) {
            slideCounter = 0;
        }


    }

    /**
     * Writes the list size under "Count_" plus the file name, and each id under "IntValue_" plus
     * the file name plus its index. For ids [5, 9] and name P that gives Count_P=2, IntValue_P0=5
     * and IntValue_P1=9. A null list writes nothing, and commit writes synchronously on the
     * calling thread.
     */
    private static void saveHistory(Context context, String prefsName, ArrayList<Integer> ids) {
        if (ids != null) {
            int i = 0;
            android.content.SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putInt(("Count_" + prefsName), ids.size());
            Iterator<Integer> it = ids.iterator();
            while (it.hasNext()) {
                editor.putInt(("IntValue_" + prefsName) + i, it.next());
                i++;
            }
            editor.commit();
        }
    }

    /**
     * Posted to the UI thread by the slide timer once a second. After the show starts the counter
     * is 4, so the first tick makes it 5 and advances. The next five ticks count 1 to 5, and the
     * fifth of them advances again about five seconds later.
     */
    Runnable advancePageRunnable = new Runnable() {
        @Override
        public void run() {
            slideCounter++;
            // move to the next page once enough timer ticks have passed
            if (slideCounter > 4) {
                slideCounter = 0;
                if (viewPager != null && items != null && items.size() > 0) {
                    currentPage++;
                    if (currentPage < items.size()) {
                        // The factor is lowered only for this call and restored right after, so
                        // later swipes by hand keep the normal factor of 3.
                        viewPager.setScrollDurationFactor(quickScrollFactor);
                        viewPager.setCurrentItem(currentPage, currentPage > 0);
                        viewPager.setScrollDurationFactor(scrollDurationFactor);
                    } else {
                        if (slideShowButton != null) {
                            slideShowButton.setSelected(false);
                            slideShowRunning = false;
                        }
                        if (slideTimer != null) {
                            slideTimer.cancel();
                            slideTimer.purge();
                            slideTimer = null;
                        }
                        // The screen flag is cleared only when keepScreenOn is set, matching the
                        // condition under which the button added it.
                        if (keepScreenOn) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        currentPage = 0;
                        // Arrows come after only 100 ms here, since the viewer has already waited
                        // out the last page.
                        if (!arrowsPending) {
                            showArrowsDelayed(100);
                        }
                    }
                }
            }
        }
    };

    /**
     * Stops, resets and releases the player; a null player is ignored. The caller's field still
     * points at the released player until it is reassigned, which every caller here does on the
     * next line.
     */
    private static void releasePlayer(MediaPlayer player) {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();

        }
    }

    /**
     * Scales the view through its property animator and, unless finishing, chains the next step
     * when the animation ends. Without mirror, the end starts the first star's flip. With mirror,
     * a scale above 1 first eases back to 1 over 500 ms with mirror still set, and that second
     * pass, now at scale 1, slides the star board down.
     */
    private void animateScale(final View view, final float scaleX, final float scaleY, final boolean mirror, final long duration) {
        if (!finishing) {
            view.animate()
                    .scaleX(scaleX)
                    .scaleY(scaleY)
                    .setDuration(duration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!finishing) {
                                if (mirror)
                                {
                                    if (scaleX > 1)
                                        animateScale(view, 1.0f, 1.0f, true, 500);
                                    else {
                                        final LinearLayout starBoard = findViewById(R.id.ll_star_board);
                                        if (starBoard != null) {
                                            // Slides the board from its place down a quarter of
                                            // the screen over 250 ms. animateSlide then chains the
                                            // upward exit and, after it, the quiz.
                                            animateSlide(starBoard, 250, 0, screenHeight / 4, false);

                                            //play effect sound
                                            releasePlayer(mediaPlayer);
                                            mediaPlayer = MediaPlayer.create(PlayActivity.this, R.raw.effect_sound_slide_short);

                                            if (mediaPlayer != null) {
                                                mediaPlayer.setLooping(false);
                                                mediaPlayer.start();

                                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    @Override
                                                    public void onPrepared(MediaPlayer mp) {
                                                        mp.start();

                                                    }
                                                });
                                            }
                                        }
                                    }
                                } else {
                                    final ImageView starFirst = findViewById(R.id.iv_star_first);
                                    if (starFirst != null) {
                                        if (!finishing) {
                                            final ObjectAnimator animatorFlipDown, animatorFlipUp;
                                            // animate starFirst flip to left
                                            animatorFlipDown = ObjectAnimator.ofFloat(starFirst, "scaleX", 1f, 0f);

                                            // animate starFirst flip from right
                                            animatorFlipUp = ObjectAnimator.ofFloat(starFirst, "scaleX", 0f, 1f);
                                            animatorFlipDown.setInterpolator(new DecelerateInterpolator());
                                            animatorFlipUp.setInterpolator(new AccelerateDecelerateInterpolator());

                                            // set flip durations
                                            animatorFlipDown.setDuration(1800);
                                            animatorFlipUp.setDuration(800);

                                            // when flipped away, show the filled star and flip it back
                                            animatorFlipDown.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    if (!finishing) {
                                                        // transit the first star's image from hollow to solid one
                                                        starFirst.setImageDrawable(ContextCompat.getDrawable(PlayActivity.this, R.drawable.ic_star_fill));
                                                        // The second half starts only from the first half's
                                                        // end, and only while not finishing, so a back press
                                                        // mid-flip stops the chain.
                                                        animatorFlipUp.start();

                                                        //play effect sound
                                                        releasePlayer(mediaPlayer);
                                                        // The stage-completed sound starts halfway through
                                                        // the flip, as the star turns filled, and replaces
                                                        // the flip sound still in the player.
                                                        mediaPlayer = MediaPlayer.create(PlayActivity.this, R.raw.effect_stage_completed);

                                                        if (mediaPlayer != null) {
                                                            mediaPlayer.setLooping(false);
                                                            mediaPlayer.start();

                                                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                                @Override
                                                                public void onPrepared(MediaPlayer mp) {
                                                                    mp.start();

                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            });

                                            // after flipping back, slide the star board
                                            animatorFlipUp.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    if (!finishing) {
                                                        final LinearLayout starBoard = findViewById(R.id.ll_star_board);
                                                        if (starBoard != null) {
                                                            // This is the same exit as the mirror path. For a
                                                            // 1920 px screen, the board moves from 0 to 480 px
                                                            // down over 250 ms while a short slide sound plays.
                                                            animateSlide(starBoard, 250, 0, screenHeight / 4, false);

                                                            //play effect sound
                                                            releasePlayer(mediaPlayer);
                                                            mediaPlayer = MediaPlayer.create(PlayActivity.this, R.raw.effect_sound_slide_short);

                                                            if (mediaPlayer != null) {
                                                                mediaPlayer.setLooping(false);
                                                                mediaPlayer.start();

                                                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                                    @Override
                                                                    public void onPrepared(MediaPlayer mp) {
                                                                        mp.start();

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            });

                                            // start star flip
                                            animatorFlipDown.start();

                                            //play effect sound flip star
                                            releasePlayer(mediaPlayer);
                                            mediaPlayer = MediaPlayer.create(PlayActivity.this, R.raw.effect_flip_star);

                                            if (mediaPlayer != null) {
                                                mediaPlayer.setLooping(false);
                                                mediaPlayer.start();

                                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    @Override
                                                    public void onPrepared(MediaPlayer mp) {
                                                        mp.start();

                                                    }
                                                });
                                            }

                                        }
                                    }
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
    }

    /**
     * Moves the view vertically from offsetFrom to offsetTo by setting translationY on each frame.
     * Without mirror, the end starts a 400 ms slide back up; with mirror, the end opens the quiz.
     * For screenHeight 1920 and a 600 px view, the second slide runs from 480 to -(600 + 960) -
     * 480 = -2040.
     */
    private void animateSlide(final View view, int duration, float offsetFrom, float offsetTo, final boolean mirror) {
        if (!finishing) {
            final ValueAnimator animator = ValueAnimator.ofFloat(offsetFrom, offsetTo);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    view.setTranslationY(value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!finishing) {
                        if (mirror) {
                            final Intent newIntent = new Intent(PlayActivity.this, QuizLearnActivity.class);
                            // leave out items of type 1 and 3
                            final ArrayList<ColorItem> filteredItems = new ArrayList<>();
                            // Items whose layoutType is 1 or 3 are dropped before the list goes to
                            // the quiz, and the field itself is replaced by the filtered copy.
                            for (ColorItem item : items) {
                                if (item.layoutType != 1 && item.layoutType != 3)
                                    filteredItems.add(item);
                            }
                            items = filteredItems;
                            newIntent.putParcelableArrayListExtra("colors", items);
                            newIntent.putExtra("current_level_game", currentLevelGame);
                            newIntent.putExtra("isRandomizeItems", randomizeItems);
                            newIntent.putExtra("bought_by_iaps", boughtByIaps);
                            newIntent.putExtra("typeName", typeName);
                            newIntent.putExtra("subTypeName", subTypeName);
                            // colorCode is the first remaining item's colorHex, or "#F5F5F5" when
                            // the filter left no items.
                            newIntent.putExtra("colorCode", items != null && items.size() > 0 ? items.get(0).colorHex : "#F5F5F5");
                            startActivity(newIntent);
                            // finish follows startActivity, so the quiz takes this screen's place.
                            finish();
                        } else {
                            // Height is read here, when the first slide ends, so it is the
                            // laid-out height of the board.
                            int viewHeight = view.getHeight();
                            animateSlide(view, 400, screenHeight / 4, (-1 * (viewHeight + screenHeight / 2)) - (screenHeight / 4), true);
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
     * Marks the arrows as pending before posting, so onPageSelected and the slide show's end do
     * not queue a second show; the id history is saved at the same time. The new Handler is bound
     * to the calling thread's looper, and both callers run on the UI thread.
     */
    private void showArrowsDelayed(int delayMillis) {
        arrowsPending = true;
        saveHistory(this, historyPrefsName, historyIds);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag clears first, even when finishing, so a later call is not blocked by a
                // stale pending state.
                arrowsPending = false;
                if (finishing) return;
                if (leftQuizImage != null) {
                    leftQuizImage.setVisibility(View.VISIBLE);
                    // The left arrow slides in from the left without sound. Only the right arrow
                    // plays the completion sound and, once in place, brings up the star board.
                    slideInView(leftQuizImage, false);
                }
                if (rightQuizImage != null) {
                    rightQuizImage.setVisibility(View.VISIBLE);
                    slideInView(rightQuizImage, true);
                }
            }
        }, delayMillis);


    }

    private void setupPager() {
        // Items are built from MainActivity.levels only when none were set. An entry matches when
        // its colorName or type equals this activity's typeName, which falls back to "Red"
        // when null or empty.
        if ((items == null || items.size() == 0) && MainActivity.levels != null && MainActivity.levels.size() > 0) {
            if ((typeName == null || typeName.isEmpty())) {
                typeName = "Red";
            }
            for (int i = 0; i < MainActivity.levels.size(); i++) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                ColorItem item = MainActivity.levels.get(i);
                if (item != null && item.colorName != null && (item.colorName.equals(typeName) || item.type.equals(typeName))) {

                    items.add(item);
                }
            }
        }

        // The pager and adapter are set up even when items stayed null or empty. Assigning the
        // adapter's listener routes page taps to onPageTapped.
        viewPager = findViewById(R.id.viewPager);
        viewPager.setScrollDurationFactor(scrollDurationFactor);
        // Width is passed in dp: 1080 px at density 3.0 gives 360.
        pagerAdapter = new SlidePagerAdapter(this, items, screenWidth / density);
        pagerAdapter.listener = this;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // set pager transformer
        SlideTransformer pageTransformer = new DefaultPageTransformer();
        switch (transformerType) {
            case 10:
                pageTransformer = new DefaultPageTransformer();
                break;
            case 11:
                pageTransformer = new ZoomPageTransformer();
                break;
            case 12:
                pageTransformer = new DepthPageTransformer();
                break;
            case 13:
                pageTransformer = new FlipPageTransformer();
                break;
            case 14:
                pageTransformer = new CardPageTransformer();
                break;
        }
        // Passing true asks the pager to draw its pages in reverse order.
        viewPager.setPageTransformer(true, pageTransformer);

        // play the first item's sound
        if (items != null && items.size() > 0) {
            releasePlayer(mediaPlayer);
            mediaPlayer = MediaPlayer.create(this, items.get(0).soundResId);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            }
        }
    }


    /**
     * Slides a view in horizontally by its own width over 2000 ms, and fillAfter keeps it at the
     * end position. A 200 px arrow with fromRight starts 200 px right of its place, otherwise 200
     * px left. A view not yet laid out has width 0 and does not move.
     */
    public final void slideInView(final View toSlide, final boolean fromRight) {
        if (!finishing) {
            if (fromRight) {
                //play effect sound
                releasePlayer(mediaPlayer);
                mediaPlayer = MediaPlayer.create(PlayActivity.this, R.raw.effect_sound_completed);

                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();

                        }
                    });
                }
            }
            // Made visible first, since onCreate hid both arrows.
            toSlide.setVisibility(View.VISIBLE);
            int fromXType = TranslateAnimation.ABSOLUTE;
            int toXType = TranslateAnimation.ABSOLUTE;
            int width = toSlide.getWidth();
            int fromX = fromRight ? width : -width;
            int toX = 0;
            TranslateAnimation animation = new TranslateAnimation(fromXType, fromX, toXType, toX,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f);
            animation.setDuration(2000);
            animation.setFillAfter(true);
            toSlide.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!finishing) {
                        if (fromRight) {
                            // The board is inflated only when no view with that id exists yet, so
                            // a second pass of the arrows does not stack another board on
                            // mainFrame.
                            RelativeLayout starBoard = findViewById(R.id.rl_star_board);
                            if (starBoard == null) {
                                if (!finishing && findViewById(R.id.rl_star_board) == null) {
                                    LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                                            .getSystemService(LAYOUT_INFLATER_SERVICE);
                                    // With a null root, the layout's root is inflated without
                                    // parent layout params, and addView then gives it the frame's
                                    // defaults.
                                    View v = inflater.inflate(R.layout.layout_star_board, null);
                                    mainFrame.addView(v);
                                    starBoard = findViewById(R.id.rl_star_board);
                                    LinearLayout llStarBoard = findViewById(R.id.ll_star_board);
                                    ImageView starFirst = findViewById(R.id.iv_star_first);
                                    ImageView starSecond = findViewById(R.id.iv_star_second);
                                    ImageView starThird = findViewById(R.id.iv_star_third);
                                    if (starBoard != null) {
                                        llStarBoard.setVisibility(View.VISIBLE);
                                    }
                                    if (llStarBoard != null) {
                                        llStarBoard.setVisibility(View.VISIBLE);
                                        // Scale 0 makes the board start with no size, so the 800
                                        // ms grow to 1.5 begins from nothing. The three stars are
                                        // reset to hollow borders so the flip can fill the first.
                                        llStarBoard.setScaleX(0.0f);
                                        llStarBoard.setScaleY(0.0f);
                                        animateScale(llStarBoard, 1.5f, 1.5f, false, 800);
                                    }
                                    if (starFirst != null) {
                                        starFirst.setImageDrawable(ContextCompat.getDrawable(PlayActivity.this, R.drawable.ic_star_border));
                                    }
                                    if (starSecond != null) {
                                        starSecond.setImageDrawable(ContextCompat.getDrawable(PlayActivity.this, R.drawable.ic_star_border));
                                    }
                                    if (starThird != null) {
                                        starThird.setImageDrawable(ContextCompat.getDrawable(PlayActivity.this, R.drawable.ic_star_border));
                                    }
                                }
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

    /**
     * Restores the buttons that a forward move in onPageSelected hid, and acts only while the slide-show
     * button is hidden.
     */
    @Override
    public final void onPageTapped() {
        if (slideShowButton != null && slideShowButton.getVisibility() == View.INVISIBLE) {
            slideShowButton.setVisibility(View.VISIBLE);
            if (slideShowButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    Runnable hideHintRunnable;

    @Override
    public void onBackPressed() {
        // stop player when back pressed
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        if (handGuideImage != null) {
            handGuideImage.clearAnimation();
        }
        // Set before super finishes the activity, so animation callbacks already under way see it
        // and stop chaining.
        finishing = true;
        super.onBackPressed();
    }

    /**
     * Runs on a background thread and posts each step to the UI handler. 1000 steps with a 3 ms
     * sleep fill the bar in roughly 3 seconds before it wraps back to 1. While paused is set,
     * every step restarts from 1. The loop ends when slideShowRunning turns false, when the bar
     * reference is cleared, or on interrupt, which a later start sends to the thread before it.
     */
    public final void startProgress() {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressBar != null && slideShowRunning) {
                    if (progress == progressMax || paused) {
                        progress = 0;
                    }
                    progress += 1;

                    // Update the progress bar
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setProgress(progress);
                            }
                            // A post that runs after the show has stopped hides the bar.
                            if (!slideShowRunning) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    try {
                        // Sleep for 3 milliseconds between progress steps.
                        Thread.sleep(3);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        });
        progressThread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read launch options from intent
        Intent intent = getIntent();
        // A missing typeName extra leaves null here, which setupPager replaces with "Red" when it
        // builds the items.
        typeName = intent.getStringExtra("typeName");
        currentLevelGame = intent.getIntExtra("current_level_game", 0);
        // Absent extras give the flip transformer 13, randomized items, the screen kept on during
        // the show, and no purchase.
        transformerType = intent.getIntExtra("transformer", 13);
        randomizeItems = intent.getBooleanExtra("randomizeItem", true);
        keepScreenOn = intent.getBooleanExtra("lockScreen", true);
        boughtByIaps = intent.getBooleanExtra("bought_by_iaps", false);
        // Dimensions are copied from MainActivity in the constructor. If the width or height is not
        // positive, all three come from the default display instead.
        if (screenHeight <= 0 || screenWidth <= 0) {
            // backup and check dimensions
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            float displayDensity = getResources().getDisplayMetrics().density;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = displayDensity;
        }
        setContentView(R.layout.activity_play);

        mainFrame = findViewById(R.id.fl_main);
        progressBar = findViewById(R.id.progressBar);
        leftQuizImage = findViewById(R.id.iv_left_quiz);
        // Both quiz arrows start hidden and appear only through showArrowsDelayed.
        leftQuizImage.setVisibility(View.INVISIBLE);
        rightQuizImage = findViewById(R.id.iv_right_quiz);
        rightQuizImage.setVisibility(View.INVISIBLE);
        slideShowButton = findViewById(R.id.btnSlideShow);
        slideShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handGuideImage != null && handGuideImage.getVisibility() == View.VISIBLE) {
                    handGuideImage.clearAnimation();
                    handGuideImage.setVisibility(View.INVISIBLE);
                }
                // The button's selected state is the on/off switch, and the running flag is copied
                // from it after the toggle.
                slideShowButton.setSelected(!slideShowButton.isSelected());
                slideShowRunning = slideShowButton.isSelected();
                // Any existing timer is cancelled whichever way the toggle goes, so a restart
                // never leaves two timers advancing pages.
                if (slideTimer != null) {
                    slideTimer.cancel();
                    slideTimer.purge();
                    slideTimer = null;
                }
                if (slideShowRunning) {
                    // The screen is kept on only while the slide show runs, and only when
                    // keepScreenOn is set.
                    if (keepScreenOn) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    slideTimer = new Timer();
                    // A count of 4 makes the first tick, 100 ms from now, advance at once instead
                    // of five seconds later.
                    slideCounter = 4;
                    // TimerTask runs on the timer's own thread, so page changes are handed to the
                    // UI thread.
                    slideTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(advancePageRunnable);
                        }
                    }, shortDelayMillis, 1000);
                    // The bar is shown before the thread starts, and the thread's posts hide it
                    // again once the show stops.
                    progressBar.setVisibility(View.VISIBLE);
                    startProgress();
                } else {
                    // Turning the show off only clears the flag here; the progress thread ends on
                    // its own because slideShowRunning is now false.
                    if (keepScreenOn) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        });
        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes without setting finishing; onDestroy sets it.
                finish();
            }
        });
        handGuideImage = findViewById(R.id.iv_hand_guide);
        // The hand guide repeats its slide animation until a first-page drag, the slide show
        // button or a back press clears it.
        Animation animation = AnimationUtils.loadAnimation(PlayActivity.this, R.anim.slide_repeat);
        handGuideImage.startAnimation(animation);
        setupPager();
        // Counts each creation of this activity on MainActivity's shared counter.
        MainActivity.adCounter++;
    }

    @Override
    public void onDestroy() {
        // Set first, so the callbacks of animations and delayed tasks still queued do nothing once
        // the views are torn down.
        finishing = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer.purge();
            slideTimer = null;
        }
        if (pageHandler != null) {
            pageHandler.removeCallbacks(hideHintRunnable);
            pageHandler = null;
        }
        // Clearing the bar field also ends the progress thread's loop.
        if (progressBar != null) {
            progressBar = null;
        }
        Drawable drawable;
        // Each view's drawable has its callback detached, and the view field is nulled only when
        // the view had a drawable.
        if (slideShowButton != null) {
            if (slideShowButton.getDrawable() != null) {
                drawable = slideShowButton.getDrawable();
                drawable.setCallback(null);
                slideShowButton = null;
            }
        }
        if (handGuideImage != null) {
            handGuideImage.clearAnimation();
            if (handGuideImage.getDrawable() != null) {
                drawable = handGuideImage.getDrawable();
                drawable.setCallback(null);
                handGuideImage = null;
            }
        }
        if (leftQuizImage != null) {
            if (leftQuizImage.getDrawable() != null) {
                drawable = leftQuizImage.getDrawable();
                drawable.setCallback(null);
                leftQuizImage = null;
            }
        }
        if (rightQuizImage != null) {
            if (rightQuizImage.getDrawable() != null) {
                drawable = rightQuizImage.getDrawable();
                drawable.setCallback(null);
                rightQuizImage = null;
            }
        }
        if (closeButton != null) {
            if (closeButton.getDrawable() != null) {
                drawable = closeButton.getDrawable();
                drawable.setCallback(null);
                closeButton = null;
            }
        }
        // request garbage collection
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The timer is cancelled but not nulled here; onResume builds a new one when the show was
        // running.
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer.purge();
        }
        // stop player when pause
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // While paused is set, a still-running progress thread restarts its count at each step
        // until onResume clears it.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setFullscreen(this);

        // slideCounter keeps its value across the pause, so counting toward the next page change
        // continues from where it stopped.
        if (slideShowRunning) {
            slideShowButton.setSelected(slideShowRunning);
            if (keepScreenOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            slideTimer = new Timer();
            slideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(advancePageRunnable);
                }
            }, shortDelayMillis, 1000);
            progressBar.setVisibility(View.VISIBLE);
            // startProgress interrupts the thread left from before the pause before it starts a
            // new one.
            startProgress();
        } else {
            if (keepScreenOn) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        paused = false;
    }
}
