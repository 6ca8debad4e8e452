/*
 * Shows the cards of a memory matching game in a RecyclerView and runs each turn when a card is
 * tapped. Binding decodes a card's face or back at a size picked from the card count and the
 * low-memory flag, sets the row height from the grid height, and plays a turn-in reveal. A tap
 * flips the card in two animated halves, swaps the image at the edge-on midpoint, then compares it
 * with one other face-up unmatched card. Matches are marked and voiced, misses are turned back by
 * rebinding both rows, and the shared isAnimating flag, cards list and media players link these
 * steps.
 */
package com.evteno.learncolorsandpuzzlegamefree.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.MemoryCard;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Holds the cards list and game state used by both binding and the click handling in
 * CardViewHolder; callers set completionListener, rowCount and itemCount directly through their
 * fields.
 */
public final class MemoryAdapter extends RecyclerView.Adapter {

    /**
     * Thumbnail decode sizes in pixels. The small pair is used when lowMemory is set or itemCount
     * equals largeGridThreshold, the large pair otherwise, so 20 cards decode at 128 by 128 and 16
     * cards at 256 by 256 unless memory is low.
     */
    private final int thumbWidthSmall = 128;
    private final int thumbHeightSmall = 128;
    private final int thumbWidthLarge = 256;
    private final int thumbHeightLarge = 256;
    /**
     * Durations in milliseconds: flipDuration times each rotation half of a tap flip,
     * revealDuration the turn-in played on every bind.
     */
    private final int flipDuration = 500;
    private final int revealDuration = 700;
    /**
     * View type codes returned by getItemViewType; any value other than noItemViewType inflates a
     * card row.
     */
    private final int noItemViewType = 4;
    private final int itemViewType = 1;
    /**
     * Compared with == rather than used as a lower bound, so only a deck of exactly this many
     * cards gets the small thumbnails.
     */
    private final int largeGridThreshold = 20;
    public CompletionListener completionListener;
    public ArrayList<MemoryCard> cards;
    /**
     * At most one voice player and one effect player are kept. Each is stopped and released before
     * a new one is created, so a new sound cuts off the previous one instead of overlapping it.
     */
    MediaPlayer voicePlayer;
    MediaPlayer effectPlayer;
    int gridWidth;
    int gridHeight;
    // flag to prevent spam clicking, and other interactions while the animation is in progress
    boolean isAnimating = false;
    /**
     * Selects the circle art, drawn without a border, instead of the rectangle back and
     * rounded-border faces.
     */
    boolean circleCards = false;
    boolean isLocked = false;
    boolean lowMemory = false;
    public int spanCount = 2;
    public int rowCount = 2;
    public int itemCount = 1;
    Context context;

    public MemoryAdapter(ArrayList<MemoryCard> cards, Context context, boolean circleCards, boolean isLocked, int gridWidth, int gridHeight, boolean lowMemory) {
        this.cards = cards;
        // itemCount is set here and reset by the activity each round; changes inside the cards
        // list do not change getItemCount. A null list gives zero items.
        this.itemCount = (this.cards != null) ? cards.size() : 0;
        this.context = context;
        this.circleCards = circleCards;
        this.isLocked = isLocked;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.lowMemory = lowMemory;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of src, with corners rounded at a fixed 45 pixel
     * radius and a light blue outline one density-independent pixel wide; nothing is drawn onto
     * src itself.
     */
    static Bitmap withRoundedBorder(Bitmap src, Context context) {
        // retrieve source bitmap width and height
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // create new empty bitmap with src width and height as a canvas
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // border dimensions
        int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, srcWidth, srcHeight);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Starts from fully transparent pixels so the corners cut away by the mask stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        float roundPx = 45;
        // The white rounded rectangle serves only as a mask. Its colour never shows, because the
        // SRC_IN draw that follows keeps src pixels just where this shape has alpha and leaves the
        // cut corners transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // now write the src bitmap in the new canvas, using rounded borders as the bounds
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        // add the light blue border to the canvas
        paint.setColor(0xFF99CCFF);
        paint.setStyle(Paint.Style.STROKE);
        // At density 2.0 the one dip border becomes 2 pixels; a stroke is centred on the rect
        // edge, so about half of it falls outside the bitmap.
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        return result;

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Real cards and an empty state share this adapter; a null or empty list selects the empty
        // layout.
        if (cards != null && cards.size() != 0) {
            return itemViewType;
        } else {
            return noItemViewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType != noItemViewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory, parent, false);
            return new CardViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_item, parent, false);
            return new EmptyViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder viewHolder = (CardViewHolder) holder;
        // The card at this position decides the image. In circle mode a matched card always shows
        // its face, while the rectangle branches go only by faceUp.
        MemoryCard card = cards.get(position);

        // Each row gets an equal share of the grid height; for example, gridHeight 1200 and
        // rowCount 4 give 300 pixel rows. A rowCount of zero would throw an ArithmeticException.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.gridHeight / rowCount);
        viewHolder.itemLayout.setLayoutParams(layoutParams);

        if (circleCards) {
            viewHolder.thumbImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), (!card.matched && (!card.faceUp)) ? R.drawable.ic_memory_card_circle : card.imageRes, ((lowMemory || itemCount == largeGridThreshold)) ? thumbWidthSmall : thumbWidthLarge, (lowMemory || (itemCount == largeGridThreshold)) ? thumbHeightSmall : thumbHeightLarge));

        } else if (!card.faceUp) {
            viewHolder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.thumbImage.setImageBitmap(withRoundedBorder(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), R.drawable.ic_memory_card_rectangle, ((lowMemory || itemCount == largeGridThreshold)) ? thumbWidthSmall : thumbWidthLarge, (lowMemory || (itemCount == largeGridThreshold)) ? thumbHeightSmall : thumbHeightLarge), context));
        } else {
            int imageRes = card.imageRes;
            viewHolder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.thumbImage.setImageBitmap(withRoundedBorder(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), imageRes, ((lowMemory || itemCount == largeGridThreshold)) ? thumbWidthSmall : thumbWidthLarge, (lowMemory || (itemCount == largeGridThreshold)) ? thumbHeightSmall : thumbHeightLarge), context));

        }
        // make sure the image is shown again
        if (viewHolder.thumbImage.getVisibility() != View.VISIBLE)
            viewHolder.thumbImage.setVisibility(View.VISIBLE);

        // Every bind, including the rebinds from notifyItemChanged after a miss, turns the row in
        // from edge-on at -90 degrees and 65 percent scale, so cards turned back also animate.
        ObjectAnimator showRotateY = ObjectAnimator.ofFloat(viewHolder.itemLayout, "rotationY", -90f, 0f);
        ObjectAnimator showScaleX = ObjectAnimator.ofFloat(viewHolder.itemLayout, "scaleX", 0.65f, 1.0f);
        ObjectAnimator showScaleY = ObjectAnimator.ofFloat(viewHolder.itemLayout, "scaleY", 0.65f, 1.0f);
        showRotateY.setDuration(revealDuration);
        showScaleX.setDuration(revealDuration);
        showScaleY.setDuration(revealDuration);
        AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(showScaleX, showScaleY, showRotateY);
        showAnimatorSet.start();
    }

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Holds one card row and turns taps on it into a flip and, when the flip ends face up, a
     * comparison against the rest of the shared list.
     */
    final class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbImage;
        public RelativeLayout itemLayout;

        public CardViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.thumb_image);
            itemLayout = itemView.findViewById(R.id.rl_memoryItem);
            thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The whole row is the click target, not only the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The position is read at tap time, since rows can move or rebind, and the card is
            // looked up afresh in the shared list.
            int position = getAdapterPosition();
            final MemoryCard card = cards.get(position);

            // Taps on matched cards, or during any running flip, are ignored. isAnimating is
            // adapter-wide, so one flip blocks taps on every card.
            if (card == null || card.matched || isAnimating) {
                return;
            }

            if (effectPlayer != null) {
                effectPlayer.stop();
                effectPlayer.release();
                effectPlayer = null;
            }
            // MediaPlayer.create returns null when the sound cannot be prepared, hence the check
            // before start.
            effectPlayer = MediaPlayer.create(context, R.raw.effect_sound_slide_short);
            if (effectPlayer != null) effectPlayer.start();

            // "select" the card, i.e. Flip with an animation
            // the first half makes the card "disappear", the second half shows the updated image
            // prevents spam clicking to cheat
            isAnimating = true;
            // flip the memory card
            card.faceUp = !card.faceUp;

            // The turn-out goes to -90 degrees when the card becomes face up and to 90 when it
            // turns face down. The turn-in starts from the opposite edge, so the card keeps
            // rotating the same way through the swap.
            ObjectAnimator flipOutY = ObjectAnimator.ofFloat(itemLayout, "rotationY", 0f, (card.faceUp) ? -90f : 90f);
            ObjectAnimator hideOutX = ObjectAnimator.ofFloat(itemLayout, "scaleX", 1.0f, 0.65f);
            ObjectAnimator hideOutY = ObjectAnimator.ofFloat(itemLayout, "scaleY", 1.0f, 0.65f);
            ObjectAnimator flipInY = ObjectAnimator.ofFloat(itemLayout, "rotationY", (card.faceUp) ? 90f : -90f, 0f);
            ObjectAnimator showInX = ObjectAnimator.ofFloat(itemLayout, "scaleX", 0.65f, 1.0f);
            ObjectAnimator showInY = ObjectAnimator.ofFloat(itemLayout, "scaleY", 0.65f, 1.0f);
            // The rotations run 500 ms while the hide scales run 250 ms, so the card shrinks first
            // and then keeps turning at 65 percent size.
            flipOutY.setDuration(flipDuration);
            flipInY.setDuration(flipDuration);

            AnimatorSet hideAnimationSet = new AnimatorSet();
            hideAnimationSet.setInterpolator(new DecelerateInterpolator());
            hideAnimationSet.playTogether(hideOutX, hideOutY, flipOutY);
            hideOutX.setDuration(250);
            hideOutY.setDuration(250);
            showInX.setDuration(flipDuration);
            showInY.setDuration(flipDuration);
            AnimatorSet showAnimationSet = new AnimatorSet();
            showAnimationSet.playTogether(showInX, showInY, flipInY);

            // The image swap waits for the rotation rather than the whole set, so it happens when
            // the card is edge-on and its face cannot be seen.
            flipOutY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // swap the image to the side now showing, or toggle visibility of hidden cards
                    if (!card.locked) {
                        if (circleCards) {
                            thumbImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), card.faceUp ? card.imageRes : R.drawable.ic_memory_card_circle, ((lowMemory || itemCount == largeGridThreshold)) ? thumbWidthSmall : thumbWidthLarge, (lowMemory || (itemCount == largeGridThreshold)) ? thumbHeightSmall : thumbHeightLarge));
                        } else if (card.faceUp) {
                            int imageRes = card.imageRes;
                            thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            thumbImage.setImageBitmap(withRoundedBorder(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), imageRes, ((lowMemory || itemCount == largeGridThreshold)) ? thumbWidthSmall : thumbWidthLarge, (lowMemory || (itemCount == largeGridThreshold)) ? thumbHeightSmall : thumbHeightLarge), context));
                        } else {
                            thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            thumbImage.setImageBitmap(withRoundedBorder(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), R.drawable.ic_memory_card_rectangle, ((lowMemory || itemCount == largeGridThreshold)) ? thumbWidthSmall : thumbWidthLarge, (lowMemory || (itemCount == largeGridThreshold)) ? thumbHeightSmall : thumbHeightLarge), context));
                        }
                    } else {
                        thumbImage.setVisibility(card.faceUp ? View.INVISIBLE : View.VISIBLE);
                    }

                    // animates the second half.
                    showAnimationSet.start();
                    // The end listener on the turn-in is attached after start but before that
                    // animation can end, so it fires once this flip finishes. isAnimating is
                    // cleared there, before any comparison.
                    flipInY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            isAnimating = false;

                            if (!card.faceUp) {
                                // return, i.e. don't do comparison if flipping back over card
                                return;
                            }

                            // find the other flipped card, if exists
                            for (MemoryCard otherCard : cards) {
                                // if the matched, or flipped back, or the same card itself, skip comparison
                                if (card.id == otherCard.id || otherCard.matched || !otherCard.faceUp) {
                                    continue;

                                }
                                // compares the integer resource ids
                                else if (otherCard.imageRes == card.imageRes) {
                                    // Cards match when their drawable resource ids are equal; both
                                    // then stay matched, and later taps on them are ignored.
                                    otherCard.matched = true;
                                    card.matched = true;

                                    if (effectPlayer != null) {
                                        effectPlayer.stop();
                                        effectPlayer.release();
                                        effectPlayer = null;
                                    }
                                    effectPlayer = MediaPlayer.create(context, R.raw.effect_ting_ting);
                                    if (effectPlayer != null) effectPlayer.start();

                                    // The card's own voice clip plays after the chime. Completion
                                    // is checked only when this clip finishes, so if the clip
                                    // cannot be created, this match does not reach onComplete.
                                    if (voicePlayer != null) {
                                        voicePlayer.stop();
                                        voicePlayer.release();
                                        voicePlayer = null;
                                    }
                                    voicePlayer = MediaPlayer.create(context, card.soundRes);
                                    if (voicePlayer != null) {
                                        voicePlayer.start();
                                        voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {

                                                // Walks the list from the start and returns at the
                                                // first unmatched card. The listener is called only
                                                // inside this walk, when the running count, which
                                                // starts at one, reaches the list size.
                                                int matchedCount = 1;

                                                for (MemoryCard card : cards) {
                                                    if (card.matched) {
                                                        matchedCount += 1;
                                                        if (matchedCount == cards.size()) {
                                                            // we have reached the end of the list and everything is matched
                                                            if (completionListener != null) {
                                                                completionListener.onComplete();
                                                            }
                                                        }
                                                    } else {
                                                        return;
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {

                                    if (effectPlayer != null) {
                                        effectPlayer.stop();
                                        effectPlayer.release();
                                        effectPlayer = null;
                                    }
                                    effectPlayer = MediaPlayer.create(context, R.raw.effect_wrong6);
                                    if (effectPlayer != null) effectPlayer.start();

                                    // no match, so flip both cards back over
                                    card.faceUp = false;
                                    otherCard.faceUp = false;

                                    // Both rows are rebound so onBindViewHolder draws their backs
                                    // with the reveal turn. The tapped row uses its holder's
                                    // position, and the other card's row is found with indexOf.
                                    MemoryAdapter.this.notifyItemChanged(getAdapterPosition());

                                    int indexOfOtherCard = cards.indexOf(otherCard);
                                    MemoryAdapter.this.notifyItemChanged(indexOfOtherCard);

                                }
                                // Only the first face-up, unmatched card with another id is
                                // compared. Any further face-up cards are left as they are.
                                break;
                            }
                        }
                    });
                }
            });
            hideAnimationSet.start();
        }
    }

    /**
     * Holder for the empty layout; it binds nothing of its own.
     */
    final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
