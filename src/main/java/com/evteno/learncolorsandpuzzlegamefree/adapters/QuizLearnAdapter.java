/*
 * Shows a grid of color choices for a quiz and judges each tap by comparing the tapped item's
 * colorName with one correct name. Binding decodes each image at a size picked from the grid size,
 * sets the cell height from the list height, and slides the image in from alternating sides. A tap
 * pulses the image, flashes a correct or wrong mark that grows and fades, and plays a sound
 * through one MediaPlayer shared by all holders. Only the end of a correct mark's fade calls the
 * listener.
 */
package com.evteno.learncolorsandpuzzlegamefree.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;
import com.evteno.learncolorsandpuzzlegamefree.views.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter cho phần quiz - chọn đúng màu
 */
public final class QuizLearnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called only when the fade of a correct mark ends; it may stay null, and then nothing is
     * called.
     */
    public OnAnimationDoneListener listener;
    public ArrayList<ColorItem> items;
    public int itemCount = 0;
    public int columnCount = 2;
    public int rowCount = 1;
    /**
     * Compared with equals against each tapped item's colorName to decide right or wrong.
     */
    String correctColor = "Red";
    /**
     * Total height in pixels split across rowCount cells; each cell gets listHeight / rowCount.
     */
    int listHeight = 1;
    /**
     * One player for the whole adapter: each tap stops and releases the previous one before
     * creating the next, so two sounds never play at once.
     */
    MediaPlayer mediaPlayer;
    Context context;
    private final int startIndex = 0;

    public QuizLearnAdapter(ArrayList<ColorItem> items, Context context, int columnCount, int rowCount, int listHeight,
                            String correctColorName) {
        this.listHeight = listHeight;
        correctColor = correctColorName;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.items = items;
        // A null or empty list still reports one item, so an empty list gives a count of 1; that
        // slot shows nothing because onBindViewHolder checks the list size first.
        itemCount = items != null && items.size() > 0 ? this.items.size() : 1;
        this.context = context;
    }

    /**
     * @param view       -> animation target
     * @param animateToX -> horizontal scale target
     * @param animateToY -> vertical scale target
     * @param duration   -> animation duration
     * @param back       -> back when done
     */
    static void animateScale(final QuizLearnAdapter adapter, final View view, float animateToX, float animateToY,
                             long duration, final boolean back) {
        // Scales to (animateToX, animateToY) over duration ms. When back is true, the end callback
        // runs a second 300 ms scale to 1x1 with back false, so the view returns once rather than
        // looping.
        view
                .animate()
                .scaleX(animateToX)
                .scaleY(animateToY)
                .setDuration(duration)
                .setListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (back) {
                                    animateScale(adapter, view, 1f, 1f, 300, false);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                .start();
    }

    /**
     * Fades view from opaque to clear over 800 ms while scaling it up, then hides it and puts
     * alpha and scale back to 1 so the next tap starts from a plain state.
     */
    static void animateFade(final QuizLearnAdapter adapter, final View view, final boolean success) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
                // Scale is 2.5 minus alpha, so it grows from 1.5 at the start to 2.5 at the end;
                // halfway, at value 0.5, it is 2.0.
                view.setScaleX(2.5f - value);
                view.setScaleY(2.5f - value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the correct mark reports done; the wrong mark just fades and hides.
                if (success && adapter.listener != null) {
                    adapter.listener.onAnimationDone();
                }
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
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

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the single quiz layout, which the check for type 0 in
        // onBindViewHolder relies on.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz_learn, parent, false);
        return new QuizViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (items != null && items.size() > position && holder.getItemViewType() == 0) {
            final ColorItem item = items.get(position);
            if (item != null) {
                final QuizViewHolder quizHolder = ((QuizViewHolder) holder);
                // Decode size drops to 100x100 when the grid has more than four cells: 2 columns
                // by 3 rows gives 6 and 100, while 2 by 2 gives 4 and 200.
                quizHolder.thumbView.setImageBitmap(ImageUtils
                        .decodeSampledBitmapFromResource(context.getResources(), item.imageResId,
                                (columnCount * rowCount > 4) ? 100 : 200, (columnCount * rowCount > 4) ? 100 : 200));
                // Bitmap items stretch to fill the view when there are more than two cells; other
                // items, and grids of one or two cells, keep their aspect inside the view.
                quizHolder.thumbView.setScaleType((rowCount * columnCount > 2 && item.type.equals("Bitmap")) ? ImageView.ScaleType.FIT_XY
                        : ImageView.ScaleType.CENTER_INSIDE);
                // A recycled holder may still show a mark from an earlier tap, so the mark is
                // hidden before reuse.
                if (quizHolder.resultView.getVisibility() != View.INVISIBLE) {
                    quizHolder.resultView.setVisibility(View.INVISIBLE);
                }
                // Taps on this holder are ignored from here until the slide-in ends.
                quizHolder.isBusy = true;
                int animationDuration = 800;
                // Integer division: listHeight 900 with 3 rows gives 300 px per cell.
                int itemSize = listHeight / rowCount;
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
                quizHolder.mainLayout.setLayoutParams(linearLayoutParams);
                // Adds 0 to 499 ms, so each cell's slide takes between 800 and 1299 ms and the
                // cells do not land together.
                animationDuration += new Random().nextInt(500);
                // Even positions start one width to the right and odd ones one width to the left,
                // so positions 0 and 1 come in from opposite sides.
                boolean right = position % 2 == 0;
                if (quizHolder != null) {
                    int width = quizHolder.thumbView.getWidth();
                    // Before the first layout the view width is 0, so the cell height is used as
                    // the slide distance instead.
                    width = width > 0 ? width : itemSize;
                    final TranslateAnimation tAnimate = new TranslateAnimation(right ? width : -width, 0, 0, 0);
                    tAnimate.setDuration(animationDuration);
                    tAnimate.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                    tAnimate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            quizHolder.isBusy = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    quizHolder.thumbView.startAnimation(tAnimate);
                }
            }
        }
    }

    public interface OnAnimationDoneListener {
        void onAnimationDone();
    }

    /**
     * Each holder takes one tap per bind, once it has slid in: the bind and a tap set isBusy, and
     * only the end of the slide-in clears it.
     */
    final class QuizViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbView;
        public ImageView resultView;
        public CheckableRelativeLayout checkableLayout;
        public RelativeLayout mainLayout;

        public boolean isBusy = false;

        public QuizViewHolder(View v) {
            super(v);
            thumbView = v.findViewById(R.id.thumb);
            resultView = v.findViewById(R.id.imgResult);
            checkableLayout = v.findViewById(R.id.rl_checkable);
            mainLayout = v.findViewById(R.id.mainLayout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isBusy) {
                // getAdapterPosition returns -1 while the holder has no adapter position, and the
                // bounds check below rejects that case.
                int position = getAdapterPosition();
                if (items != null && position >= 0 && items.size() > position) {
                    ColorItem item = items.get(position);
                    // Scale is reset first so that a pulse started during an earlier one still
                    // shrinks from full size to 0.75 and comes back.
                    thumbView.setScaleX(1f);
                    thumbView.setScaleY(1f);
                    animateScale(QuizLearnAdapter.this, thumbView, 0.75f, 0.75f, 400, true);
                    // A null colorName always counts as a wrong answer.
                    if (item.colorName != null && item.colorName.equals(correctColor)) {
                        resultView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_correct));
                        resultView.setVisibility(View.VISIBLE);
                        animateFade(QuizLearnAdapter.this, resultView, true);
                        int soundResId = R.raw.effect_ting_ting;
                        // Bitmap items play their own sound on a correct tap; all other items use
                        // the shared chime.
                        if (item.type != null && item.type.equals("Bitmap")) {
                            soundResId = item.soundResId;
                        }
                        // Release the previous sound before playing a new one
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // create returns null when the resource cannot be prepared, so start is
                        // only called on a real player.
                        mediaPlayer = MediaPlayer.create(context, soundResId);
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    } else {
                        resultView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wrong));
                        resultView.setVisibility(View.VISIBLE);
                        animateFade(QuizLearnAdapter.this, resultView, false);
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = MediaPlayer.create(context, R.raw.effect_wrong6);
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }
                }
            }
            isBusy = true;
        }
    }
}
