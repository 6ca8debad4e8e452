/*
 * Shows memory-game cards in a RecyclerView grid and flips a tapped card with a two-stage scaleX
 * animation: collapse, swap the picture, then expand. When the expand ends, the code looks for
 * another face-up card. Holders read and change the shared items list (faceUp, matched), and the
 * animating flag blocks new taps while a flip runs. A match marks both cards and plays the card's
 * sound, and CompletionListener then checks whether every card is matched. A mismatch turns both
 * cards down and rebinds them, so onBindViewHolder redraws their backs.
 */
package com.evteno.learncolorsandpuzzlegamefree.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.MemoryCard;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;

/**
 * RecyclerView Adapter for memory game cards
 */
public final class MemoryCardAdapter extends RecyclerView.Adapter {

    /**
     * Decode targets in px: the 128 sizes apply when compact or when the current deck has exactly
     * 20 cards; otherwise 256 is used.
     */
    private final int smallWidth = 128;
    private final int smallHeight = 128;
    private final int largeWidth = 256;
    private final int largeHeight = 256;
    private final int sizeLimit = 20;
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the empty layout only
     * for 4 and the card layout for any other value.
     */
    private final int emptyViewType = 4;
    private final int itemViewType = 1;
    /**
     * Shared with the holders, which flip and mark cards in place, and with CompletionListener,
     * which scans it after a card sound.
     */
    public ArrayList<MemoryCard> items;
    /**
     * May be null; CompletionListener checks for null before calling onAllMatched.
     */
    public MatchListener listener;
    /**
     * Each player is stopped and released before its replacement is created, so at most one effect
     * and one card sound play at a time.
     */
    MediaPlayer effectPlayer, cardSound;
    /**
     * Set true when a tap starts a flip and false only when that flip's expand ends; taps on any
     * card are ignored in between.
     */
    boolean animating = false;
    boolean circleStyle = false;
    boolean showHints = false;
    float density = 1f;
    /**
     * Grid size, used only for sizing: rows divides the height for each row, and rows + cols
     * scales the name text.
     */
    public int rows = 2;
    public int cols = 2;
    /**
     * Used only by the bind animation; tap flips keep the animator's default duration.
     */
    private final int flipDuration = 500;
    private final int expandDuration = 250;
    Context context;
    /**
     * height is the total grid height shared among the rows.
     */
    int gridWidth, height;
    /**
     * When true, forces the 128 px decode size whatever the card count.
     */
    boolean compact = false;
    public int itemCount = 1;

    public MemoryCardAdapter(ArrayList<MemoryCard> items, Context context, boolean circleStyle, boolean showHints, int gridWidth, int height, boolean compact, float density) {
        this.items = items;
        // Set here and reset by the activity for each new group; changes inside items do not update
        // it. It only picks the bitmap decode size.
        this.itemCount = this.items != null ? this.items.size() : 0;
        this.context = context;
        this.circleStyle = circleStyle;
        this.showHints = showHints;
        this.gridWidth = gridWidth;
        this.height = height;
        this.compact = compact;
        this.density = density;
    }

    // Number of cards
    @Override
    public final int getItemCount() {
        return items.size();
    }

    // View type of the card at the given position
    @Override
    public final int getItemViewType(int position) {
        // The test looks at the whole list, not the position, so every position gets the same
        // type.
        return (items == null || items.size() == 0) ? emptyViewType : itemViewType;
    }

    // Creates the holder for the given view type
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case emptyViewType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_item, parent, false);
                return new EmptyHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory, parent, false);
                return new ItemHolder(view);
        }
    }

    // Binds the card at the given position to its holder
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder generalHolder, int position) {
        ItemHolder holder = (ItemHolder) generalHolder;

        // Row height is integer-divided by rows, e.g. height 800 and rows 3 give 266 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / rows);
        holder.itemLayout.setLayoutParams(params);

        final MemoryCard card = items.get(position);

        // The face image shows when the card is matched or face up, otherwise the card back.
        // Compact false with itemCount 20 decodes at 128×128, and itemCount 16 decodes at 256×256.
        // The circle style uses the decoded bitmap as is, while the rectangle style passes it
        // through roundBitmap.
        if (circleStyle) {
            holder.thumbView.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), card.matched || card.faceUp ? card.imageRes : R.drawable.ic_memory_card_circle, (compact || itemCount == sizeLimit) ? smallWidth : largeWidth, (compact || itemCount == sizeLimit) ? smallHeight : largeHeight));
        } else {
            holder.thumbView.setImageBitmap(roundBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), card.matched || card.faceUp ? card.imageRes : R.drawable.ic_memory_card_rectangle, (compact || itemCount == sizeLimit) ? smallWidth : largeWidth, (compact || itemCount == sizeLimit) ? smallHeight : largeHeight), context));
        }

        holder.thumbView.setVisibility(View.VISIBLE);
        holder.nameView.setText(card.name);
        // Integer division happens before the float steps, e.g. gridWidth 1200, rows 4, cols 5, density
        // 1: 1200/9 = 133, then 133/4 = 33.25 sp.
        holder.nameView.setTextSize(gridWidth / (rows + cols) / density / 4);
        // The name stays hidden on bind; only a tap flip of a locked card shows it.
        holder.nameView.setVisibility(View.GONE);
        holder.nameView.setBackgroundResource(circleStyle ? 0 : R.drawable.bg_rounded_check_correct_normal);

        // Every bind plays a decelerating 500 ms collapse followed by a 250 ms expand, so a rebind
        // after a mismatch visibly flips the card back.
        final ObjectAnimator scaleDown = ObjectAnimator.ofFloat(holder.itemLayout, "scaleX", 1f, 0f);
        final ObjectAnimator scaleUp = ObjectAnimator.ofFloat(holder.itemLayout, "scaleX", 0f, 1f);

        scaleDown.setInterpolator(new DecelerateInterpolator());
        scaleDown.setDuration(flipDuration);
        scaleUp.setDuration(expandDuration);

        scaleDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scaleUp.start();
            }
        });

        scaleDown.start();
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, clipped to a rounded rectangle
     * with a 1 dp light-blue border. The corner radius is a fixed 45 px, so it takes a larger
     * share of a 128 px bitmap than of a 256 px one.
     */
    static Bitmap roundBitmap(Bitmap bitmap, Context context) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Converts 1 dp to px and truncates it: density 2 gives 2, density 1.5 gives 1.
        int borderStroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 45;

        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        // Clears to transparent, so the corners outside the rounded shape stay transparent in the
        // output.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the white rounded shape was drawn, which clips the
        // image to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        paint.setColor(0xff99ccff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderStroke);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        return output;

    }

    public interface MatchListener {

        void onAllMatched();

    }

    /**
     * Card holder; a click on it starts the flip-and-compare sequence.
     */
    final class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView thumbView;
        public RelativeLayout itemLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            thumbView = itemView.findViewById(R.id.thumb_image);
            itemLayout = itemView.findViewById(R.id.rl_memoryItem);
            // Circle cards keep their aspect inside the view, while rectangle cards are stretched
            // to fill it.
            thumbView.setScaleType(circleStyle ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int position = this.getAdapterPosition();
            final MemoryCard card = items.get(position);

            // Matched cards and taps made during a flip are ignored; an unmatched face-up card can
            // be tapped to turn it face down again.
            if (card != null && !card.matched && !animating) {

                playEffect(context, R.raw.effect_sound_slide_short);

                animating = true;

                // Toggled before the animation starts, so the swap at the midpoint and the pair
                // check both see the new side.
                card.faceUp = !card.faceUp;

                final ObjectAnimator collapse = ObjectAnimator.ofFloat(this.itemLayout, "scaleX", 1f, 0f);
                final ObjectAnimator expand = ObjectAnimator.ofFloat(this.itemLayout, "scaleX", 0f, 1f);
                collapse.setInterpolator(new DecelerateInterpolator());
                // Runs when the expand ends: it clears animating and, only if this card is now
                // face up, compares it with another face-up card.
                final AnimatorListenerAdapter pairCheckListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;

                        if(card.faceUp) {

                            //Check if other card is also faceUp
                            for (MemoryCard mate : items) {
                                // Takes the first other unmatched face-up card; the break resolves
                                // at most one pair per flip. This relies on id being unique per
                                // card.
                                if (card.id != mate.id && !mate.matched && mate.faceUp) {
                                    // Two cards match when they share imageRes.
                                    if (mate.imageRes == card.imageRes) {

                                        // Both cards become matched, so later taps on either are
                                        // ignored.
                                        mate.matched = card.matched = true;

                                        playEffect(context, R.raw.effect_ting_ting);

                                        // The all-matched check runs when this sound completes,
                                        // not at the moment of the match.
                                        playCardSound(context, card.soundRes);

                                    } else {

                                        playEffect(context, R.raw.effect_wrong6);

                                        // Both cards go face down and are rebound, and the bind
                                        // path draws the back because neither is matched or face
                                        // up.
                                        mate.faceUp = card.faceUp = false;

                                        // Flip back if mismatch
                                        MemoryCardAdapter.this.notifyItemChanged(ItemHolder.this.getAdapterPosition());
                                        // Gives the mate's position for the second rebind.
                                        int matePositionFound = items.indexOf(mate);
                                        MemoryCardAdapter.this.notifyItemChanged(matePositionFound);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                };

                // Runs at the flip midpoint, when scaleX is 0, and swaps what the card shows
                // before expanding.
                final AnimatorListenerAdapter swapSideListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // An unlocked card swaps its bitmap between face and back. A locked card
                        // instead hides the image and shows the name text while face up.
                        if (!card.locked) {
                            if (circleStyle) {
                                thumbView.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), card.faceUp ? card.imageRes : R.drawable.ic_memory_card_circle, (compact || itemCount == sizeLimit) ? smallWidth : largeWidth, (compact || itemCount == sizeLimit) ? smallHeight : largeHeight));
                            } else {
                                thumbView.setImageBitmap(roundBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), card.faceUp ? card.imageRes : R.drawable.ic_memory_card_rectangle,

                                        (compact || itemCount == sizeLimit) ? smallWidth : largeWidth, (compact || itemCount == sizeLimit) ? smallHeight : largeHeight), context));
                            }
                        } else {
                            thumbView.setVisibility(card.faceUp ? View.GONE : View.VISIBLE);
                            nameView.setVisibility(card.faceUp ? View.VISIBLE : View.GONE);
                        }

                        // The pair-check listener is attached right after start and is called when
                        // this expand finishes.
                        expand.start();
                        expand.addListener(pairCheckListener);
                    }
                };

                collapse.addListener(swapSideListener);
                collapse.start();
            }
        }
    }

    /**
     * Holder for the empty-list layout; it has no fields or click handling.
     */
    final class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Plays a sound effect based on the sound resource id.
     *
     * @param context for playing the sound
     * @param effectResId is the sound resource id to be played
     */
    private void playEffect(Context context, int effectResId) {

        // Stops and frees the previous effect player before creating a new one. MediaPlayer.create
        // returns null on failure, and then nothing plays.
        if (effectPlayer != null) {
            effectPlayer.stop();
            effectPlayer.release();
            effectPlayer = null;
        }

        effectPlayer = MediaPlayer.create(context, effectResId);

        if (effectPlayer != null) {
            effectPlayer.start();
        }
    }

    /**
     * Plays the card's sound
     *
     * @param context for playing the sound
     * @param sound the sound resource id
     */
    private void playCardSound(Context context, int sound) {

        if (cardSound != null) {
            cardSound.stop();
            cardSound.release();
            cardSound = null;
        }

        cardSound = MediaPlayer.create(context, sound);

        if (cardSound != null) {
            // If create failed, no completion listener is set, so this match does not trigger the
            // all-matched check.
            cardSound.start();

            //What to do when sound playing is finished
            cardSound.setOnCompletionListener(new CompletionListener(this));
        }
    }
}
