/*
 * Runs a pattern game in which each round takes two colours not used before and lays their tiles
 * out in a repeating pattern across five or seven squares, with one tile left transparent. The
 * player drags the loose tile of the matching colour onto that square. onCreate picks the easy or
 * hard layout from the level extra, attaches a DragHandler to each square and schedules the first
 * setupRound. setupRound attaches a TouchDragStarter to the two loose tiles, and a correct drop
 * reveals the gap and schedules the next setupRound. Once no pair of unused colours is left,
 * setupRound plays applause and spawnBubbles floats fourteen rockets or bubbles that end the
 * activity when all are cleared. selectedColors, quitBtnTapped and the shared MainActivity.levels
 * list carry state across these calls, and onDestroy resets the levels' used flags and their
 * order.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;
import com.evteno.learncolorsandpuzzlegamefree.views.MatchSquareLayoutView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Every handler and delayed runnable below is an inner or anonymous class, so all of them read and
 * write these activity fields directly, on the main thread, with no other synchronisation.
 */
public class PatternGameActivity extends AppCompatActivity {

    final String TAG = PatternGameActivity.class.getSimpleName();
    /**
     * Square counts for the two layouts: the easy layout shows five squares and the hard layout
     * shows seven. numOfColorsInGame takes one of these values, and setupRound compares it against
     * both constants.
     */
    final int MAX_COLOR_ITEMS_EASY = 5;
    final int MAX_COLOR_ITEMS_HARD = 7;
    final int MAX_ROUND = 100;
    /**
     * setupRound shuffles this list in the first round, and later rounds walk it in that shuffled
     * order to find unused colours. With 11 names, five rounds use ten colours and the sixth call
     * finds only one unused name, which leads to the celebration.
     */
    final ArrayList<String> COLORS = new ArrayList<String>(
            Arrays.asList("Red", "Green", "Blue", "Pink", "Orange", "Purple", "Yellow", "Gray", "Brown", "White", "Black"));
    /**
     * The intent's "colors" extra is read into this field, but each setupRound replaces it with
     * the pattern for the round: the two matching level items, then extended to seven entries.
     */
    ArrayList<ColorItem> clrItems;
    /**
     * Number of rockets or bubbles spawned in the celebration; the activity finishes only after
     * this many have been removed.
     */
    final private int NUM_BUBBLE = 14;
    /**
     * mPlayerSlideEffect plays the round, slide and drop sounds, and mPlayerSound plays the
     * applause and tap sounds. Each is stopped and released before it is replaced, so at most one
     * instance of each is held at a time.
     */
    MediaPlayer mPlayerSlideEffect, mPlayerSound;
    private int screenHeight, screenWidth;
    float screenDensity;
    /**
     * Replaced in every setupRound. Setting both to "" before the search lets an empty string mean
     * that no colour was found.
     */
    String firstColor = "Red";
    String secondColor = "Blue";
    /**
     * One flag shared by every square's DragHandler, not one per square. ENTERED sets it and
     * EXITED clears it, so a drop is accepted only if the last boundary event was an enter.
     */
    boolean isDragInside = true;
    ImageButton quitBtn;
    RelativeLayout rl_matchedGame;
    /**
     * Counts removed celebration sprites. Both the tap path and the rise-to-top path increment it,
     * and the check on the parent before each removal keeps any sprite from being counted twice.
     */
    int numberOfClearedBubble = 0;
    int currentLevel = 0;
    /**
     * Accumulates every colour used so far, so no colour appears in two rounds. It stays null
     * until the first setupRound, and that null is what selects the random first-round branch.
     */
    ArrayList<String> selectedColors;
    int numOfColorsInGame = MAX_COLOR_ITEMS_EASY;
    ImageView imgview_1, imgview_2, imgview_3, imgView4, imgView5, imgView6, imgView7;
    ImageView img_unmatched_1, img_unmatched_2, img_unmatched_3;
    MatchSquareLayoutView sqr1, sqr2, sqr3, sqr4, sqr5, sqr6, sqr7;
    boolean isAnimating = false;
    /**
     * Set by the second tap on the quit button and again in onDestroy. It stops the delayed
     * next-round runnable and freezes the bubble animators, so nothing touches the views after the
     * activity is leaving.
     */
    boolean quitBtnTapped = false;
    boolean isRandomized = false;
    boolean boughtByIaps = false;

    /**
     * Copies the screen size that MainActivity stored in static fields at the time this instance
     * is built. If those are not yet set (zero or less), onCreate measures the display itself.
     */
    public PatternGameActivity() {
        screenHeight = MainActivity.screenHeight;
        screenWidth = MainActivity.screenWidth;
        screenDensity = MainActivity.screenDensity;
    }

    /**
     * Maps one of the COLORS names to its bitmap drawable. Any name not listed, including the
     * empty string, falls back to the red bitmap instead of failing.
     */
    private static int getColorResourceId(String colorName) {
        switch (colorName) {
            case "Blue":
                return R.drawable.ic_bitmap_blue;
            case "Green":
                return R.drawable.ic_bitmap_green;
            case "Orange":
                return R.drawable.ic_bitmap_orange;
            case "Pink":
                return R.drawable.ic_bitmap_pink;
            case "Purple":
                return R.drawable.ic_bitmap_purple;
            case "Red":
                return R.drawable.ic_bitmap_red;
            case "Yellow":
                return R.drawable.ic_bitmap_yellow;
            case "Brown":
                return R.drawable.ic_bitmap_brown;
            case "Gray":
                return R.drawable.ic_bitmap_gray;
            case "White":
                return R.drawable.ic_bitmap_white;
            case "Black":
                return R.drawable.ic_bitmap_black;
            default:
                return R.drawable.ic_bitmap_red;
        }
    }

    /**
     * Returns a new ARGB bitmap of the same size as the input, clipped to a rounded rectangle with
     * a 100 px corner radius and outlined in light blue. The input bitmap is only read and is not
     * modified.
     */
    private static Bitmap withBorder(Bitmap bitmap, Context ctx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Border width is 10 dp converted to pixels, for example 20 px at density 2.
        int widthPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                ctx.getResources().getDisplayMetrics());
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Clears the new canvas to fully transparent, so everything outside the rounded shape
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, 100, 100, paint);

        // SRC_IN keeps the source only where the white rounded fill is opaque, so the corners of
        // the colour bitmap are cut away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The Xfermode is still SRC_IN, so the stroke is drawn only over the existing opaque
        // shape. The stroke is centred on the outline, so only its inner half shows, about 10 px
        // of a 20 px stroke.
        paint.setColor(0xff99ccff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(widthPx);
        canvas.drawRoundRect(rectF, 100, 100, paint);
        return output;
    }

    /**
     * Scales a view to the given factors after a delay. A positive pivot moves the pivot to the
     * top edge at 66 times that value in pixels; onCreate passes the screen density there. With
     * zero, the current pivot is kept.
     */
    static void animateView(View v, float scaleX, float scaleY, long startDelay, long duration,
                            float pivot) {
        if(pivot > 0) {
            // For example, density 3 puts the pivot at x = 198 px and y = 0, so the quit button
            // shrinks towards a point on its top edge.
            v.setPivotX(66 * pivot);
            v.setPivotY(0);
        }
        v.animate().scaleX(scaleX).scaleY(scaleY).setStartDelay(startDelay)
                .setDuration(duration)
                .start();
    }

    // Method to setup current round of the game
    final void setupRound() {
        // Randomly select two colors for our next pattern to be created
        if (selectedColors == null || selectedColors.size() <= 0) {
            // First round only. Two distinct random positions in the freshly shuffled list give
            // the pair, and the loop below redraws the second index until it differs from the
            // first.
            Collections.shuffle(COLORS);
            int index1 = new Random().nextInt(COLORS.size());
            int index2 = new Random().nextInt(COLORS.size());

            while (index1 == index2) {
                index2 = new Random().nextInt(COLORS.size());
            }

            firstColor = COLORS.get(index1);
            secondColor = COLORS.get(index2);
            selectedColors = new ArrayList<>();
            selectedColors.add(firstColor);
            selectedColors.add(secondColor);
        } else {
            // Assign other colors to first and second colors, those that were not selected before
            firstColor = "";
            secondColor = "";

            // Takes the first two names, in the shuffled order, that are not yet in selectedColors
            // and adds each one as it is chosen. If only one unused name is left, secondColor
            // stays empty and the round falls through to the celebration branch.
            for (String color : COLORS) {
                boolean tagIsUnique = true;
                for (String tag : selectedColors) {
                    if (tag != null && tag.equals(color)) {
                        tagIsUnique = false;
                        break;
                    }
                }
                if (tagIsUnique && (firstColor == null || firstColor.isEmpty())) {
                    firstColor = color;
                    selectedColors.add(firstColor);
                    // Clearing the flag stops the colour just taken as firstColor from also being
                    // taken as secondColor within the same iteration.
                    tagIsUnique = false;
                }

                if (tagIsUnique && (secondColor == null || secondColor.isEmpty())) {
                    secondColor = color;
                    selectedColors.add(secondColor);
                    break;
                }
            }
        }

        // Both colours being non-empty means a new round can be built. Otherwise every colour pair
        // has been used and the else branch celebrates.
        if (firstColor != null && !firstColor.isEmpty() && secondColor != null && !secondColor.isEmpty()) {
            clrItems = new ArrayList<>();

            // Items are collected in the order of MainActivity.levels, not first colour then
            // second, so index 0 can be either colour. Only entries of type "Bitmap" count. The
            // pattern code below assumes this yields exactly one item per colour, called A and B.
            for (ColorItem ci : MainActivity.levels) {
                if (ci != null && ci.colorName != null && (ci.colorName.equals(firstColor) || ci.colorName.equals(secondColor)) && ci.type.equals("Bitmap"))
                    clrItems.add(ci);
            }

            // hiddenIndex is the position whose tile starts hidden, from 0 to numOfColorsInGame - 1.
            // The branches below narrow it further.
            int hiddenIndex = new Random().nextInt(numOfColorsInGame);

            // Without at least two matching items no squares are set up, and the round shows
            // nothing new.
            if (clrItems != null && clrItems.size() >= 2) {


                // Pattern 1 is only possible in the hard layout; in the easy layout the next check
                // forces pattern 0.
                int patternType = new Random().nextInt(2);

                if (numOfColorsInGame == MAX_COLOR_ITEMS_EASY)
                    patternType = 0;

                if (patternType == 1) {
                    // Inserting A at the front gives A A B. The five adds then append get(2)=B, A,
                    // A and get(2)=B, giving A A B B A A B for the seven squares.
                    clrItems.add(0, clrItems.get(0));
                    clrItems.add(clrItems.get(2));
                    clrItems.add(clrItems.get(0));
                    clrItems.add(clrItems.get(0));
                    clrItems.add(clrItems.get(2));

                    // Leaves positions 0, 2, 4 or 5 as the gap for the A A B B A A B pattern.
                    while (hiddenIndex == 1 || hiddenIndex == 3 || hiddenIndex == 6) {
                        hiddenIndex = new Random().nextInt(numOfColorsInGame);
                    }
                } else {
                    if (numOfColorsInGame == MAX_COLOR_ITEMS_EASY) {
                        // In the easy layout the gap can only be position 0 or 4, both of which
                        // show colour A.
                        while (hiddenIndex == 1 || hiddenIndex == 2 || hiddenIndex == 3)
                            hiddenIndex = new Random().nextInt(numOfColorsInGame);
                    } else if (numOfColorsInGame == MAX_COLOR_ITEMS_HARD) {
                        // In the hard alternating layout every position except 3 may be the gap.
                        while (hiddenIndex == 3) {
                            hiddenIndex = new Random().nextInt(numOfColorsInGame);
                        }
                    }


                    // Two items plus A B A B A gives A B A B A B A. The easy layout uses the first
                    // five entries, A B A B A.
                    clrItems.add(clrItems.get(0));
                    clrItems.add(clrItems.get(1));
                    clrItems.add(clrItems.get(0));
                    clrItems.add(clrItems.get(1));
                    clrItems.add(clrItems.get(0));
                }

                // The loose tiles carry the colour name as their tag, which DragHandler compares
                // with the square's tag. Each round re-attaches a touch listener and restores full
                // alpha, because a successful drop removes both.
                img_unmatched_1.setOnTouchListener(new TouchDragStarter());
                img_unmatched_1.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), getColorResourceId(firstColor), 128, 128), this));
                img_unmatched_1.setAlpha(1.0f);
                img_unmatched_1.setTag(firstColor);
                // clrItems holds the same ColorItem objects as MainActivity.levels, so this flag
                // is set on the shared list; onDestroy clears it again.
                clrItems.get(0).used = true;

                img_unmatched_2.setOnTouchListener(new TouchDragStarter());
                img_unmatched_2.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), getColorResourceId(secondColor), 128, 128), this));
                img_unmatched_2.setAlpha(1.0f);
                img_unmatched_2.setTag(secondColor);
                clrItems.get(1).used = true;

                if (img_unmatched_3 != null) {
                    img_unmatched_3.setOnTouchListener(new TouchDragStarter());
                    img_unmatched_3.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(2).imageResId, 128, 128));
                    img_unmatched_3.setAlpha(1.0f);
                    img_unmatched_3.setTag(clrItems.get(2).colorName);
                    clrItems.get(2).used = true;
                }

                // Each square's tag is its pattern colour, so only the tile of that colour counts
                // as a match when dropped there.
                sqr1.setTag(clrItems.get(0).colorName);
                imgview_1.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(0).imageResId, 128, 128), this));

                // Only the tile at position hiddenIndex is made transparent, and nothing here sets
                // alpha back to 1. The previous round's hidden tile was revealed by its successful
                // drop, which is the only path to the next round.
                if (hiddenIndex == 0)
                    imgview_1.setAlpha(0.0f);
                // Each square starts at scale 0 and grows to full size in 100 ms. The start delays
                // run 100, 200 ... 700 ms, so the squares appear one after another from sqr1 to
                // sqr7.
                sqr1.setScaleX(0.0f);
                sqr1.setScaleY(0.0f);
                animateView(sqr1, 1f, 1f, 100, 100, 0);

                sqr2.setTag(clrItems.get(1).colorName);
                imgview_2.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(1).imageResId, 128, 128), this));

                if (hiddenIndex == 1)
                    imgview_2.setAlpha(0.0f);
                sqr2.setScaleX(0.0f);
                sqr2.setScaleY(0.0f);
                animateView(sqr2, 1f, 1f, 200, 100, 0);

                sqr3.setTag(clrItems.get(2).colorName);
                imgview_3.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(2).imageResId, 128, 128), this));

                if (hiddenIndex == 2)
                    imgview_3.setAlpha(0.0f);
                sqr3.setScaleX(0.0f);
                sqr3.setScaleY(0.0f);
                animateView(sqr3, 1f, 1f, 300, 100, 0);

                sqr4.setTag(clrItems.get(3).colorName);
                imgView4.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(3).imageResId, 128, 128), this));

                if (hiddenIndex == 3)
                    imgView4.setAlpha(0.0f);
                sqr4.setScaleX(0.0f);
                sqr4.setScaleY(0.0f);
                animateView(sqr4, 1f, 1f, 400, 100, 0);

                sqr5.setTag(clrItems.get(4).colorName);
                imgView5.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(4).imageResId, 128, 128), this));

                if (hiddenIndex == 4)
                    imgView5.setAlpha(0.0f);
                sqr5.setScaleX(0.0f);
                sqr5.setScaleY(0.0f);
                animateView(sqr5, 1f, 1f, 500, 100, 0);

                // sqr6 and sqr7 come from findViewById in onCreate and are null when the inflated
                // layout has no such squares, so only the seven-square pattern entries are used
                // there.
                if (sqr6 != null) {
                    sqr6.setTag(clrItems.get(5).colorName);
                    imgView6.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(5).imageResId, 128, 128), this));
                    if (hiddenIndex == 5)
                        imgView6.setAlpha(0.0f);
                    sqr6.setScaleX(0.0f);
                    sqr6.setScaleY(0.0f);
                    animateView(sqr6, 1f, 1f, 600, 100, 0);
                }

                if (sqr7 != null) {
                    sqr7.setTag(clrItems.get(6).colorName);
                    imgView7.setImageBitmap(withBorder(ImageUtils.decodeSampledBitmapFromResource(getResources(), clrItems.get(6).imageResId, 128, 128), this));
                    if (hiddenIndex == 6)
                        imgView7.setAlpha(0.0f);
                    sqr7.setScaleX(0.0f);
                    sqr7.setScaleY(0.0f);
                    animateView(sqr7, 1f, 1f, 700, 100, 0);
                }

                // The previous effect player is stopped and released before a new one is created.
                // MediaPlayer.create returns null if it cannot prepare the sound, which is why
                // start is guarded.
                if (mPlayerSlideEffect != null) {
                    mPlayerSlideEffect.stop();
                    mPlayerSlideEffect.release();
                    mPlayerSlideEffect = null;
                }

                mPlayerSlideEffect = MediaPlayer.create(this, R.raw.effect_next);
                if (mPlayerSlideEffect != null && !mPlayerSlideEffect.isPlaying()) {
                    mPlayerSlideEffect.start();
                }
            }

        } else {
            // Celebration path: the applause replaces any sound mPlayerSound was playing.
            if (mPlayerSound != null) {
                mPlayerSound.stop();
                mPlayerSound.release();
                mPlayerSound = null;
            }
            //Play a congratulating sound for completion of the level
            mPlayerSound = MediaPlayer.create(this, R.raw.effect_sound_claps);
            if (mPlayerSound != null && !mPlayerSound.isPlaying()) {
                mPlayerSound.start();
            }

            // Randomly spawn rockets or bubbles
            int celebrationChoice = new Random().nextInt(2);
            // celebrationChoice is 0 or 1, so rockets and bubbles are equally likely.
            spawnBubbles(celebrationChoice % 2 == 0, rl_matchedGame);
        }

    }

    /**
     * Reads the level and options from the launching intent, inflates the seven-square layout when
     * current_level_game is above 0 and the five-square one otherwise, then binds the views. The
     * first setupRound is posted 100 ms later instead of being called directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent iGame = getIntent();

        // This list is not used for the game: setupRound rebuilds clrItems from
        // MainActivity.levels.
        clrItems = (ArrayList<ColorItem>) iGame.getSerializableExtra("colors");
        currentLevel = iGame.getIntExtra("current_level_game", 0);
        isRandomized = iGame.getBooleanExtra("isRandomizeItems", false);
        boughtByIaps = iGame.getBooleanExtra("bought_by_iaps", false);

        int layoutResId;
        // A level of 0, or a missing extra, gives the easy five-tile game; any higher level gives
        // seven.
        if (currentLevel > 0) {
            layoutResId = R.layout.activity_pattern_game;
            numOfColorsInGame = MAX_COLOR_ITEMS_HARD;
        } else {
            layoutResId = R.layout.activity_pattern_game_easy;
            numOfColorsInGame = MAX_COLOR_ITEMS_EASY;
        }
        setContentView(layoutResId);

        // Measure the screen if the main screen did not provide its size
        if (screenHeight <= 0 || screenWidth <= 0) {

            // Fills in density and full display size, which spawnBubbles uses to size and place
            // the celebration sprites.
            Display dsply = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            dsply.getMetrics(metrics);
            this.screenDensity = getResources().getDisplayMetrics().density;
            dsply.getMetrics(metrics);
            Point size = new Point();
            dsply.getSize(size);
            this.screenWidth = size.x;
            this.screenHeight = size.y;
        }

        rl_matchedGame = findViewById(R.id.rl_matchedGame);

        imgview_1 = findViewById(R.id.imgView_1);
        imgview_2 = findViewById(R.id.imgView_2);
        imgview_3 = findViewById(R.id.imgView_3);
        imgView4 = findViewById(R.id.imgView_4);
        imgView5 = findViewById(R.id.imgView_5);
        imgView6 = findViewById(R.id.imgView_6);
        imgView7 = findViewById(R.id.imgView_7);


        img_unmatched_1 = findViewById(R.id.imgView_unMatched_1);
        img_unmatched_2 = findViewById(R.id.imgView_unMatched_2);

        sqr1 = findViewById(R.id.cChessBoardSquare1);
        sqr1.setOnDragListener(new DragHandler()); // Set the on drag listener, i.e. handle drag events

        sqr2 = findViewById(R.id.cChessBoardSquare2);
        sqr2.setOnDragListener(new DragHandler());

        sqr3 = findViewById(R.id.cChessBoardSquare3);
        sqr3.setOnDragListener(new DragHandler());

        sqr4 = findViewById(R.id.cChessBoardSquare4);
        sqr4.setOnDragListener(new DragHandler());

        sqr5 = findViewById(R.id.cChessBoardSquare5);
        sqr5.setOnDragListener(new DragHandler());

        // The easy layout may lack these two squares, so they are looked up but only given
        // listeners when present.
        sqr6 = findViewById(R.id.cChessBoardSquare6);
        sqr7 = findViewById(R.id.cChessBoardSquare7);

        if (sqr6 != null)
            sqr6.setOnDragListener(new DragHandler());
        if (sqr7 != null)
            sqr7.setOnDragListener(new DragHandler());

        // Deferred by 100 ms on the main thread's looper, so the round is built after onCreate
        // returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupRound();
            }
        }, 100);

        quitBtn = findViewById(R.id.btn_quitGame);

        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Two-step quit. The first tap marks the button selected, plays a slide sound,
                // slides it down and restores full scale. A second tap, while the button is still
                // selected, sets quitBtnTapped and finishes.
                if (quitBtn.isSelected() == false) {
                    //play slide effect
                    if (mPlayerSlideEffect != null) {
                        mPlayerSlideEffect.stop();
                        mPlayerSlideEffect.release();
                        mPlayerSlideEffect = null;
                    }
                    mPlayerSlideEffect = MediaPlayer.create(PatternGameActivity.this, R.raw.effect_sound_slide_short);
                    if (mPlayerSlideEffect != null)
                        mPlayerSlideEffect.start();
                    quitBtn.setSelected(true);
                    // The slide distance is 40 % of the button height, for example 48 px for a 120
                    // px button, animated over 500 ms.
                    float ypos = v.getHeight() * 0.4f;
                    ValueAnimator valAnimator = ValueAnimator.ofFloat(0.0f, ypos);
                    valAnimator.setDuration(500);
                    valAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valAnimator) {
                            float offsetY = (float) valAnimator.getAnimatedValue();
                            v.setTranslationY(offsetY);
                        }
                    });
                    valAnimator.start();
                    float scale = v.getScaleX();
                    if (scale < 1.0f) {
                        animateView(v, 1f, 1f, 0, 500, screenDensity);
                    }
                } else {
                    quitBtnTapped = true;
                    finish();
                }
            }

        });

        // The quit button starts shrunk to 75 %, pivoting on its top edge; the first tap grows it
        // back to full size.
        animateView(quitBtn, 0.75f, 0.75f, 0, 750, screenDensity);
    }

    /**
     * Adds NUM_BUBBLE image buttons to the given layout and floats each from the bottom of the
     * screen to 300 px above the top. A sprite leaves either when tapped or when its rise ends,
     * and the activity finishes after all of them have left. It resets the cleared counter first,
     * so one call stands alone.
     */
    private void spawnBubbles(boolean isRocket, final RelativeLayout parentView) {
        isAnimating = true;
        numberOfClearedBubble = 0;
        int screenWidth = this.screenWidth;
        int screenHeight = this.screenHeight;
        for (int i = 0; i < NUM_BUBBLE; i++) {
            final ImageButton bubble = new ImageButton(this);
            bubble.setTag(i);

            // Sprites cycle through five drawables by index: 0 and 5 share the first image, 1 and
            // 6 the second, and so on.
            if ((i % 5) == 0) {
                bubble.setImageDrawable(ContextCompat.getDrawable(this, isRocket ? R.drawable.bg_selected_rocket_1 : R.drawable.bg_selected_bubble_1));
            } else
            if ((i % 5) == 1) {
                bubble.setImageDrawable(ContextCompat.getDrawable(this, isRocket ? R.drawable.bg_selected_rocket_2 : R.drawable.bg_selected_bubble_2));
            } else
            if ((i % 5) == 2) {
                bubble.setImageDrawable(ContextCompat.getDrawable(this, isRocket ? R.drawable.bg_selected_rocket_3 : R.drawable.bg_selected_bubble_3));
            } else
            if ((i % 5) == 3) {
                bubble.setImageDrawable(ContextCompat.getDrawable(this, isRocket ? R.drawable.bg_selected_rocket_4 : R.drawable.bg_selected_bubble_4));
            } else
            if ((i % 5) == 4) {
                bubble.setImageDrawable(ContextCompat.getDrawable(this, isRocket ? R.drawable.bg_selected_rocket_5 : R.drawable.bg_selected_bubble_5));
            } else {
                bubble.setImageDrawable(ContextCompat.getDrawable(this, isRocket ? R.drawable.bg_selected_rocket_1 : R.drawable.bg_selected_bubble_1));
            }

            // Only the first tap on a sprite counts: it selects the view so later taps are
            // ignored, then plays the launch or pop sound and starts the exit animation.
            bubble.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!view.isSelected()) {
                        view.setSelected(true);

                        //play launch or pop sound
                        if (mPlayerSound != null) {
                            mPlayerSound.stop();
                            mPlayerSound.release();
                            mPlayerSound = null;
                        }
                        mPlayerSound = MediaPlayer.create(PatternGameActivity.this, isRocket ? R.raw.effect_sound_comedy_missle_launch : R.raw.effect_balloon_blow);
                        if (mPlayerSound != null && !mPlayerSound.isPlaying())
                            mPlayerSound.start();

                        // A rocket grows, half fades and shoots up 300 px over 800 ms. A bubble
                        // grows and fades out fully in 250 ms, keeping its current height.
                        view.animate()
                                .scaleX(1.5f)
                                .scaleY(1.5f)
                                .alpha(isRocket ? 0.5f : 0.0f)
                                .translationY(isRocket ? -300.0f : view.getTranslationY())
                                .setDuration(isRocket ? 800 : 250)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // A null parent means the rising animator has already
                                        // removed this sprite and counted it, so it is not counted
                                        // again here.
                                        ViewGroup myViewGroup = (ViewGroup) bubble.getParent();

                                        if (myViewGroup != null) {
                                            myViewGroup.removeView(bubble);
                                            // The post-increment compares the old count. The 14th
                                            // removal sees 13, 13 >= 13 holds, and the activity
                                            // finishes.
                                            if (numberOfClearedBubble++ >= NUM_BUBBLE - 1) {
                                                isAnimating = false;
                                                finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                    }
                }
            });

            bubble.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each sprite is one sixth of the screen height wide and one third tall, for example
            // 320 by 640 px on a 1920 px screen.
            bubble.setLayoutParams(new ViewGroup.LayoutParams(screenHeight / 6, screenHeight / 3));
            parentView.addView(bubble);
            bubble.setBackgroundColor(Color.TRANSPARENT);

            // Used as the X offset, a value in [256, screenWidth - 256); for example 1080 gives
            // 256 to 823. A screen 512 px wide or narrower keeps a quarter on each side instead.
            int margin = screenWidth > 512 ? 256 : screenWidth / 4;
            int offsetX = new Random().nextInt(screenWidth - 2 * margin) + margin;
            // Each sprite rises for 4000 to 12999 ms after a random start delay of 0 to 1999 ms,
            // so they arrive staggered.
            int riseDuration = new Random().nextInt(9000) + 4000;

            bubble.setTranslationX(offsetX);
            bubble.setTranslationY(screenHeight);

            // Animates the vertical position from the bottom edge (screenHeight) to 300 px above
            // the top, easing in and out.
            ValueAnimator va = ValueAnimator.ofFloat(screenHeight, -300);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setDuration(riseDuration);
            va.setStartDelay(new Random().nextInt(2000));

            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // After quit or destroy, each frame returns at once, so sprites stop moving
                    // and nothing is removed or counted.
                    if (bubble != null && quitBtnTapped) {
                        if (bubble != null) {
                            bubble.clearAnimation();
                        }
                        return;
                    }
                    float translationY = (float) valueAnimator.getAnimatedValue();

                    bubble.setTranslationY(translationY);

                    // Only the frame carrying the animator's end value, -300, removes the sprite.
                    // A sprite that a tap has already removed has no parent here and is skipped.
                    if (translationY == -300) {
                        ViewGroup myViewGroup = (ViewGroup) bubble.getParent();
                        if (myViewGroup != null) {
                            myViewGroup.removeView(bubble);
                            isAnimating = false;
                            if (numberOfClearedBubble++ >= NUM_BUBBLE - 1) {
                                isAnimating = false;
                                finish();
                            }
                        }
                    }
                }
            });
            va.start();
        }
    }

    /**
     * Sets quitBtnTapped so pending round setups and bubble frames do nothing. It then resets and
     * re-sorts the shared levels, releases both players and detaches drawable callbacks from the
     * tile views before requesting garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        quitBtnTapped = true;

        // MainActivity.levels outlives this activity, so the used flags set during rounds are
        // cleared for the next game.
        for (ColorItem ci : MainActivity.levels) {
            ci.used = false;
        }

        // Restores levels to ascending id order. Subtraction gives the sign of the difference of
        // the two ids, with ColorItem casts because the Comparator is raw.
        Collections.sort(MainActivity.levels, new Comparator() {
            @Override
            public int compare(Object fst, Object snd) {
                ColorItem item1 = (ColorItem) fst;
                ColorItem item2 = (ColorItem) snd;
                return item1.id - item2.id;
            }
        });

        if (mPlayerSlideEffect != null) {
            mPlayerSlideEffect.stop();
            mPlayerSlideEffect.reset();
            mPlayerSlideEffect.release();
            mPlayerSlideEffect = null;
        }
        if (mPlayerSound != null) {
            mPlayerSound.stop();
            mPlayerSound.reset();
            mPlayerSound.release();
            mPlayerSound = null;
        }

        // Each tile view's drawable is cast to BitmapDrawable, the type that setImageBitmap
        // installs. Its callback is cleared and the field nulled only while the bitmap is not
        // recycled.
        if (imgview_1 != null && imgview_1.getDrawable() != null && !((BitmapDrawable) imgview_1.getDrawable()).getBitmap().isRecycled()) {
            imgview_1.getDrawable().setCallback(null);
            imgview_1 = null;
        }

        if (imgview_2 != null && imgview_2.getDrawable() != null && !((BitmapDrawable) imgview_2.getDrawable()).getBitmap().isRecycled()) {
            imgview_2.getDrawable().setCallback(null);
            imgview_2 = null;
        }

        if (imgview_3 != null && imgview_3.getDrawable() != null && !((BitmapDrawable) imgview_3.getDrawable()).getBitmap().isRecycled()) {
            imgview_3.getDrawable().setCallback(null);
            imgview_3 = null;
        }
        if (imgView4 != null && imgView4.getDrawable() != null && !((BitmapDrawable) imgView4.getDrawable()).getBitmap().isRecycled()) {
            imgView4.getDrawable().setCallback(null);
            imgView4 = null;
        }
        if (imgView5 != null && imgView5.getDrawable() != null && !((BitmapDrawable) imgView5.getDrawable()).getBitmap().isRecycled()) {
            imgView5.getDrawable().setCallback(null);
            imgView5 = null;
        }
        if (imgView6 != null && imgView6.getDrawable() != null && !((BitmapDrawable) imgView6.getDrawable()).getBitmap().isRecycled()) {
            imgView6.getDrawable().setCallback(null);
            imgView6 = null;
        }
        if (imgView7 != null && imgView7.getDrawable() != null && !((BitmapDrawable) imgView7.getDrawable()).getBitmap().isRecycled()) {
            imgView7.getDrawable().setCallback(null);
            imgView7 = null;
        }

        if (img_unmatched_1 != null && img_unmatched_1.getDrawable() != null && !((BitmapDrawable) img_unmatched_1.getDrawable()).getBitmap().isRecycled()) {
            img_unmatched_1.getDrawable().setCallback(null);
            img_unmatched_1 = null;
        }
        if (img_unmatched_2 != null && img_unmatched_2.getDrawable() != null && !((BitmapDrawable) img_unmatched_2.getDrawable()).getBitmap().isRecycled()) {
            img_unmatched_2.getDrawable().setCallback(null);
            img_unmatched_2 = null;
        }
        if (img_unmatched_3 != null && img_unmatched_3.getDrawable() != null && !((BitmapDrawable) img_unmatched_3.getDrawable()).getBitmap().isRecycled()) {
            img_unmatched_3.getDrawable().setCallback(null);
            img_unmatched_3 = null;
        }


        // Both calls only ask the runtime to collect the released views and bitmaps; neither
        // forces a collection.
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Fullscreen is applied on every resume, not only at creation, so it is reapplied after the
     * activity returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setFullscreen(this);
    }

    /**
     * Attached to each loose colour tile in setupRound. A press starts a platform drag that
     * carries the tile itself as local state, which is how DragHandler reads the tile's tag and
     * alpha.
     */
    protected final class TouchDragStarter implements View.OnTouchListener {

        // Fields
        int dragAction = 0;

        // Constructor
        public TouchDragStarter() {

            dragAction = -1;

        }

        // Methods
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_DOWN starts a drag; returning true consumes the press. Other actions
            // return false and are not handled here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Start the drag
                ClipData data = ClipData.newPlainText("zzz", "zzz");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                // The last argument sets no flags. The local state v is the tile view that
                // DragHandler fetches with getLocalState.
                v.startDrag(data, shadowBuilder, v, 0);

                return true;

            } else {
                // User did something else with the view
                return false;
            }
        }
    }

    /**
     * One instance is attached per square. A drop succeeds only when the drag is inside the square
     * (isDragInside), the square's tag equals the dragged tile's tag, the dragged tile is fully
     * opaque, and the square's last child is the transparent hidden tile.
     */
    protected final class DragHandler implements View.OnDragListener {

        // Constructor
        public DragHandler() {

        }

        // Methods
        @Override
        public boolean onDrag(View v, DragEvent event) {

            // Get the action of the drag event
            int action = event.getAction();

            // View being dragged
            View draggedView = (View) event.getLocalState();
            // Run the code which corresponds to the action
            switch (action) {
                // Returning true here is what lets this square receive the later ENTERED, EXITED,
                // DROP and ENDED events for this drag.
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.d(TAG, "Action is DragEvent.ACTION_DRAG_STARTED");

                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    Log.d(TAG, "Action is DragEvent.ACTION_DRAG_LOCATION");
                    return true;
                // Entering any square marks the drag as inside; the same flag is shared by all
                // squares.
                case DragEvent.ACTION_DRAG_ENTERED:
                    isDragInside = true;
                    Log.d(TAG, "Action is DragEvent.ACTION_DRAG_ENTERED");
                    return true;
                // Leaving a square clears the shared flag, so a drop is ignored unless a later
                // ENTERED sets it again.
                case DragEvent.ACTION_DRAG_EXITED:
                    isDragInside = false;
                    Log.d(TAG, "Action is DragEvent.ACTION_DRAG_EXITED");
                    return true;
                case DragEvent.ACTION_DROP:
                    int soundResId;

                    // When the flag is false, the drop plays no sound and changes no state, but it
                    // still returns true.
                    if (isDragInside) {
                        MatchSquareLayoutView squareDrop = (MatchSquareLayoutView) v;
                        String tagDrop = squareDrop != null ? (String) squareDrop.getTag() : "Red";
                        String tagDrag = "Red";
                        if (draggedView != null) {
                            tagDrag = (String) draggedView.getTag();
                        }
                        // The "wrong" sound is the default. Only the full success path below
                        // changes it to the success sound, so a matching colour on an already
                        // filled square still plays "wrong".
                        soundResId = R.raw.effect_wrong6;
                        if (tagDrop != null && tagDrag != null && tagDrop.equals(tagDrag)) {
                            // A dragged tile at alpha 0 has already been placed. Only a fully
                            // opaque tile can fill a gap.
                            if (draggedView.getAlpha() == 1.0f) {
                                int childCount = squareDrop.getChildCount();
                                if (childCount > 0) {
                                    // The last child is the hidden tile of the square
                                    View hiddenTile = squareDrop.getChildAt(childCount - 1);

                                    if (hiddenTile != null && hiddenTile.getAlpha() == 0.0f) { // Successful drop
                                        hiddenTile.setVisibility(View.VISIBLE); // Reveal the hidden tile in the dropped region
                                        hiddenTile.setAlpha(1.0f);

                                        // The placed tile turns invisible and loses its touch
                                        // listener, so it cannot be dragged again this round.
                                        // setupRound restores both in the next round.
                                        draggedView.setAlpha(0.0f);
                                        draggedView.setOnTouchListener(null);
                                        // The next round starts 1 s later, after the success
                                        // sound, unless quit was tapped or the activity was
                                        // destroyed in the meantime.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!quitBtnTapped) {
                                                    setupRound();
                                                }
                                            }
                                        }, 1000);
                                        soundResId = R.raw.effect_ting_ting;
                                    }
                                }
                            }
                        }
                        // Stop any playing sound
                        if (mPlayerSlideEffect != null) {
                            mPlayerSlideEffect.stop();
                            mPlayerSlideEffect.release();
                            mPlayerSlideEffect = null;
                        }
                        // Play sound effect
                        mPlayerSlideEffect = MediaPlayer.create(PatternGameActivity.this, soundResId);
                        if (mPlayerSlideEffect != null && !mPlayerSlideEffect.isPlaying())
                            mPlayerSlideEffect.start();
                        // Always make draggedView instantly visible after drop event
                        if (draggedView != null)
                            draggedView.setVisibility(View.VISIBLE);
                    }

                    Log.d(TAG, "Action is DragEvent.ACTION_DROP");
                    return true;
                // The platform delivers ENDED to every square that accepted STARTED. Because DROP
                // here returns true, getResult is false only when the tile was released outside
                // all squares, and then it is shown again.
                case DragEvent.ACTION_DRAG_ENDED:
                    // Show the dragged view again if the drop was not handled
                    if (!event.getResult() && draggedView != null) {
                        draggedView.setVisibility(View.VISIBLE);
                    }

                    Log.d(TAG, "Action is DragEvent.ACTION_DRAG_EXITED");
                    return true;
                // Any other action is logged and the method falls through to return true.
                default:
                    Log.d(TAG, "Action is DragEvent.NOTHING_TO_DO");
                    break;
            }

            // Default
            return true;
        }
    }
}
