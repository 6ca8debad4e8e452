/*
 * Runs a drag-and-drop colour sorting game in rounds of two colours, then ends with a celebration
 * of tappable bubbles or rockets. onCreate shuffles eleven colour names. pickItems chooses
 * pictures for each colour, avoiding recently shown ones. advanceColors starts each round through
 * createItemViews, showInitialItems and showTargetItems. onTouch moves pictures by their margins,
 * snaps correct drops into the colour's band and feeds in waiting pictures; once the drop sound
 * ends with nothing left to place, it calls advanceColors again. A one-second Timer counts idle
 * ticks in tickCounter and, after five, sweeps the hand guide toward the first unplaced picture's
 * drop point.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.SortableItemView;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SortingGameActivity extends AppCompatActivity implements View.OnTouchListener{
    /**
     * Counts bubbles or rockets removed in spawnBubbles. The removal that finds it already at 13,
     * the fourteenth of itemTotal, finishes the activity.
     */
    int removedCount;
    ImageButton quitButton;
    MediaPlayer effectPlayer;
    MediaPlayer soundPlayer;
    ImageView handGuide;

    /**
     * Distance from the finger's raw position to the dragged item's margins. It is taken on
     * ACTION_DOWN so that ACTION_MOVE keeps the item from jumping under the finger.
     */
    private float touchOffsetX, touchOffsetY;

    /**
     * hintStartDelay is the first delay of the hint timer in milliseconds, and hintTimerPeriod is
     * its tick period.
     */
    private final int hintStartDelay = 100;
    /**
     * Length in ms of the hand guide's sweep and of the pop-in of a picture fed in after a drop.
     */
    private final int animDuration = 1000;
    private final int maxRows = 4;
    private final int hintTimerPeriod = 1000;
    /**
     * Number of bubbles or rockets in spawnBubbles, and also the divisor for columnWidth, so a
     * 1400 px wide screen gets a columnWidth of 100.
     */
    private final int itemTotal = 14;
    /**
     * selectedScale is the scale a held picture is raised to. placedScale is the scale of a
     * dropped picture and the end scale of the target images' entrance.
     */
    private final float selectedScale = 0.9F;
    private final float placedScale = 0.8F;

    /**
     * Decode size requested for every picture, set in onCreate from lowMemory: 128×128 or 256×256.
     */
    int bitmapWidth, bitmapHeight;

    /**
     * colorNames is the shuffled play order. visitedColors holds each colour advanceColors has
     * already taken, so no colour is played twice. usedIds are item ids already shown, kept
     * between runs by pickItems.
     */
    ArrayList<String> colorNames, visitedColors;
    ArrayList<Integer> usedIds;
    /**
     * itemsToSort holds pictures chosen for every colour at start; selectedItems is the subset of
     * it for the current firstColor and secondColor.
     */
    ArrayList<ColorItem> itemsToSort,selectedItems;
    /**
     * Pictures visible along the bottom at once, and the number picked per colour. onCreate sets
     * it to itemsPerRound / 2.
     */
    int columns = 2;
    /**
     * Shift subtracted from every left margin. It is computed from MainActivity's width at
     * construction and recomputed in onCreate when that width is not known.
     */
    int columnWidth = MainActivity.screenWidth / itemTotal;
    float density = MainActivity.screenDensity;

    /**
     * Counts successful drops; only onTouch changes it.
     */
    int dropCount;

    /**
     * leftItems are the round's draggable pictures in selectedItems order. targetItems hold one
     * fixed image per colour, group 0 at index 0 and group 1 after it.
     */
    ArrayList<SortableItemView> leftItems, targetItems;

    RelativeLayout mainLayout;
    FrameLayout gameLayout;

    Timer timer;

    /**
     * Set on leaving the activity. It stops the bubble updates, the hand guide's hide step and the
     * next-round check in the drop-sound callback.
     */
    boolean finishing;
    boolean busy;

    /**
     * Picks the small bitmap size and skips the background image.
     */
    boolean lowMemory = MainActivity.lowMemory;
    /**
     * animatorSet is the hand guide's current sweep; each hint replaces it, and touch-down and
     * onDestroy cancel it. The two Animation objects play on a dropped picture and on its colour's
     * target.
     */
    AnimatorSet animatorSet;
    Animation zoomOutAnim;
    Animation rotateAnim;

    /**
     * Starting values only; onCreate sets them again and advanceColors replaces both for each
     * round.
     */
    String firstColor = "Red";
    String secondColor = "Pink";

    /**
     * Idle timer ticks since the last reset; the hint fires on the tick that takes it above 4.
     * Drops, hints and each new round reset it.
     */
    int tickCounter = 1;
    /**
     * Cleared while a picture is being moved and set again on release, so the timer keeps counting
     * but shows no hint during a drag.
     */
    boolean hintEnabled = true;

    /**
     * Each picture view is screenWidth / widthDivisor by screenHeight / heightDivisor, a third of
     * the screen each way.
     */
    private int widthDivisor = 3, heightDivisor = 3;
    private int smallBitmapWidth = 128, smallBitmapHeight = 128;
    private int largeBitmapWidth = 256, largeBitmapHeight = 256;

    /**
     * Pictures per round: 4 on level 0 and 6 otherwise, split evenly between the two colours.
     */
    private int itemsPerRound = 4;
    private int screenHeight = MainActivity.screenHeight;
    private int screenWidth = MainActivity.screenWidth;

    /**
     * Animates a view's scale over duration ms. A positive density moves the pivot to 66 dp from
     * the left on the top edge, so the view scales about that point; otherwise the pivot stays as
     * it was. onCreate shrinks the quit button to 0.75 this way, and its first tap restores 1.
     */
    static void scaleView(View view, float scaleX, float scaleY, long duration, float density) {
        if (density > 0) {
            view.setPivotX(66.0F * density);
            view.setPivotY(0);
        }
        view.animate()
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setDuration(duration)
                .start();
    }

    /**
     * Makes an item visible, forces it to zero scale and grows it to 0.9 with an overshoot, so it
     * pops slightly past that size before settling. The 0.9 end equals selectedScale, so a touch
     * on a fully grown picture leaves its scale alone.
     */
    private static void popInItem(SortableItemView item, int duration) {
        if (item.getVisibility() != View.VISIBLE) {
            item.setVisibility(View.VISIBLE);
        }
        if (item.getScaleX() != 0) {
            item.setScaleX(0);
        }
        if (item.getScaleY() != 0) {
            item.setScaleY(0);
        }

        item.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(duration)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Releases itemTotal bubbles, or rockets, that rise from below the screen at random x
     * positions, speeds and delays. Each one leaves either by floating off the top or by being
     * tapped.
     */
    private void spawnBubbles(final boolean rocket, final RelativeLayout layout) {
        busy = true;
        removedCount = 0;
        int index;
        int resource;
        final int w = screenWidth;
        final int h = screenHeight;
        for (int i = 0; i < itemTotal; i++) {
            final ImageButton bubble = new ImageButton(this);
            // Tags from 999 upward let onDestroy pick these views out of mainLayout's children.
            bubble.setTag(i + 999);
            // Images cycle through five drawables by i % 5. With 14 items, indices 0 to 3 appear
            // three times each and index 4 appears twice.
            index = i % 5;
            // Default for the bubble path, where index 0 keeps it; the rocket path always
            // overwrites it.
            resource = R.drawable.bg_selected_bubble_1;
            if (rocket) {
                if (index != 0) {
                    if (index == 1) {
                        resource = R.drawable.bg_selected_rocket_2;
                    } else if (index == 2) {
                        resource = R.drawable.bg_selected_rocket_3;
                    } else if (index == 3) {
                        resource = R.drawable.bg_selected_rocket_4;
                    } else if (index == 4) {
                        resource = R.drawable.bg_selected_rocket_5;
                    } else {
                        resource = R.drawable.bg_selected_rocket_1;
                    }
                } else {
                    resource = R.drawable.bg_selected_rocket_1;
                }
            } else if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index == 4) {
                                resource = R.drawable.bg_selected_bubble_5;
                            }
                        } else {
                            resource = R.drawable.bg_selected_bubble_4;
                        }
                    } else {
                        resource = R.drawable.bg_selected_bubble_3;
                    }
                } else {
                    resource = R.drawable.bg_selected_bubble_2;
                }
            }
            bubble.setImageDrawable(ContextCompat.getDrawable(this, resource));
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The selected flag makes each bubble respond to its first tap only.
                    if (!view.isSelected()) {
                        view.setSelected(true);

                        // Any tap sound still playing is stopped and released before a new player
                        // is made, so only one soundPlayer exists at a time.
                        if (soundPlayer != null) {
                            soundPlayer.stop();
                            soundPlayer.release();
                            soundPlayer = null;
                        }
                        soundPlayer = MediaPlayer.create(SortingGameActivity.this, rocket ? R.raw.effect_sound_comedy_missle_launch : R.raw.effect_balloon_blow);
                        if (soundPlayer != null && !soundPlayer.isPlaying())
                            soundPlayer.start();

                        // A rocket flies to 300 px above the top and half fades. A bubble swells and
                        // vanishes where it is.
                        view.animate()
                                .scaleX(1.5f)
                                .scaleY(1.5f)
                                .alpha(rocket ? 0.5f : 0.0f)
                                .translationY(rocket ? -300f : view.getTranslationY())
                                .setDuration(rocket ? 800 : 250)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public final void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public final void onAnimationEnd(Animator animator) {
                                        // The parent check makes each bubble count once. Whichever
                                        // of this end callback or the rise listener removes it
                                        // first counts it, and the other then finds no parent.
                                        ViewGroup parent = (ViewGroup) bubble.getParent();
                                        if (parent != null) {
                                            parent.removeView(bubble);

                                            // The post-increment compares the old count, so the
                                            // fourteenth removal sees 13 and finishes the
                                            // activity.
                                            if (removedCount++ >= 13) {
                                                busy = false;

                                                finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onAnimationRepeat(Animator animator) {
                                    }

                                    @Override
                                    public final void onAnimationStart(Animator animator) {
                                    }
                                });
                    }
                }
            });
            bubble.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each bubble is a sixth of the screen height wide and a third of it high, both
            // truncated to whole pixels.
            bubble.setLayoutParams(new ViewGroup.LayoutParams(h / 6, h / 3));
            layout.addView(bubble);
            bubble.setBackgroundColor(0);
            // x falls between 256 and w − 257; a screen 512 px wide or narrower keeps a quarter
            // of its width on each side instead.
            int margin = w > 512 ? 256 : w / 4;
            int randomX = new Random().nextInt(w - 2 * margin) + margin;
            // Rise time is 4000 to 12999 ms and the start delay 0 to 1999 ms, so bubbles drift up
            // at staggered speeds and times.
            int randomDuration = new Random().nextInt(9000) + 4000;
            bubble.setTranslationX(randomX);
            bubble.setTranslationY(h);
            // Travels from the bottom edge to 300 px above the top; reaching exactly -300 is what
            // marks a bubble as gone.
            ValueAnimator riseAnimator = ValueAnimator.ofFloat(h, -300f);
            riseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            riseAnimator.setDuration(randomDuration);
            riseAnimator.setStartDelay(new Random().nextInt(2000));
            riseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    // Once the activity is finishing, the listener stops moving or removing
                    // bubbles.
                    if (bubble != null && finishing) {
                        bubble.clearAnimation();
                        return;
                    }
                    float riseY = (Float) animator.getAnimatedValue();
                    bubble.setTranslationY(riseY);
                    // Only the last frame carries the end value -300, so removal happens once the
                    // rise is complete.
                    if (riseY == -300) {
                        ViewGroup parent = (ViewGroup) bubble.getParent();
                        if (parent != null) {
                            parent.removeView(bubble);
                            busy = false;
                            if (removedCount++ >= 13) {
                                busy = false;
                                finish();
                            }
                        }
                    }
                }
            });
            riseAnimator.start();
        }
    }

    /**
     * Collects pictures of type "Thing" colour by colour, preferring ids not in the saved history,
     * until the list reaches the next multiple of columns. It then saves the history and shuffles
     * the list. It runs once in onCreate, before advanceColors needs pictures for a round.
     */
    private void pickItems() {
        // The history of shown ids is read and written under this preference key, so repeated
        // games rotate through each colour's pictures.
        String preference_key = getString(R.string.share_preference_history_item_sorting);
        if(null != preference_key && !preference_key.isEmpty()) {
            usedIds = MainActivity.loadIntList(this, preference_key);
        }

        itemsToSort = new ArrayList<>();
        // Equals columns, so each colour supplies as many pictures as fit along the bottom at
        // once.
        int neededQuantity = columns;

        for (String name: colorNames) {

            ArrayList<ColorItem> availableItems = new ArrayList<>();

            ArrayList<Integer> overUsedIds = new ArrayList<>();

            for (ColorItem item: MainActivity.levels) {

                // Only pictures of type "Thing" in this colour are counted; the ones already in
                // history are noted separately.
                if (item.colorName.equals(name) && item.type.equals("Thing")) {
                    availableItems.add(item);

                    if(usedIds.contains(item.id)){
                        overUsedIds.add(item.id);
                    }
                }
            }

            // Too few unused items left for this color: forget the ones already shown
            if ((overUsedIds.size()+neededQuantity) > availableItems.size()) {
                // With columns 2, a colour with 5 pictures of which 4 are in history gives 4 + 2 >
                // 5, so those 4 ids are forgotten and the colour starts over. With 3 in history, 3
                // + 2 = 5, and the 2 unused pictures are taken.
                for (int idToRemove : overUsedIds) {
                    // indexOf cannot return -1 here because each id in overUsedIds was found in
                    // usedIds, and the int index selects remove by position.
                    int index = usedIds.indexOf(idToRemove);
                    usedIds.remove(index);
                }
            }

            for (ColorItem item: MainActivity.levels) {

                if (item.type.equals("Thing") && item.colorName.equals(name)) {

                    // Skips ids still in history and records each taken id, so no picture is added
                    // twice.
                    if (!usedIds.contains(item.id)){

                        itemsToSort.add(item);
                        usedIds.add(item.id);

                        // The stop test uses the length of the whole list: with columns 2, the
                        // first colour stops at 2 items, the second at 4, and so on.
                        if (itemsToSort.size() % neededQuantity == 0){
                            break;
                        }
                    }
                }
            }
        }

        if(null != preference_key && !preference_key.isEmpty()) {
            MainActivity.saveIntList(this, preference_key, usedIds);
        }

        // Shuffling mixes the order of pictures within and across colours; createItemViews keeps
        // this order when it selects.
        Collections.shuffle(itemsToSort);

    }

    /**
     * Takes the first two colours in colorNames not yet in visitedColors, marks them visited and
     * starts a round with them. With eleven colours, five rounds use ten. The sixth call finds one
     * left, marks it and plays the claps and the bubble or rocket finale instead.
     */
    final void advanceColors() {
        if (colorNames != null && colorNames.size() != 0) {
            firstColor = null;
            secondColor = null;

            for (String colorName : colorNames) {
                if (visitedColors.contains(colorName)) continue;
                visitedColors.add(colorName);
                if (firstColor != null) {
                    secondColor = colorName;
                    break;
                } else {
                    firstColor = colorName;
                }
            }

            if (firstColor != null && secondColor != null) {
                // A new round restarts the idle count, so the hint waits its full time.
                tickCounter = 0;

                // createItemViews must run first because the two show methods read the lists it
                // builds.
                createItemViews();

                showInitialItems();
                showTargetItems();

            } else {
                if (soundPlayer != null) {
                    soundPlayer.stop();
                    soundPlayer.release();
                    soundPlayer = null;
                }

                soundPlayer = MediaPlayer.create(SortingGameActivity.this, R.raw.effect_sound_claps);
                if (soundPlayer != null) {
                    soundPlayer.start();
                }

               // nextInt(2) gives 0 or 1, so rockets and bubbles are equally likely.
               spawnBubbles(new Random().nextInt(2) % 2 == 0, mainLayout);
            }
        }
    }

    /**
     * Removes the last round's views, picks this round's pictures and builds views with their
     * bands, home positions and groups, then plays the next-round sound. It only builds views;
     * showInitialItems and showTargetItems put them on screen.
     */
    private void createItemViews() {

        if (leftItems != null && leftItems.size() > 0) {

            // The previous round's views leave their parents before the lists are replaced.
            for (SortableItemView item : leftItems) {
                ViewGroup parent = (ViewGroup) item.getParent();
                if (parent != null) {
                    parent.removeView(item);
                }
            }
        }

        if (targetItems != null && targetItems.size() > 0) {

            for (SortableItemView targetItem : targetItems) {
                ViewGroup parent = (ViewGroup) targetItem.getParent();
                if (parent != null) {
                    parent.removeView(targetItem);
                }
            }
        }

        // With too few pictures in total, building is skipped and the earlier lists stay in place.
        if (itemsToSort != null && itemsToSort.size() >= itemsPerRound) {

            selectedItems = new ArrayList<>();

            // This takes the first itemsPerRound items of the two colours. Because pickItems gives
            // each colour `columns` = itemsPerRound / 2 items, that is normally `columns` of each.
            for (ColorItem item : itemsToSort) {
                if (item.colorName.equals(firstColor) || item.colorName.equals(secondColor)) {
                    selectedItems.add(item);
                    if (selectedItems.size() >= itemsPerRound) {
                        break;
                    }
                }
            }

            // If these two colours give fewer than itemsPerRound pictures, the old lists are kept
            // and the method returns before the sound.
            if (selectedItems == null || selectedItems.size() < itemsPerRound) {
                return;
            }

            leftItems = new ArrayList<>();
            int viewWidth = screenWidth / widthDivisor;
            int viewHeight = screenHeight / heightDivisor;

            for (int i = 0; i < selectedItems.size(); i++) {
                ColorItem selectedItem = selectedItems.get(i);

                SortableItemView leftItemView = new SortableItemView(this);
                // Each picture is decoded through ImageUtils at bitmapWidth × bitmapHeight;
                // onDestroy recycles these bitmaps.
                leftItemView.setImageBitmap(
                        ImageUtils.decodeSampledBitmapFromResource(getResources(), selectedItem.imageResId, bitmapWidth, bitmapHeight));

                leftItemView.areaWidth = screenWidth;
                leftItemView.areaHeight = screenHeight;

                // slot is the place in the colour's band that the group's next drop takes. It
                // starts at 1, and onTouch raises it for the whole group after each drop.
                leftItemView.slot = 1;

                leftItemView.itemWidth = viewWidth;
                leftItemView.itemHeight = viewHeight;

                // Drop zone: the full width, and the top third of the screen for firstColor or the
                // middle third for secondColor. On a 720 px tall screen these are 0 to 240 and 240
                // to 480.
                leftItemView.targetLeft = 0;
                leftItemView.targetRight = screenWidth;

                if (selectedItem.colorName.equals(firstColor)) {
                    leftItemView.targetTop = 0;
                    leftItemView.targetBottom = (screenHeight) / 3;
                } else {
                    leftItemView.targetTop = ((screenHeight) / 3);
                    leftItemView.targetBottom = (screenHeight * 2) / 3;
                }

                // Starting positions spread over `columns` places. For width 1200 and 2 columns,
                // items start at 400 and 800, alternating by index.
                leftItemView.homeX = (screenWidth * (i % columns + 1)) / (columns+1);

                // Home is the bottom third: a view one third of the screen high has its top at two
                // thirds of the height.
                leftItemView.homeY = screenHeight-leftItemView.itemHeight;

                leftItemView.soundId = selectedItem.soundResId;
                // Group 0 or 1 matches the index of its colour's target in targetItems.
                leftItemView.group = selectedItem.colorName.equals(firstColor) ? 0 : 1;

                leftItems.add(leftItemView);
            }

            targetItems = new ArrayList<>();

            // One target image per colour, taken from the first matching item's matchImageResId. The
            // first colour's target is added first, so it sits at index 0.
            for (ColorItem selectedItem : selectedItems) {
                if (selectedItem.colorName.equals(firstColor)) {
                    SortableItemView targetItemView = new SortableItemView(this);
                    targetItemView.setImageBitmap(
                            ImageUtils.decodeSampledBitmapFromResource(getResources(), selectedItem.matchImageResId, bitmapWidth, bitmapHeight));
                    targetItemView.areaWidth = screenWidth;
                    targetItemView.areaHeight = screenHeight;
                    targetItemView.itemWidth = viewWidth;
                    targetItemView.itemHeight = viewHeight;
                    // The target sits at the left edge of its band; showTargetItems turns homeX 0
                    // into a left margin of -columnWidth.
                    targetItemView.homeX = 0;
                    targetItemView.homeY = 0;
                    targetItemView.group = 0;
                    targetItems.add(targetItemView);
                    break;
                }
            }

            for (ColorItem selectedItem : selectedItems) {
                if (selectedItem.colorName.equals(secondColor)) {
                    SortableItemView targetItemView = new SortableItemView(this);
                    targetItemView.setImageBitmap(
                            ImageUtils.decodeSampledBitmapFromResource(getResources(), selectedItem.matchImageResId, bitmapWidth, bitmapHeight));
                    targetItemView.areaWidth = screenWidth;
                    targetItemView.areaHeight = screenHeight;
                    targetItemView.itemWidth = viewWidth;
                    targetItemView.itemHeight = viewHeight;
                    targetItemView.homeX = 0;
                    // The second target starts one third down, at the top of the second colour's
                    // band.
                    targetItemView.homeY = (screenHeight) / 3;
                    targetItemView.group = 1;
                    targetItems.add(targetItemView);
                    break;
                }
            }
        }

        // Releasing before creating keeps a single soundPlayer alive.
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }

        soundPlayer = MediaPlayer.create(this, R.raw.effect_next);
        if (soundPlayer != null) {
            soundPlayer.start();
        }
    }

    /**
     * Puts the first columns pictures at their homes with the touch listener and pops them in. The
     * rest are also marked draggable but wait off the layout until drops feed them in.
     */
    private void showInitialItems() {
        if (leftItems == null || leftItems.size() == 0) {
            return;
        }

        for (int i = 0; i < leftItems.size(); i++) {
            SortableItemView item = leftItems.get(i);
            // Every picture, shown or waiting, counts as draggable, so a round is done only after
            // each has been shown and placed.
            item.draggable = true;

            if (i < columns) {
                item.setOnTouchListener(this);
                gameLayout.addView(item);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) item.getLayoutParams();
                // The left margin is homeX minus columnWidth: with width 1200 and 2 columns, homeX
                // 400 becomes 400 − 85 = 315.
                layoutParams.leftMargin = item.homeX - columnWidth;
                layoutParams.topMargin = item.homeY;
                layoutParams.width = item.itemWidth;
                layoutParams.height = item.itemHeight;
                item.setLayoutParams(layoutParams);
                // Pop-in takes 1000 to 1999 ms, so the pictures settle at different moments.
                popInItem(item, new Random().nextInt(1000) + 1000);
            }
        }
    }

    /**
     * Adds each target image at its band's left edge and plays its entrance. Each slides in from
     * the right while turning once and growing from 0.4 to placedScale, with a bounce, over 2000
     * to 2999 ms. Targets get no touch listener, so onTouch never sees them.
     */
    private void showTargetItems() {
        if (targetItems == null || targetItems.size() == 0) {
            return;
        }

        for (int i = 0; i < targetItems.size(); i++) {
            SortableItemView targetItem = targetItems.get(i);
            // Targets never become draggable.
            targetItem.draggable = false;

            gameLayout.addView(targetItem);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetItem.getLayoutParams();
            layoutParams.leftMargin = targetItem.homeX - columnWidth;
            layoutParams.topMargin = targetItem.homeY;
            layoutParams.width = targetItem.itemWidth;
            layoutParams.height = targetItem.itemHeight;
            targetItem.setLayoutParams(layoutParams);

            int duration = new Random().nextInt(1000) + 2000;

            float finalX = targetItem.homeX;

            // Slide in from the right edge
            float initialX = (targetItem.areaWidth) - (targetItem.itemWidth/2);

            if (targetItem.getVisibility() != View.VISIBLE) {
                targetItem.setVisibility(View.VISIBLE);
            }

            // Translation is added to the margin position: with width 1200 and a 400 px image, the
            // left edge starts at 1000 − 85 = 915 and ends at −85.
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(targetItem, "translationX", initialX, finalX);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(targetItem, "rotation", 0f, -360f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetItem, "scaleX", 0.4f, placedScale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetItem, "scaleY", 0.4f, placedScale);

            // This local set shadows the field, so a touch-down, which cancels the field's set,
            // leaves these entrances running.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationAnimator, rotationAnimator, scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.start();
        }
    }

    /**
     * Pauses the current sound and sets finishing before the default back handling, so callbacks
     * that fire while closing return early.
     */
    @Override
    public void onBackPressed() {
        if (soundPlayer != null && soundPlayer.isPlaying()) {
            soundPlayer.pause();
        }
        finishing = true;
        super.onBackPressed();
    }

    /**
     * Reads the level, sizes the screen, wires the quit button and the hint timer, then fills
     * colorNames, picks every colour's pictures and starts the first round. The order matters:
     * pickItems needs colorNames, and advanceColors needs itemsToSort.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final Intent intent = getIntent();
        int current_level_game = intent.getIntExtra("current_level_game", 0);

        // Level 0 plays 4 pictures per round, 2 per colour; any other level plays 6, 3 per colour.
        this.itemsPerRound = (current_level_game == 0) ? 4 : 6;
        this.columns = itemsPerRound / 2;

        setContentView(R.layout.activity_sorting_game);

        // The metrics are read here only when MainActivity has no size yet. columnWidth is
        // recomputed because its initializer used that missing width.
        if (MainActivity.screenHeight> 0 && MainActivity.screenWidth> 0) {
        } else {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            density = displayMetrics.density;
            columnWidth = screenWidth / itemTotal;
        }

        // Bitmap size is fixed before any decode below or in createItemViews.
        bitmapWidth = lowMemory ? smallBitmapWidth : largeBitmapWidth;
        bitmapHeight = lowMemory ? smallBitmapHeight : largeBitmapHeight;

        mainLayout = findViewById(R.id.mainLayout);

        // The background image is skipped on low memory.
        if (!lowMemory) {
            ((ImageView) findViewById(R.id.img_background)).setImageBitmap(
                    ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_wall_21, bitmapWidth, bitmapHeight));
        }

        gameLayout = findViewById(R.id.layout);

        // Clears the game area before any picture is added to it.
        gameLayout.removeAllViews();

        quitButton = findViewById(R.id.btn_quitGame);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Quitting takes two taps. The first slides the button down by 40% of its height and
                // left by a quarter of that and sets it selected, and the second finishes the
                // activity.
                if (!quitButton.isSelected()) {
                    if (soundPlayer  != null) {
                        soundPlayer.stop();
                        soundPlayer.release();
                        soundPlayer = null;
                    }
                    soundPlayer = MediaPlayer.create(SortingGameActivity.this, R.raw.effect_sound_slide_short);
                    if (soundPlayer  != null)
                        soundPlayer.start();

                    quitButton.setSelected(true);

                    // Slide distance: with a 100 px tall button, the first tap moves it 40 px down
                    // and 10 px left over 500 ms.
                    float translationY = view.getHeight() * 0.4f;

                    ValueAnimator animation = ValueAnimator.ofFloat(0.0f, translationY);

                    animation.setDuration(500);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());

                    animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animator) {
                            float slideY = (Float) animator.getAnimatedValue();

                            view.setTranslationX((-slideY) / 4.0f);
                            view.setTranslationY(slideY);
                        }
                    });

                    animation.start();

                    // Restores full size, undoing the 0.75 shrink applied during onCreate.
                    scaleView(view, 1f, 1f, 500, density);

                } else {
                    finishing = true;
                    finish();
                }
            }
        });

        // The shrink runs when the activity starts, so the quit button stays smaller until its
        // first tap.
        scaleView(quitButton, 0.75f, 0.75f, 750, density);

        handGuide = findViewById(R.id.iv_hand_guide);

        // The timer is created here. onResume, which follows onCreate, sees a timer and schedules
        // no second one. Ticks run on the Timer's own thread, so view work goes through
        // runOnUiThread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public final void run() {
                // After a reset to 0, the fifth tick is the first above 4, about 5 s at the 1000
                // ms period.
                tickCounter++;

                if (tickCounter > 4) {
                    tickCounter = 0;

                    if(hintEnabled){
                        runOnUiThread(new Runnable() {
                            public final void run() {
                                // There is nothing to point at before the first round has views.
                                if (leftItems == null || leftItems.size() <= 0) {
                                    return;
                                }

                                // Finds the first draggable picture in list order; if none is
                                // left, the sweep is skipped.
                                int index = 0;
                                for (SortableItemView item : leftItems) {
                                    if (item.draggable) {
                                        break;
                                    }
                                    index++;
                                }

                                if (index >= leftItems.size()) {
                                    return;
                                }

                                SortableItemView firstItem = leftItems.get(index);

                                // Drop point: for band 0 to 1200, slot 1 and 2 columns, x is 1200
                                // × 3 / 6 = 600, and half a column (85 / 2 = 42) moves it to 558.
                                // Band 0 to 240 gives a centre y of 120.
                                float dropX = (firstItem.targetLeft + firstItem.targetRight) * (2*firstItem.slot+1) / (2 * (columns+1));
                                float halfColumnShift = -(columnWidth / 2);
                                float bandCenterY = (firstItem.targetTop + firstItem.targetBottom) / 2;

                                // The guide starts near the picture's centre, offset left by a
                                // third of its own width and up by a sixth of its height.
                                float startX = firstItem.getX() + (firstItem.getWidth() / 2) - (handGuide.getWidth() / 3);
                                float startY = firstItem.getY() + (firstItem.getHeight() / 2) - (handGuide.getHeight() / 6);

                                handGuide.setX(startX);
                                handGuide.setY(startY);

                                // Each sweep gets a fresh set, so earlier sweeps do not replay
                                // with it; the field keeps it for a touch to cancel.
                                final AnimatorSet animatorSet = SortingGameActivity.this.animatorSet = new AnimatorSet();
                                final ImageView view = handGuide;

                                // Reset here and again when the sweep ends, so a repeated hint
                                // waits another five ticks.
                                tickCounter = 0;

                                // Bring-to-front and selected happen only when the guide was
                                // hidden, at the start of a fresh hint.
                                if (view.getVisibility() != View.VISIBLE) {
                                    view.setVisibility(View.VISIBLE);

                                    view.bringToFront();

                                    view.setSelected(true);
                                }

                                int halfWidth = view.getWidth() / 2;
                                int halfHeight = view.getHeight() / 2;
                                float targetX = dropX + halfColumnShift;

                                float currentX = view.getX();
                                // endX reduces to targetX − halfWidth and endY to bandCenterY −
                                // halfHeight, which centres the guide on the drop point. These are
                                // x and y positions animated as translations, so they match the
                                // screen position when the guide is laid out at the origin.
                                float endX = view.getX() + (targetX-startX) - halfWidth;
                                float currentY = view.getY();
                                float endY = view.getY() + (bandCenterY-startY) - halfHeight;


                                ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(view, "translationX", currentX, endX );
                                moveXAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public final void onAnimationRepeat(Animator animator) {
                                    }

                                    @Override
                                    public final void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public final void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public final void onAnimationEnd(Animator animator) {
                                        // When the X move ends, the guide hides and the idle count
                                        // restarts, unless the activity is closing.
                                        if (finishing) {
                                            return;
                                        }
                                        tickCounter = 0;
                                        if (view.getVisibility() != View.GONE) {
                                            view.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                moveXAnimator.setDuration(animDuration);

                                ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(view, "translationY", currentY,endY);
                                moveYAnimator.setDuration(animDuration);

                                if(animatorSet !=null){
                                    animatorSet.playTogether(moveXAnimator, moveYAnimator);
                                    animatorSet.start();
                                }

                            }
                        });
                    }
                }
            }
        }, hintStartDelay, hintTimerPeriod);

        // Reset here, but advanceColors replaces both before any view is built.
        this.firstColor = "Red";
        this.secondColor = "Pink";

        this.visitedColors = new ArrayList<String>();

        this.colorNames = new ArrayList<String>();
        colorNames.add("Red");
        colorNames.add("Green");
        colorNames.add("Blue");
        colorNames.add("Pink");
        colorNames.add("Orange");
        colorNames.add("Purple");
        colorNames.add("Yellow");
        colorNames.add("Gray");
        colorNames.add("Brown");
        colorNames.add("White");
        colorNames.add("Black");
        // The shuffle sets the order in which colours are played; advanceColors walks it from the
        // front.
        Collections.shuffle(colorNames);

        pickItems();
        advanceColors();

        MainActivity.adCounter++;

        // Loaded after the first round starts; onTouch, which plays them, runs only after onCreate
        // returns.
        animatorSet = new AnimatorSet();
        zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out_sorted_item);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.sorted_rotate);
    }

    /**
     * Stops what the activity started. It sets finishing, cancels the hint animation and the
     * timer, releases both players, recycles picture bitmaps and removes remaining bubbles, then
     * requests garbage collection.
     */
    @Override
    public void onDestroy() {
        // Set first so that callbacks triggered by the cancellations below return early.
        finishing = true;

        if (animatorSet != null) {
            // Listeners are removed before end and cancel, so ending the set runs none of its own
            // listeners.
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (effectPlayer != null) {
            effectPlayer.stop();
            effectPlayer.reset();
            effectPlayer.release();
            effectPlayer = null;
        }

        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.reset();
            soundPlayer.release();
            soundPlayer = null;
        }

        // These bitmaps come from ImageUtils in createItemViews and belong only to
        // these views. Only those still on the last round's lists are recycled here.
        if (leftItems != null && leftItems.size() > 0) {
            // The cast holds because these views got their image through setImageBitmap in
            // createItemViews; already recycled bitmaps are skipped.
            for (SortableItemView item : leftItems) {
                if (item != null && item.getDrawable() != null &&
                        ((BitmapDrawable)item.getDrawable()).getBitmap() != null &&
                        !((BitmapDrawable)item.getDrawable()).getBitmap().isRecycled()) {
                    ((BitmapDrawable) item.getDrawable()).getBitmap().recycle();
                }
            }
        }

        if (targetItems != null && targetItems.size() > 0) {
            for (SortableItemView item : targetItems) {
                if (item != null && item.getDrawable() != null &&
                        ((BitmapDrawable)item.getDrawable()).getBitmap() != null &&
                        !((BitmapDrawable)item.getDrawable()).getBitmap().isRecycled()) {
                    ((BitmapDrawable) item.getDrawable()).getBitmap().recycle();
                }
            }
        }

        if(mainLayout !=null){
            // Walking from the last child down keeps indices valid while children are removed.
            for (int i = mainLayout.getChildCount() - 1; i >= 0; i--) {
                View child = mainLayout.getChildAt(i);

                // Only Integer tags of 999 or more, as set by spawnBubbles, are removed; other
                // children stay.
                if (child != null && child.getTag() != null && child.getTag().getClass() == Integer.class) {
                    if (((Integer)child.getTag()).intValue() >= 999) {
                        child.clearAnimation();
                        mainLayout.removeView(child);
                    }
                }
            }
        }

        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }

    /**
     * Stops the hint timer while paused; onResume builds a new one.
     */
    @Override
    public void onPause() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onPause();
    }

    /**
     * Recreates the hint timer when onPause has cancelled it, with the same schedule and task body
     * as in onCreate and the idle count starting from zero. It then applies fullscreen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (timer == null) {
            // Starting from zero gives the child five quiet ticks after returning before a hint
            // shows.
            tickCounter = 0;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public final void run() {
                    tickCounter++;

                    if (tickCounter > 4) {
                        tickCounter = 0;

                        if(hintEnabled){
                            runOnUiThread(new Runnable() {
                                public final void run() {
                                    if (leftItems == null || leftItems.size() <= 0) {
                                        return;
                                    }

                                    // Placed pictures are skipped, so the guide always points at a
                                    // picture still to sort.
                                    int index = 0;
                                    for (SortableItemView item : leftItems) {
                                        if (item.draggable) {
                                            break;
                                        }
                                        index++;
                                    }

                                    if (index >= leftItems.size()) {
                                        return;
                                    }

                                    SortableItemView firstItem = leftItems.get(index);

                                    // With 6 pictures (3 columns), band 0 to 1200 and slot 2, x is
                                    // 1200 × 5 / 8 = 750, the second of three drop places.
                                    float dropX = (firstItem.targetLeft + firstItem.targetRight) * (2*firstItem.slot+1) / (2 * (columns+1));
                                    float halfColumnShift = -(columnWidth / 2);
                                    float bandCenterY = (firstItem.targetTop + firstItem.targetBottom) / 2;

                                    float startX = firstItem.getX() + (firstItem.getWidth() / 2) - (handGuide.getWidth() / 3);
                                    float startY = firstItem.getY() + (firstItem.getHeight() / 2) - (handGuide.getHeight() / 6);

                                    handGuide.setX(startX);
                                    handGuide.setY(startY);

                                    // The new set is stored in the field so the next touch-down
                                    // can cancel it.
                                    final AnimatorSet animatorSet = SortingGameActivity.this.animatorSet = new AnimatorSet();
                                    final ImageView view = handGuide;

                                    tickCounter = 0;

                                    if (view.getVisibility() != View.VISIBLE) {
                                        view.setVisibility(View.VISIBLE);

                                        view.bringToFront();

                                        view.setSelected(true);
                                    }

                                    int halfWidth = view.getWidth() / 2;
                                    int halfHeight = view.getHeight() / 2;
                                    float targetX = dropX + halfColumnShift;

                                    float currentX = view.getX();
                                    // The end position depends only on the drop point and the
                                    // guide's size, not on where the picture is.
                                    float endX = view.getX() + (targetX-startX) - halfWidth;
                                    float currentY = view.getY();
                                    float endY = view.getY() + (bandCenterY-startY) - halfHeight;


                                    ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(view, "translationX", currentX, endX );
                                    moveXAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public final void onAnimationRepeat(Animator animator) {
                                        }

                                        @Override
                                        public final void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public final void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public final void onAnimationEnd(Animator animator) {
                                            // Skipped while closing, so nothing touches the guide
                                            // after finishing is set.
                                            if (finishing) {
                                                return;
                                            }
                                            tickCounter = 0;
                                            if (view.getVisibility() != View.GONE) {
                                                view.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    moveXAnimator.setDuration(animDuration);

                                    ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(view, "translationY", currentY,endY);
                                    moveYAnimator.setDuration(animDuration);

                                    if(animatorSet !=null){
                                        animatorSet.playTogether(moveXAnimator, moveYAnimator);
                                        animatorSet.start();
                                    }

                                }
                            });
                        }
                    }
                }
            }, hintStartDelay, hintTimerPeriod);

        }

        // Fullscreen is applied on every resume, not only the first.
        MainActivity.setFullscreen( this);
    }

    /**
     * Drags items by changing their FrameLayout margins. Every event is consumed, including those
     * on placed items.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw coordinates are relative to the screen, so the offsets stay correct while the view
        // itself moves.
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();

        // Only SortableItemView pictures get this listener, from showInitialItems and the refill
        // in ACTION_UP.
        SortableItemView item = (SortableItemView)view;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();

        // Masking strips the pointer index bits; pointer-down and pointer-up of extra fingers then
        // fall to default.
        switch (motionEvent.getAction()&MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN :
                // Placed pictures swallow touches without moving.
                if (!item.draggable) {
                    return true;
                }

                // Offsets tie the picture's top-left margin to the finger, so dragging keeps the
                // grip point under it.
                touchOffsetX = rawX - layoutParams.leftMargin;
                touchOffsetY = rawY - layoutParams.topMargin;

                item.bringToFront();

                // A touch cancels the running hint sweep.
                if (animatorSet != null) {
                    animatorSet.removeAllListeners();
                    animatorSet.end();
                    animatorSet.cancel();
                }

                // Raises a picture still growing from its pop-in to at least selectedScale.
                if (item.getScaleX() < selectedScale || item.getScaleY() < selectedScale) {
                    item.setScaleX(selectedScale);
                    item.setScaleY(selectedScale);
                }

                if (this.effectPlayer != null) {
                    this.effectPlayer.stop();
                    this.effectPlayer.release();
                    this.effectPlayer = null;
                }

                // Plays the picture's own sound, the soundResId copied from its ColorItem.
                this.effectPlayer = MediaPlayer.create(this, item.soundId);
                if (this.effectPlayer != null) {
                    this.effectPlayer.start();
                }

                return true;
            case MotionEvent.ACTION_UP :

                if (!item.draggable) {
                    return true;
                }

                // Hints come back once the finger lifts.
                hintEnabled = true;

                // When there is no target for this group, as when one colour had no picture, the
                // release is ignored and the picture stays where it was dropped.
                if (targetItems == null || targetItems.size() <= item.group) {
                    return true;
                }

                // The drop test uses the view's centre. With leftMargin 315, width 400, topMargin
                // 100 and height 240, the centre is (515, 220), inside band 0 to 240.
                int centerX = layoutParams.leftMargin + (layoutParams.width / 2);
                int centerY = layoutParams.topMargin + (layoutParams.height / 2);

                if (centerX < item.targetLeft || centerX > item.targetRight ||
                        centerY < item.targetTop || centerY > item.targetBottom) {

                    // A miss sends the picture back to its home spot with the wrong-answer sound.
                    item.draggable = true;

                    layoutParams.leftMargin = item.homeX-columnWidth;
                    layoutParams.topMargin = item.homeY;
                    item.setLayoutParams(layoutParams);

                    if (this.effectPlayer != null) {
                        this.effectPlayer.stop();
                        this.effectPlayer.release();
                        this.effectPlayer = null;
                    }

                    this.effectPlayer = MediaPlayer.create(this, R.raw.effect_wrong6);
                    if (this.effectPlayer != null) {
                        this.effectPlayer.start();
                    }
                    return true;
                }

                // Placed position is slot × areaWidth / (columns + 1) − columnWidth. For width
                // 1200 and 2 columns, slot 1 gives 400 − 85 = 315 and slot 2 gives 715; the top is
                // the band's top.
                layoutParams.leftMargin = (((item.slot*item.areaWidth)/(columns+1)) - columnWidth);
                layoutParams.topMargin = item.targetTop;
                item.setLayoutParams(layoutParams);

                // Later touches, the hint search and the round-end check all rely on placed
                // pictures no longer being draggable.
                item.draggable = false;

                if (item.getScaleX() != placedScale) {
                    item.setScaleX(placedScale);
                }
                if (item.getScaleY() != placedScale) {
                    item.setScaleY(placedScale);
                }


                // Begin animation
                item.startAnimation(zoomOutAnim);

                // Spins the target whose group matches the dropped picture.
                for (SortableItemView targetItem : targetItems) {
                    if (targetItem.group == item.group) {
                        targetItem.startAnimation(rotateAnim);
                        break; // Stop iteration once the match is found
                    }
                }

                if (leftItems != null && leftItems.size() > 0) {
                    boolean hasNext = false;

                    // Raises slot for every picture in this group, the dropped one included, so
                    // the group's next drop lands one place further right.
                    for (int i = 0; i < leftItems.size(); i++) {

                        SortableItemView leftItem = leftItems.get(i);

                        if(leftItem.group == item.group){
                            leftItem.slot++;
                        }
                        // The first columns pictures were shown at the start, so only later ones
                        // can be fed in.
                        if (i < columns) continue;
                        if (!hasNext) {
                            // No parent means not yet shown. The first such picture takes the
                            // dropped picture's home spot, and hasNext limits it to one per drop.
                            if (leftItem.getParent() == null) {
                                hasNext = true;
                                leftItem.setOnTouchListener(this);
                                gameLayout.addView(leftItem);

                                leftItem.homeX = item.homeX;
                                leftItem.homeY = item.homeY;

                                FrameLayout.LayoutParams newLayoutParams = (FrameLayout.LayoutParams)leftItem.getLayoutParams();
                                newLayoutParams.leftMargin = leftItem.homeX-columnWidth;
                                newLayoutParams.topMargin = leftItem.homeY;
                                newLayoutParams.width = leftItem.itemWidth;
                                newLayoutParams.height = leftItem.itemHeight;

                                leftItem.setLayoutParams(newLayoutParams);
                                popInItem(leftItem, animDuration);
                            }
                        }
                    }
                }

                // A successful drop restarts the idle count before the next hint.
                tickCounter = 0;
                dropCount++;

                if (this.effectPlayer != null) {
                    this.effectPlayer.stop();
                    this.effectPlayer.release();
                    this.effectPlayer = null;
                }

                this.effectPlayer = MediaPlayer.create(this, R.raw.effect_ting_ting);
                if (this.effectPlayer != null) {
                    this.effectPlayer.start();
                    // The round-end check waits for the drop sound to finish.
                    this.effectPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public final void onCompletion(MediaPlayer completedPlayer) {

                            effectPlayer.setOnCompletionListener(null);

                            if (finishing) {
                                return;
                            }
                            // Waiting pictures are still draggable, so the round advances only
                            // after each picture has been shown and placed.
                            boolean allItemsPlaced = true;
                            for (SortableItemView leftItem : leftItems) {
                                if (leftItem.draggable) {
                                    allItemsPlaced = false;
                                    break;
                                }
                            }
                            if (allItemsPlaced) {
                                advanceColors();
                            }
                        }
                    });
                }
                return true;
            case MotionEvent.ACTION_MOVE :

                if (!item.draggable) {
                    return true;
                }

                // Dragging suppresses hints until release.
                hintEnabled = false;

                if (item.getScaleX() < selectedScale || item.getScaleY() < selectedScale) {
                    item.setScaleX(selectedScale);
                    item.setScaleY(selectedScale);
                }

                // The margin follows the finger minus the offset taken on ACTION_DOWN.
                int left = (int) (rawX - touchOffsetX);
                int top = (int) (rawY - touchOffsetY);

                // Clamping keeps at least half the picture on screen: for a 400 px wide picture on
                // a 1200 px screen, left stays within −200 to 1000.
                if (left > screenWidth - (item.itemWidth/2)) {
                    left = screenWidth - (item.itemWidth/2);
                }

                if (top > screenHeight - (item.itemHeight/2)) {
                    top = screenHeight - (item.itemHeight/2);
                }

                if (left < -(item.itemWidth/2)) {
                    left = - (item.itemWidth/2);
                }

                if (top < -(item.itemHeight/2)) {
                    top = - (item.itemHeight/2);
                }

                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                view.setLayoutParams(layoutParams);
                return true;
            // Other actions, such as cancel or extra fingers, are consumed and change nothing.
            default:
                return true;
        }


    }
}
