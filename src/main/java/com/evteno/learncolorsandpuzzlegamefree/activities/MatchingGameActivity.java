/*
 * Runs a pair-matching game in which each round shows a row of pieces across the upper part of the
 * screen and a shuffled copy of the same pieces lower down, and the player draws a line from each
 * piece to its twin. onCreate loads the history of used items, builds a candidate pool with
 * buildPieces, then calls nextRound, which widens the row, lets layoutPieces draw unused
 * candidates, and lets showRound turn their slots into on-screen targets. A DrawingView picks the
 * touched target on press; on release matchTarget decides the pair, and onTraceComplete either
 * moves drawing to a fresh layer or starts the next round once the ding finishes. When too few
 * pieces remain, a burst of bubbles or rockets plays and the activity closes after the last one
 * leaves. A one-second Timer drives onIdleTick for the hint hand, and the touch handlers, timer
 * and animators share inputEnabled, touchedIndex, targets, gamePieces, animIndex and idleTicks.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.adapters.BoardAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.BoardSlot;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.GameItem2;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields are package-visible so that the static helpers below, which take the activity as a
 * parameter, can read and write the shared game state.
 */
public class MatchingGameActivity extends AppCompatActivity {
    /**
     * gamePieces is the current round: the first `columns` entries are the upper-row originals and
     * the next `columns` are their clones, in the same order as targets. candidatePieces is the
     * whole pool, whose used flags mark items already placed.
     */
    ArrayList<GameItem2> gamePieces, candidatePieces;
    BoardAdapter adapter;
    RecyclerView recyclerView;
    private Paint linePaint;
    ImageButton quitButton;
    RelativeLayout wrapperLayout, targetLayout, tracingLayout;
    ImageView thumbBackground, handView;
    ArrayList<BoardSlot> targets;
    /**
     * Indices into the Thing list that earlier games already showed, persisted under preferenceKey
     * so that later games avoid repeating them.
     */
    ArrayList<Integer> usedIndices;
    /**
     * Five stacked overlays, one drawing layer per successful match, all drawing their live path
     * with the shared linePaint.
     */
    ArrayList<DrawingView> traceViews;
    ArrayList<ImageView> targetCircles;
    MediaPlayer effectPlayer, soundPlayer;
    Timer tickTimer;
    /**
     * hitRadius / 50 gives the 4 px move threshold used in ACTION_MOVE; bubbleTotal and
     * bubbleTypeCount set how many celebration bubbles appear and how many images they cycle
     * through.
     */
    private final int hitRadius = 200, strokeWidth = 25, smallBitmapWidth = 128,
            smallBitmapHeight = 128, largeBitmapWidth = 512, largeBitmapHeight = 512,
            pieceGap = 100, animDuration = 1000, maxIdleTicks = 4, bubbleTypeCount = 5,
            bubbleTotal = 14, bubbleDelay = 1000, pieceLimit = 11, pieceLimitCopy = 11;
    /**
     * roundCounter starts at 3, so the first nextRound raises it to 4 and columns becomes 4 / 4 +
     * 1 = 2. Counters 8 to 11 give 3 columns, and from 12 on the value is capped at 4.
     */
    private int roundCounter = 3, columns = 1, spanCount = 2,
            screenHeight = MainActivity.screenHeight, screenWidth = MainActivity.screenWidth;
    /**
     * The low-memory flag picks the 128 px rather than the 512 px decode size for the wall
     * background.
     */
    boolean compactMode = MainActivity.lowMemory;
    int bgWidth = compactMode ? smallBitmapWidth : largeBitmapWidth,
            bgHeight = compactMode ? smallBitmapHeight : largeBitmapHeight;
    boolean handGuideVisible = true, inputEnabled = true;
    float density = MainActivity.screenDensity;
    String preferenceKey = "";
    /**
     * In game type 3, pieceCount caps how many distinct items buildPieces draws per game (11),
     * which also caps how many rounds can be played. Other types take every Ink item.
     */
    int touchedIndex = 0, animIndex = 0, idleTicks = 0, pieceCount = pieceLimit, gameType = 0;
    /**
     * Once set, this stops animation chains, bubble frames and sound-completion callbacks from
     * driving the activity any further.
     */
    boolean isFinishing = false;
    boolean isAnimating = false;
    /**
     * Counts bubbles that have been removed by a tap or by rising off the top; the 14th removal
     * finishes the activity.
     */
    int bubblesRemoved = 0;
    /**
     * Built once by createTargetViews and shared by every target circle, which is why onDestroy
     * checks isRecycled before recycling each circle's bitmap.
     */
    Bitmap circleBitmap = null;
    int levelId = 0;

    /**
     * scrollEnabled is private and only ever false, so both overrides below always return false.
     */
    final class NonScrollingGridLayoutManager extends GridLayoutManager {
        private boolean scrollEnabled = false;

        public NonScrollingGridLayoutManager(int spanCount) {
            // The outer activity serves as the context for the grid.
            super(MatchingGameActivity.this, spanCount);
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    // Index of the target closest to the touch point; -1 when that distance is 200 px or more.
    // An empty list gives 0.
    private static int nearestTargetIndex(ArrayList<BoardSlot> slots, float x, float y) {
        // bestDistance of -1 means no slot has been measured yet, so the first slot only records
        // its distance while bestIndex stays 0. Later slots replace it only when strictly closer,
        // so ties keep the earlier index. For example, distances 150, 90 and 90 give index 1. When
        // the same slot object appears twice in the list, indexOf reports its first position.
        int bestIndex = 0, bestDistance = -1;
        if (slots != null && slots.size() > 0) {
            for (BoardSlot slot : slots) {
                // The distance is truncated to an int before comparing, so 199.9 px counts as 199
                // and is still in range.
                int distance = (int) Math.sqrt((slot.point.x - x) * (slot.point.x - x) + (slot.point.y - y) * (slot.point.y - y));
                if (bestDistance >= 0) {
                    if (bestDistance <= distance) {
                        continue;
                    }
                    bestIndex = slots.indexOf(slot);
                }
                bestDistance = distance;
            }
        }
        // The 200 px limit is in raw pixels and does not scale with screen density.
        boolean withinRange = bestDistance < 200;
        return withinRange ? bestIndex : -1;
    }

    /**
     * A full-screen overlay. Finished connections are baked into traceBitmap through traceCanvas,
     * while tracePath holds the line being dragged and is drawn live on top. Each instance keeps
     * its own bitmap, so clearing one layer leaves lines on the other layers intact.
     */
    final class DrawingView extends View {
        Bitmap traceBitmap;
        private Canvas traceCanvas;
        private Path tracePath, strokePath;
        private Paint bitmapPaint, strokePaint;
        private float lastX, lastY;
        Context context;

        public DrawingView(Context context) {
            super(context);
            this.context = context;
            tracePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            strokePath = new Path();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);
        }

        /**
         * Wipes every pixel of this layer to transparent. Before onSizeChanged has created
         * traceCanvas, it does nothing.
         */
        public final void clearTrace() {
            if (traceCanvas != null) {
                traceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        }

        /**
         * Moves the live path's start point without drawing anything.
         */
        public final void startTrace(float x, float y) {
            if (tracePath != null) {
                tracePath.reset();
                tracePath.moveTo(x, y);
            }
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Committed lines are drawn first, then the live path with the activity's shared
            // paint, then strokePath with this view's thin blue paint.
            canvas.drawBitmap(traceBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(tracePath, linePaint);
            canvas.drawPath(strokePath, strokePaint);
        }

        @Override
        protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // An existing bitmap is kept, including one that showRound allocated at screen size,
            // so a resize only rebinds the canvas and the bitmap can differ in size from the view.
            if (traceBitmap == null) {
                traceBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            traceCanvas = new Canvas(traceBitmap);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            // When input is off, every touch is refused, including the release of a drag that
            // started earlier.
            float x = event.getX(), y = event.getY();
            if (!inputEnabled) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN -> {
                    updateHand(MatchingGameActivity.this, x, y, 0);
                    tracePath.reset();
                    // This index is what matchTarget later reads on release. If it is -1, the
                    // release cannot produce a match.
                    touchedIndex = nearestTargetIndex(targets, x, y);
                    int touchSound = R.raw.effect_wrong6;
                    if (touchedIndex >= 0 && targets != null && targets.size() > touchedIndex) {
                        // A press near a target starts the line at that target's centre rather
                        // than at the finger, and plays that piece's own sound. A press away from
                        // every target starts the line at the finger and plays the wrong-answer
                        // sound.
                        float anchorX = targets.get(touchedIndex).point.x, anchorY = targets.get(touchedIndex).point.y;
                        tracePath.moveTo(anchorX, anchorY);
                        if (gamePieces != null && gamePieces.size() > touchedIndex) {
                            touchSound = gamePieces.get(touchedIndex).soundResId;
                        }
                    } else {
                        tracePath.moveTo(x, y);
                    }
                    // The previous effect is stopped and released first, so only one effect sound
                    // plays at a time and no player is leaked.
                    if (effectPlayer != null) {
                        effectPlayer.stop();
                        effectPlayer.release();
                        effectPlayer = null;
                    }
                    // MediaPlayer.create returns null when the player cannot be created, which is
                    // why the start is guarded.
                    effectPlayer = MediaPlayer.create(MatchingGameActivity.this, touchSound);
                    if (effectPlayer != null) {
                        effectPlayer.start();
                    }
                    lastX = x;
                    lastY = y;
                }
                case MotionEvent.ACTION_MOVE -> {
                    updateHand(MatchingGameActivity.this, x, y, 1);
                    // Only moves of at least 4 px on either axis extend the path. Each segment
                    // uses the previous point as the control point and the midpoint as its end,
                    // which smooths the line.
                    float dx = Math.abs(x - lastX), dy = Math.abs(y - lastY);
                    if (dx >= hitRadius / 50 || dy >= hitRadius / 50) {
                        tracePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                        lastX = x;
                        lastY = y;
                    }
                }
                case MotionEvent.ACTION_UP -> {
                    // The release point decides the match. Switch arms using -> do not fall
                    // through, so each action runs only its own block.
                    BoardSlot matched = matchTarget(MatchingGameActivity.this, x, y);
                    if (matched != null) {
                        // On a match the line is snapped to the matched target's centre and baked
                        // into the bitmap, so it stays visible after the live path is reset below.
                        tracePath.lineTo(matched.point.x, matched.point.y);
                        traceCanvas.drawPath(tracePath, linePaint);
                    } else {
                        // On a miss this layer's bitmap is cleared. Every successful match moves
                        // drawing to a new layer, so earlier pairs drawn on other layers survive.
                        clearTrace();
                    }
                    strokePath.reset();
                    tracePath.reset();
                    // The completion step runs only after both paths are reset, so the next layer
                    // starts without a leftover live line.
                    if (matched != null) {
                        onTraceComplete(MatchingGameActivity.this);
                    }
                }
                // Other actions, such as a cancel, are consumed without a redraw.
                default -> {
                    return true;
                }
            }
            // Down, move and up all fall through to here, so the view repaints after each of them.
            invalidate();
            return true;
        }
    }

    /**
     * phase is 0 for a press and 1 for a move. Any touch resets the idle counter, so the hint
     * waits another full idle period.
     */
    static boolean updateHand(MatchingGameActivity activity, float x, float y, int phase) {
        // Returns true only when the hand was actually moved to the finger.
        if (!activity.inputEnabled) {
            return false;
        }
        activity.idleTicks = 0;
        // While the circle pop-in chain is running, the hand stays where it is, although the idle
        // counter has already been reset.
        if (activity.animIndex > 0) {
            return false;
        }
        float handWidth = activity.handView.getWidth(), handHeight = activity.handView.getHeight();
        // These offsets centre the hand image on the touch point.
        activity.handView.setX(x - handWidth / 2);
        activity.handView.setY(y - handHeight / 2);
        if (phase == 0) {
            activity.handGuideVisible = false;
            // clearAnimation only removes a view Animation attached to the hand. Property
            // animations started by moveHand are not affected.
            activity.handView.clearAnimation();
        }
        return true;
    }

    /**
     * Returns the slot released on when it holds a different target with the same pairId as the
     * touched one, and marks both slots matched. Otherwise it returns null, plays the wrong sound
     * and parks the hand on the first unmatched target, unless input is off or there is no touched
     * target, when it returns null silently.
     */
    static BoardSlot matchTarget(MatchingGameActivity activity, float x, float y) {
        // The guide flag is restored on every release unless the pop-in chain is running, whatever
        // the outcome below.
        if (activity.animIndex == 0) {
            activity.handGuideVisible = true;
        }
        if (!activity.inputEnabled || activity.targets == null || activity.targets.size() <= activity.touchedIndex ||
                activity.touchedIndex < 0) {
            return null;
        }
        int matchFound = 0;
        BoardSlot matchedTarget = null;
        boolean isValidSelection = false;
        // A target that is already matched cannot start another pair, so dragging from it counts
        // as a miss.
        boolean alreadyChecked = activity.targets.get(activity.touchedIndex).matched;
        if (!alreadyChecked) {
            int candidateIndex = nearestTargetIndex(activity.targets, x, y);
            if (candidateIndex >= 0) {
                // Releasing on the same target that was pressed is never a match.
                isValidSelection = candidateIndex != activity.touchedIndex;
            }
            if (isValidSelection && activity.touchedIndex >= 0 && activity.gamePieces != null &&
                    activity.gamePieces.size() > Math.max(isValidSelection ? candidateIndex : 0, activity.touchedIndex)) {
                // An original and its clone share the pairId that layoutPieces copies, and
                // buildPieces numbers items one by one, so two originals never share a pairId.
                // With 2 columns, gamePieces[0] pairs with whichever of entries 2 and 3 was cloned
                // from it.
                if (activity.gamePieces.get(activity.touchedIndex).pairId == activity.gamePieces.get(candidateIndex).pairId) {
                    matchFound = 1;
                    // These slot objects are the same ones held in targets, because showRound
                    // fills targets from gamePieces' slots, so marking them here updates the
                    // target list directly.
                    activity.gamePieces.get(activity.touchedIndex).slot.matched = true;
                    activity.gamePieces.get(candidateIndex).slot.matched = true;
                    matchedTarget = activity.gamePieces.get(candidateIndex).slot;
                } else {
                    matchFound = 0;
                }
            }
        } else {
            matchFound = 0;
        }
        if (matchFound != 1) {
            if (activity.effectPlayer != null) {
                activity.effectPlayer.stop();
                activity.effectPlayer.release();
                activity.effectPlayer = null;
            }
            activity.effectPlayer = MediaPlayer.create(activity, R.raw.effect_wrong6);
            if (activity.effectPlayer != null) {
                activity.effectPlayer.start();
            }
            // Counts the leading matched slots, which gives the index of the first unmatched one
            // in list order.
            int uncheckedIndex = 0;
            for (BoardSlot slot : activity.targets) {
                if (slot.matched) {
                    uncheckedIndex++;
                } else {
                    break;
                }
            }
            // When every slot is matched, the index equals the list size and the hand is not
            // moved.
            if (activity.targets.size() > uncheckedIndex) {
                float handWidth = activity.handView.getWidth(), handHeight = activity.handView.getHeight();
                activity.handView.setX(activity.targets.get(uncheckedIndex).point.x - handWidth / 2);
                activity.handView.setY(activity.targets.get(uncheckedIndex).point.y - handHeight / 2);
            }
        }
        return matchedTarget;
    }

    /**
     * Called only after a successful match. It plays the success sound and either schedules the
     * next round for when that sound ends or moves the hand and drawing layer for the next pair.
     */
    static void onTraceComplete(MatchingGameActivity activity) {
        // Input stays off when the round is complete until showRound turns it back on. After a
        // partial match it is turned back on at the end of this method.
        activity.inputEnabled = false;
        boolean allMatched = true;
        if (activity.targets != null && activity.targets.size() > 0) {
            for (BoardSlot slot : activity.targets) {
                if (!slot.matched) {
                    allMatched = false;
                    break;
                }
            }
        }
        final boolean roundComplete = allMatched;
        if (activity.effectPlayer != null) {
            activity.effectPlayer.stop();
            activity.effectPlayer.release();
            activity.effectPlayer = null;
        }
        activity.effectPlayer = MediaPlayer.create(activity, R.raw.effect_ting_ting);
        if (activity.effectPlayer != null) {
            activity.effectPlayer.start();
            activity.effectPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The listener is removed first so that it cannot fire again. It also does
                    // nothing once the activity is finishing.
                    activity.effectPlayer.setOnCompletionListener(null);
                    if (activity.isFinishing) {
                        return;
                    }
                    if (roundComplete) {
                        if (activity.handView != null) {
                            activity.handView.setVisibility(View.INVISIBLE);
                        }
                        activity.nextRound();
                    }
                }
            });
        }
        // For a completed round the method returns with input still disabled, so no touch can
        // interfere while the success sound plays.
        if (allMatched) {
            return;
        }
        if (activity.targets != null && activity.targets.size() > 0) {
            if (activity.targets != null && activity.targets.size() > 0) {
                float handWidth = activity.handView.getWidth(), handHeight = activity.handView.getHeight();
                int uncheckedIndex = 0;
                for (BoardSlot slot : activity.targets) {
                    if (slot.matched) {
                        uncheckedIndex++;
                    } else {
                        break;
                    }
                }
                if (activity.targets.size() > uncheckedIndex) {
                    activity.handView.setX(activity.targets.get(uncheckedIndex).point.x - handWidth / 2);
                    activity.handView.setY(activity.targets.get(uncheckedIndex).point.y - handHeight / 2);
                    int matchedCount = 0;
                    for (BoardSlot slot : activity.targets) {
                        if (slot != null && slot.matched) {
                            matchedCount++;
                        }
                    }
                    // Each pair marks two slots, so after k pairs matchedCount is 2k and layer k
                    // moves to the front. Columns never exceed 4, so at most 3 pairs are matched
                    // when this runs and layerIndex stays at 3 or below, within the five layers.
                    int layerIndex = matchedCount / 2;
                    if (layerIndex >= 0 && activity.traceViews.size() > layerIndex) {
                        DrawingView drawingView = activity.traceViews.get(layerIndex);
                        // The paint is shared, so the colour change applies to the live path of
                        // every layer.
                        activity.linePaint.setColor(Color.CYAN);
                        drawingView.bringToFront();
                    }
                }
            }
        }
        activity.inputEnabled = true;
    }

    private void setUpViews() {
        wrapperLayout = findViewById(R.id.rl_wrapper);
        targetLayout = findViewById(R.id.rl_target_items);
        thumbBackground = findViewById(R.id.iv_thumb_bg);
        // Game type 3 leaves the thumbnail background without the wall image.
        if (gameType != 3) {
            thumbBackground.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_wall_21, bgWidth, bgHeight));
        }
        traceViews = new ArrayList<>();
        // Five layers are created, enough for the at most four pairs in a round, and layer 0
        // starts at the front.
        for (int i = 0; i < 5; i++) {
            DrawingView drawingView = new DrawingView(this);
            traceViews.add(drawingView);
        }
        for (DrawingView view : traceViews) {
            wrapperLayout.addView(view);
        }
        traceViews.get(0).bringToFront();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        // This green is replaced with cyan by showRound, which runs during onCreate before any
        // line can be drawn.
        linePaint.setColor(Color.parseColor("#9fda40"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke scales with density, for example 25 × 2 = 50 px at density 2.
        linePaint.setStrokeWidth(density * strokeWidth);
    }

    final void nextRound() {
        inputEnabled = false;
        roundCounter++;
        // The column count steps up every four rounds and is capped at 4.
        columns = roundCounter / 4 + 1;
        if (columns > 4) {
            columns = 4;
        }
        layoutPieces();
        // The game ends when layoutPieces could not fill two full rows. With 11 Thing items, four
        // 2-column rounds use 8 items, the first 3-column round uses the last 3, and the next
        // round finds none unused, so the celebration starts.
        if (gamePieces == null || gamePieces.size() < columns * 2) {
            if (soundPlayer != null) {
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = null;
            }
            soundPlayer = MediaPlayer.create(MatchingGameActivity.this, R.raw.effect_sound_claps);
            if (soundPlayer != null && !soundPlayer.isPlaying()) {
                soundPlayer.start();
            }
            // The idle timer is stopped so the hint hand does not move over the celebration.
            if (tickTimer != null) {
                tickTimer.cancel();
                tickTimer.purge();
                tickTimer = null;
            }
            // Choosing between 0 and 1 works as a coin flip between rockets and bubbles. The
            // bubbles go into the tracing layout, where onDestroy looks for them.
            spawnBubbles(new Random().nextInt(2) % 2 == 0, tracingLayout);
            return;
        }
        // Both layouts are hidden and then shown again by showRound once it has rebuilt the round.
        if (wrapperLayout != null) {
            wrapperLayout.setVisibility(View.INVISIBLE);
        }
        if (targetLayout != null) {
            targetLayout.setVisibility(View.INVISIBLE);
        }
        showRound();
    }

    /**
     * Rebuilds the on-screen round from gamePieces: fresh targets in the same index order, cleared
     * matched flags, new target circles, cleared drawing layers with layer 0 in front, and a cue
     * sound.
     */
    private void showRound() {
        idleTicks = 0;
        this.inputEnabled = true;
        if (gamePieces != null && gamePieces.size() > 0) {
            // targets[i] is gamePieces[i].slot, which is what lets a target index be used directly
            // on gamePieces.
            targets = new ArrayList<>();
            for (GameItem2 x : gamePieces) {
                x.slot.matched = false;
                targets.add(x.slot);
            }
            wrapperLayout.setVisibility(View.VISIBLE);
            if (targetLayout != null) {
                targetLayout.setVisibility(View.VISIBLE);
            }
            targetLayout.removeAllViews();
            targetCircles = new ArrayList<>();
            if (traceViews != null && traceViews.size() > 0) {
                for (DrawingView x : traceViews) {
                    if (x != null) {
                        if (x.traceBitmap == null) {
                            // A layer that has not been sized yet gets a screen-sized bitmap, and
                            // onSizeChanged later keeps it instead of allocating another.
                            x.traceBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                        }
                    }
                }
            }
            createTargetViews();
            if (traceViews != null && traceViews.size() > 0) {
                linePaint.setColor(Color.CYAN);
                traceViews.get(0).bringToFront();
                for (DrawingView x : traceViews) {
                    if (x != null) {
                        x.clearTrace();
                        if (targets != null && targets.size() > 0) {
                            // Each layer's live path starts at the first target, although a press
                            // resets it before any drawing.
                            x.startTrace(targets.get(0).point.x, targets.get(0).point.y);
                        }
                    }
                }
            }
            if (effectPlayer != null) {
                effectPlayer.stop();
                effectPlayer.release();
                effectPlayer = null;
            }
            effectPlayer = MediaPlayer.create(MatchingGameActivity.this, R.raw.effect_next);
            if (effectPlayer != null) {
                effectPlayer.start();
            }
        } else {
            // With no pieces, the finishing flag is set before closing so that pending callbacks
            // stop.
            isFinishing = true;
            finish();
        }
    }

    private void createTargetViews() {
        int baseSize = screenHeight;
        targetCircles = new ArrayList<>();
        for (BoardSlot b : targets) {
            // The cell side is the screen height divided by four times the density. For example,
            // 1920 / (3 × 4) = 160 px.
            int cellSide = (int) (baseSize / (density * 4.0f));
            int centreX = b.point.x, centreY = b.point.y;
            RelativeLayout cellContainer = new RelativeLayout(this);
            // Calling layout here gives the container a width and height straight away, so the
            // margins below can centre it before any layout pass. A target centred at x 270 with a
            // 160 px cell gets a left margin of 190.
            cellContainer.layout(0, 0, cellSide, cellSide);
            ImageView circle = new ImageView(this);
            circle.layout(0, 0, cellSide, cellSide);
            circle.setScaleType(ImageView.ScaleType.FIT_XY);
            targetLayout.addView(cellContainer);
            cellContainer.addView(circle);
            cellContainer.setLayoutParams(new RelativeLayout.LayoutParams(cellSide, cellSide));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cellContainer.getLayoutParams();
            params.leftMargin = centreX - cellContainer.getWidth() / 2;
            params.topMargin = centreY - cellContainer.getHeight() / 2;
            if (circleBitmap == null) {
                // The shared circle is a 192 px square bitmap with a radius-48 circle at its
                // centre (96, 96), stretched to the cell by FIT_XY.
                Bitmap circleBmp = Bitmap.createBitmap(smallBitmapWidth * 3 / 2, smallBitmapHeight * 3 / 2, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circleBmp);
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#40E0D0"));
                paint.setAntiAlias(true);
                canvas.drawCircle(smallBitmapWidth * 3 / 4, smallBitmapHeight * 3 / 4, smallBitmapWidth * 3 / 8, paint);
                circleBitmap = circleBmp;
            }
            circle.setImageBitmap(circleBitmap);
            targetCircles.add(circle);
        }
        if (targetCircles != null && targetCircles.size() > 0) {
            for (int j = 0; j < targetCircles.size(); j++) {
                if (targetCircles.get(j) != null) {
                    View view = targetCircles.get(j);
                    // Every circle starts at zero scale, and the chain then grows them one after
                    // another over 99 ms each.
                    view.setScaleX(0);
                    view.setScaleY(0);
                }
            }
            if (targetCircles.get(0) != null) {
                // The chain starts at element 0 and advances through animIndex, so it relies on
                // animIndex being 0 at this point.
                animateScaleChain(targetCircles.get(0), 1.0f, 1.0f, 99L, targetCircles, 0.0f);
            }
        }
    }

    private void buildPieces() {
        if (candidatePieces == null) {
            candidatePieces = new ArrayList<>();
        }
        int pairCounter = 0;
        ArrayList<ColorItem> sourceItems = new ArrayList<>();
        // Game type 3 draws a random selection of up to pieceCount Thing items with distinct
        // names, avoiding indices shown in earlier games. Other types take every Ink item.
        if (gameType == 3) {
            if (this.usedIndices == null) {
                this.usedIndices = new ArrayList<>();
            }
            ArrayList<ColorItem> thingItems = new ArrayList<>();
            for (ColorItem x : MainActivity.levels) {
                if (x.type.equals("Thing")) {
                    thingItems.add(x);
                }
            }
            final int totalAvailable = thingItems.size();
            // With no Thing items, the method returns and leaves candidatePieces empty.
            if (totalAvailable == 0) {
                return;
            }
            // When the history plus a full draw would not fit, the history is cleared. For
            // example, with 30 Things and 22 used, 22 + 11 = 33 > 30, so it resets.
            if (totalAvailable >= pieceCount) {
                if (totalAvailable < this.usedIndices.size() + pieceCount) {
                    this.usedIndices = new ArrayList<>();
                }
                ArrayList<Object> seenValues = new ArrayList<>();
                // Counts distinct names among the unused indices. If fewer than pieceCount remain,
                // the history is cleared so the draw below has more indices to choose from.
                if (this.usedIndices != null && this.usedIndices.size() > 0) {
                    for (int i = 0; i < totalAvailable; i++) {
                        if (!this.usedIndices.contains(i)) {
                            ColorItem thing = thingItems.get(i);
                            if (!seenValues.contains(thing.name)) {
                                seenValues.add(thing.name);
                                if (seenValues.size() == pieceCount) {
                                    break;
                                }
                            }
                        }
                    }
                    if (seenValues.size() < pieceCount) {
                        this.usedIndices = new ArrayList<>();
                    }
                }
                seenValues = new ArrayList<>();
                for (int i = 0; i < pieceCount; i++) {
                    // Draws again until it lands on an index that is neither in the history nor a
                    // name already picked in this call.
                    int rndIndex = new Random().nextInt(totalAvailable);
                    boolean shouldRetry = true;
                    while (shouldRetry) {
                        ColorItem thing = thingItems.get(rndIndex);
                        if (this.usedIndices.contains(rndIndex) || seenValues.contains(thing.name)) {
                            rndIndex = new Random().nextInt(totalAvailable);
                        } else {
                            shouldRetry = false;
                            sourceItems.add(thing);
                            seenValues.add(thing.name);
                            // Each pick is added to the history and saved at once, so an
                            // interrupted game still counts what it drew.
                            this.usedIndices.add(Integer.valueOf(rndIndex));
                            if (preferenceKey != null && !preferenceKey.isEmpty()) {
                                MainActivity.saveIntList(MatchingGameActivity.this, preferenceKey, this.usedIndices);
                            }
                        }
                    }
                }
            } else {
                // With fewer Things than pieceCount, every Thing is used and the history is left
                // unchanged.
                sourceItems = thingItems;
            }
        } else {
            for (ColorItem x : MainActivity.levels) {
                if (x.type.equals("Ink")) {
                    sourceItems.add(x);
                }
            }
        }
        // The pool is built only while it is empty. Each item gets pairId 1, 2, 3, and so on in
        // source order before the shuffle.
        if (candidatePieces.size() == 0 && sourceItems.size() > 0) {
            for (ColorItem x : sourceItems) {
                if (x != null) {
                    pairCounter++;
                    final int newPairId = pairCounter;
                    final ColorItem item = x;
                    // An anonymous subclass whose initializer copies the item's fields. shadow and
                    // outline both come from altImageResId.
                    candidatePieces.add(new GameItem2() {
                        {
                            this.title = item.title;
                            this.color = item.colorHex;
                            this.thumb = item.matchImageResId;
                            this.shadow = item.altImageResId;
                            this.outline = item.altImageResId;
                            this.picture = item.imageResId;
                            this.pairId = newPairId;
                            this.caption = item.name;
                            this.soundResId = item.soundResId;
                        }
                    });
                }
            }
            if (candidatePieces.size() > 0) {
                // Shuffling the pool gives rounds a random order, since layoutPieces takes unused
                // items from the front.
                Collections.shuffle(candidatePieces);
            }
        }
    }

    private void layoutPieces() {
        // The check compares the total pool size, not the number of unused items, so a late round
        // can still produce fewer originals than columns.
        if (candidatePieces == null || candidatePieces.size() < columns) {
            return;
        }
        GameItem2 gameItem;
        gamePieces = new ArrayList<>();
        for (int c = 0; c <= columns - 1; c++) {
            for (GameItem2 x : candidatePieces) {
                if (!x.used) {
                    x.used = true;
                    // The slot's x is the centre of column c. With a width of 1080 and 2 columns,
                    // that gives 270 and 810. y is 69% of half the height, for example 960 × 69 /
                    // 100 = 662 at a height of 1920.
                    x.slot = new BoardSlot(new Point((screenWidth / columns) * (c % columns) + (screenWidth / columns / 2),
                            (screenHeight / 2) * 69 / 100));
                    gamePieces.add(x);
                    break;
                }
            }
        }
        // A short row leaves gamePieces below columns × 2 entries, which nextRound reads as the
        // end of the game.
        if (gamePieces == null || gamePieces.size() < columns) {
            return;
        }
        ArrayList<GameItem2> clonedItems = new ArrayList<>();
        for (int c = 0; c < columns; c++) {
            GameItem2 item = gamePieces.get(c);
            // Clones copy the fields but get their own slots, so the two halves of a pair keep
            // separate matched flags while sharing a pairId.
            gameItem = new GameItem2() {
                {
                    this.thumb = item.thumb;
                    this.outline = item.outline;
                    this.pairId = item.pairId;
                }
            };
            gameItem.title = item.title;
            gameItem.color = item.color;
            gameItem.shadow = item.shadow;
            gameItem.picture = item.picture;
            gameItem.caption = item.caption;
            gameItem.soundResId = item.soundResId;
            clonedItems.add(gameItem);
        }

        // Positions are assigned after the shuffle, so the lower row's order differs from the
        // upper row's.
        Collections.shuffle(clonedItems);
        for (int c = 0; c < clonedItems.size(); c++) {
            int slotX = (screenWidth / columns) * (c % columns) + (screenWidth / columns / 2);
            // The lower row sits at half the height plus 31% of that half. With a height of 1920,
            // that is 960 + 297 = 1257.
            int slotY = (screenHeight / 2) + (screenHeight / 2) * 31 / 100;
            clonedItems.get(c).slot = new BoardSlot(new Point(slotX, slotY));
        }
        // After this, gamePieces holds the originals followed by the clones, 2 × columns entries
        // in all.
        gamePieces.addAll(clonedItems);
        if (adapter == null || recyclerView == null) {
            return;
        }
        // Layout is unfrozen only while the manager and items are replaced, then frozen again.
        recyclerView.setLayoutFrozen(false);
        recyclerView.setLayoutManager(new NonScrollingGridLayoutManager(columns));
        adapter.setItems(gamePieces, columns);
        recyclerView.setLayoutFrozen(true);
    }

    /**
     * With pivotDensity above 0, this scales one view around a pivot of 66 * pivotDensity px
     * from the left top (132 px at density 2) and never chains. With 0, each end scales up the
     * next view in viewList. animIndex counts the finished steps and returns to 0 after the last
     * one.
     */
    final void animateScaleChain(View targetView, float targetScaleX, float targetScaleY, long duration, ArrayList<ImageView> viewList, float pivotDensity) {
        if (pivotDensity > 0) {
            targetView.setPivotX(66.0f * pivotDensity);
            targetView.setPivotY(0);
        }
        // setListener on the view's property animator replaces any listener left by an earlier
        // call on the same view.
        targetView.animate().scaleX(targetScaleX).scaleY(targetScaleY).setDuration(duration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (isFinishing || pivotDensity > 0) {
                            return;
                        }
                        // The list position comes from animIndex itself, so each step scales up
                        // the element after the one that just finished.
                        animIndex++;
                        if (viewList != null && viewList.size() > animIndex) {
                            if (viewList.get(animIndex) != null) {
                                viewList.get(animIndex).setScaleX(0);
                                viewList.get(animIndex).setScaleY(0);
                                animateScaleChain(viewList.get(animIndex), targetScaleX, targetScaleY, duration, viewList, pivotDensity);
                            }
                        } else {
                            animIndex = 0;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
    }

    /**
     * Shows the hand if it is hidden and slides it over 1 s from the start point to the end point,
     * with both axes animated together and the hand centred on each point.
     */
    static void moveHand(View handView, float startX, float endX, float startY, float endY) {
        if (handView.getVisibility() != View.VISIBLE) {
            handView.setVisibility(View.VISIBLE);
            handView.bringToFront();
        }
        int halfWidth = handView.getWidth() / 2, halfHeight = handView.getHeight() / 2;
        ObjectAnimator xAnimation = ObjectAnimator.ofFloat(handView, "translationX", startX - halfWidth, endX - halfWidth);
        xAnimation.setDuration(1000L);
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(handView, "translationY", startY - halfHeight, endY - halfHeight);
        yAnimation.setDuration(1000L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimation, yAnimation);
        animatorSet.start();
    }

    // After several idle ticks, shows the hand moving from the next unmatched target to its pair.
    static void onIdleTick(MatchingGameActivity activity) {
        // This runs on the Timer thread. With the schedule in onCreate, the fifth tick without a
        // touch, roughly five seconds, triggers the hint and resets the counter, so the hint
        // repeats about every five seconds while idle.
        activity.idleTicks++;
        if (activity.idleTicks > activity.maxIdleTicks) {
            activity.idleTicks = 0;
            activity.animIndex = 0;
            // View work is posted to the UI thread because the timer thread must not touch views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.targets == null || activity.targets.size() <= 0) {
                        return;
                    }
                    int firstUnmatched = 0;
                    for (BoardSlot s : activity.targets) {
                        if (s.matched) {
                            firstUnmatched++;
                        } else {
                            break;
                        }
                    }
                    if (activity.targets.size() <= firstUnmatched) {
                        return;
                    }
                    int startX = activity.targets.get(firstUnmatched).point.x, startY = activity.targets.get(firstUnmatched).point.y;
                    int matchIndex = -1;
                    if (activity.gamePieces != null && activity.gamePieces.size() > firstUnmatched) {
                        GameItem2 target = activity.gamePieces.get(firstUnmatched);
                        // Scans downward so the last hit is the lowest index above firstUnmatched
                        // with the same pairId.
                        for (int j = activity.gamePieces.size() - 1; j > firstUnmatched; j--) {
                            if (activity.gamePieces.get(j).pairId == target.pairId) {
                                matchIndex = j;
                            }
                        }
                    }
                    float handWidth = activity.handView.getWidth(), handHeight = activity.handView.getHeight();
                    // The hand jumps to the unmatched target first, then slides to its pair.
                    activity.handView.setX(activity.targets.get(firstUnmatched).point.x - handWidth / 2);
                    activity.handView.setY(activity.targets.get(firstUnmatched).point.y - handHeight / 2);
                    int endX = activity.targets.get(matchIndex).point.x, endY = activity.targets.get(matchIndex).point.y;
                    if (matchIndex >= 0) {
                        moveHand(activity.handView, startX, endX, startY, endY);
                    }
                }
            });
        }
    }

    /**
     * Adds the bubbles to bubbleLayout. nextRound passes tracingLayout, which is the layout
     * onDestroy scans for tagged bubbles.
     */
    private void spawnBubbles(boolean popupRocket, RelativeLayout bubbleLayout) {
        // The 14 bubbles are tagged 999 to 1012, which is the tag range onDestroy removes.
        this.isAnimating = true;
        this.bubblesRemoved = 0;
        int maxWidth = screenWidth, maxHeight = screenHeight;
        for (int c = 0; c < bubbleTotal; c++) {
            ImageButton bubble = new ImageButton(MatchingGameActivity.this);
            bubble.setTag(c + 999);
            int bubbleRes = R.drawable.bg_selected_bubble_1;
            if (popupRocket) {
                // The image cycles through five variants by c % 5. For plain bubbles, case 0 keeps
                // the first bubble image.
                switch (c % bubbleTypeCount) {
                    case 1 -> bubbleRes = R.drawable.bg_selected_rocket_2;
                    case 2 -> bubbleRes = R.drawable.bg_selected_rocket_3;
                    case 3 -> bubbleRes = R.drawable.bg_selected_rocket_4;
                    case 4 -> bubbleRes = R.drawable.bg_selected_rocket_5;
                    default -> bubbleRes = R.drawable.bg_selected_rocket_1;
                }
            } else {
                switch (c % bubbleTypeCount) {
                    case 1 -> bubbleRes = R.drawable.bg_selected_bubble_2;
                    case 2 -> bubbleRes = R.drawable.bg_selected_bubble_3;
                    case 3 -> bubbleRes = R.drawable.bg_selected_bubble_4;
                    case 4 -> bubbleRes = R.drawable.bg_selected_bubble_5;
                }
            }
            bubble.setImageDrawable(ContextCompat.getDrawable(MatchingGameActivity.this, bubbleRes));
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected flag makes each bubble react to only its first tap.
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        if (soundPlayer != null) {
                            soundPlayer.stop();
                            soundPlayer.release();
                            soundPlayer = null;
                        }
                        soundPlayer = MediaPlayer.create(MatchingGameActivity.this, popupRocket ? R.raw.effect_sound_comedy_missle_launch : R.raw.effect_balloon_blow);
                        if (soundPlayer != null && !soundPlayer.isPlaying()) {
                            soundPlayer.start();
                        }
                        // A tapped rocket grows to 1.5×, fades to half and moves to translationY
                        // -300 over 800 ms. A tapped bubble grows and fades out over 250 ms
                        // without moving.
                        v.animate().scaleX(1.5f).scaleY(1.5f).alpha(popupRocket ? 0.5f : 0.0f).translationY(popupRocket ? -300 : v.getTranslationY()).setDuration(popupRocket ? animDuration * 8 / 10 : animDuration / 4)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // A bubble reaches the counter only if it still has a
                                        // parent, so one that was both tapped and rose off screen
                                        // is counted once.
                                        ViewGroup parent = (ViewGroup) bubble.getParent();
                                        if (parent != null) {
                                            parent.removeView(bubble);
                                            // The post-increment compares the old count, so
                                            // removals 1 to 13 return and the 14th finishes the
                                            // activity.
                                            if (bubblesRemoved++ < bubbleTotal - 1) {
                                                return;
                                            }
                                            isAnimating = false;
                                            finish();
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
            // Each bubble is a sixth of the screen height wide and a third tall, for example 320 ×
            // 640 at a height of 1920.
            bubble.setLayoutParams(new ViewGroup.LayoutParams(maxHeight / 6, maxHeight / 3));
            bubbleLayout.addView(bubble);
            bubble.setBackgroundColor(Color.TRANSPARENT);
            // x is random in [256, width - 256), or within the middle half of a screen 512 px
            // wide or narrower. Rise time is 4-13 s, after a start delay of up to 2 s.
            int margin = maxWidth > 512 ? 256 : maxWidth / 4;
            int startX = new Random().nextInt(maxWidth - 2 * margin) + margin;
            int time = new Random().nextInt(9000) + 4000;
            bubble.setTranslationX(startX);
            // Bubbles start just below the bottom edge and rise to 300 px above the top.
            bubble.setTranslationY(maxHeight);
            ValueAnimator animator = ValueAnimator.ofFloat(maxHeight, -300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(time);
            animator.setStartDelay(new Random().nextInt(2000));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // bubble is never null here, so frames keep moving the bubble only until the
                    // activity starts finishing.
                    if (bubble == null || !isFinishing) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        bubble.setTranslationY(animatedValue);
                        // The final frame lands exactly on -300, which is when the bubble is
                        // removed and counted.
                        if (animatedValue == -300) {
                            ViewGroup parent = (ViewGroup) bubble.getParent();
                            if (parent != null) {
                                parent.removeView(bubble);
                                isAnimating = false;
                                if (bubblesRemoved++ >= bubbleTotal - 1) {
                                    isAnimating = false;
                                    finish();
                                }
                            }
                        }
                    } else {
                        if (bubble != null) {
                            bubble.clearAnimation();
                        }
                        return;
                    }
                }
            });
            animator.start();
        }
    }

    static void startButtonBounce(MatchingGameActivity activity, View button, float delta) {
        // Slides the button down by delta and left by a quarter of delta over 500 ms, and leaves
        // it there. A 100 px tall button given 40 ends 40 px down and 10 px left.
        ValueAnimator animator = ValueAnimator.ofFloat(0, delta);
        animator.setDuration(activity.animDuration / 2);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                button.setTranslationX(-value / 4);
                button.setTranslationY(value);
            }
        });
        animator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The level and game type come from the launching intent and default to 0.
        levelId = intent.getIntExtra("current_level_game", 0);
        gameType = intent.getIntExtra("match_game_type", 0);
        setContentView(R.layout.activity_matching_game);
        // pieceCount is reset to the cap before buildPieces reads it.
        pieceCount = pieceLimit;
        if (compactMode) {
            bgWidth = smallBitmapWidth;
            bgHeight = smallBitmapHeight;
        }
        // When the main screen has not stored a size, the size and density are measured here. The
        // local density shadows the field until it is copied into it.
        if (MainActivity.screenWidth <= 0 || MainActivity.screenHeight <= 0) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            int heightPixels = outMetrics.heightPixels, widthPixels = outMetrics.widthPixels;
            display.getMetrics(outMetrics);
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
            this.density = density;
        }
        // Each game type keeps its own history key, with the default key used for type 0 and any
        // other unlisted type.
        preferenceKey = getString(R.string.share_preference_connecting_type_transparent_to_text);
        if (gameType == 1) {
            preferenceKey = getString(R.string.share_preference_connecting_type_transparent_to_thumb);
        } else if (gameType == 2) {
            preferenceKey = getString(R.string.share_preference_connecting_type_transparent_to_shadow);
        } else if (gameType == 3) {
            preferenceKey = getString(R.string.share_preference_connecting_type_bitmap_to_thing);
        }
        // The history must be loaded before buildPieces, which reads and extends it.
        usedIndices = MainActivity.loadIntList(this, preferenceKey);
        buildPieces();
        handView = findViewById(R.id.tv_hand_guide);
        tracingLayout = findViewById(R.id.rl_tracing_game);
        setUpViews();
        recyclerView = findViewById(R.id.recyclerView);
        // gamePieces is still null at this point. nextRound fills it and passes it to the adapter
        // through setItems.
        adapter = new BoardAdapter(gamePieces, MatchingGameActivity.this, screenHeight, spanCount, gameType, density, compactMode);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new NonScrollingGridLayoutManager(1));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutFrozen(true);
        // The first round is started only after the views and adapter exist, since layoutPieces
        // and showRound use them.
        nextRound();
        quitButton = findViewById(R.id.btn_quitGame);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The first tap only selects, plays a sound and bounces the button, and a second
                // tap closes the game.
                if (!quitButton.isSelected()) {
                    if (soundPlayer != null) {
                        soundPlayer.stop();
                        soundPlayer.release();
                        soundPlayer = null;
                    }
                    soundPlayer = MediaPlayer.create(MatchingGameActivity.this, R.raw.effect_sound_slide_short);
                    if (soundPlayer != null) {
                        soundPlayer.start();
                    }
                    quitButton.setSelected(true);
                    startButtonBounce(MatchingGameActivity.this, v, v.getHeight() * 0.4f);
                    animateScaleChain(v, 1.0f, 1.0f, 500L, null, density);
                } else {
                    isFinishing = true;
                    finish();
                }
            }
        });
        // The quit button starts by shrinking to 75% around a pivot 66 × density px from its left
        // edge.
        animateScaleChain(quitButton, 0.75f, 0.75f, 750L, null, density);
        tickTimer = new Timer();
        // The first tick comes after 100 ms, then one every second.
        tickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onIdleTick(MatchingGameActivity.this);
            }
        }, 100L, 1000L);
        // Each opened game is added to a shared static counter on the main activity.
        MainActivity.adCounter++;
    }

    @Override
    public void onBackPressed() {
        // The flag is set before leaving so that pending callbacks stop.
        isFinishing = true;
        if (soundPlayer != null && soundPlayer.isPlaying()) {
            soundPlayer.pause();
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A timer is created only if onPause removed the previous one. On the first resume after
        // onCreate one already exists, so it is not duplicated.
        if (tickTimer == null) {
            idleTicks = 0;
            tickTimer = new Timer();
            tickTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onIdleTick(MatchingGameActivity.this);
                }
            }, 100L, 1000L);
        }
        MainActivity.setFullscreen(this);
    }

    @Override
    public void onPause() {
        // Cancelling the timer stops idle hints while the screen is not visible.
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer.purge();
            tickTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The flag is set first so that animation and sound callbacks that fire during teardown
        // return early.
        isFinishing = true;
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer.purge();
            tickTimer = null;
        }
        if (traceViews != null && traceViews.size() > 0) {
            for (DrawingView view : traceViews) {
                if (view != null && view.traceBitmap != null && !view.traceBitmap.isRecycled()) {
                    view.traceBitmap.recycle();
                }
            }
        }
        if (targetCircles != null && targetCircles.size() > 0) {
            for (ImageView view : targetCircles) {
                // Every circle shares one bitmap, so after the first recycle the isRecycled check
                // skips the rest.
                if (view != null && view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap() != null && !((BitmapDrawable) view.getDrawable()).getBitmap().isRecycled()) {
                    ((BitmapDrawable) view.getDrawable()).getBitmap().recycle();
                    view.getDrawable().setCallback(null);
                }
            }
        }
        if (thumbBackground != null) {
            if (thumbBackground.getDrawable() != null) {
                if (((BitmapDrawable) thumbBackground.getDrawable()).getBitmap() != null && !((BitmapDrawable) thumbBackground.getDrawable()).getBitmap().isRecycled()) {
                    ((BitmapDrawable) thumbBackground.getDrawable()).getBitmap().recycle();
                    thumbBackground.getDrawable().setCallback(null);
                    thumbBackground = null;
                }
            }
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
        if (tracingLayout != null) {
            // The loop runs backwards so that removing a child does not shift the indices still to
            // be visited. Only children tagged with an Integer of 999 or more, the bubbles, are
            // removed.
            for (int i = tracingLayout.getChildCount() - 1; i >= 0; i--) {
                View child = tracingLayout.getChildAt(i);
                if (child != null && child.getTag() != null) {
                    if (child.getTag().getClass() == Integer.class && ((Integer) child.getTag()).intValue() >= 999) {
                        child.clearAnimation();
                        tracingLayout.removeView(child);
                    }
                }
            }
        }
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
}
