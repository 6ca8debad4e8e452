/*
 * The constructor stores the list and marks the item at highlightedPosition inside the items
 * themselves; highlightItem later moves that mark and rebinds every cell. onBindViewHolder divides
 * the available height into rows and draws a square circle. It adds a decoded check mark on
 * visited colours and animates the circle to its highlight scale. Taps pass through the holder to
 * clickListener along with the adapter position.
 */
package com.evteno.learncolorsandpuzzlegamefree.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem2;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Adapter for the colour list: one colour circle per cell in a 4-column grid. Visited colours are
 * dimmed and checked, and the highlighted colour is drawn larger.
 */
public final class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to count rows; the cell heights fill the space only when the grid also has this
     * many columns.
     */
    private final int columnCount = 4;
    /**
     * Decode targets in pixels for the check mark: 64 on low-RAM devices, 128 otherwise.
     */
    private final int checkSizeSmall = 64;
    private final int checkSizeLarge = 128;
    /**
     * 1.2 makes the highlighted circle 20% wider and taller than the rest.
     */
    private final float highlightScale = 1.2f;
    private final float visitedAlpha = 0.5f;
    public ItemClickListener clickListener;
    public ArrayList<ColorItem2> items;
    /**
     * Returned by getItemCount; set from items.size() in the constructor and in setItems.
     */
    public int itemCount = 0;
    public int highlightedPosition = 0;
    int availableHeight;
    boolean lowMemory = false;
    Context context;

    public ColorListAdapter(ArrayList<ColorItem2> items, Context context, int availableHeight, int highlightedPosition,
                            boolean lowMemory) {
        this.items = items;
        // items must not be null, since its size is read here.
        this.itemCount = items.size();
        this.context = context;
        this.availableHeight = availableHeight;
        this.highlightedPosition = highlightedPosition;
        this.lowMemory = lowMemory;
        // The colour at highlightedPosition starts highlighted.
        for (int i = 0; i < items.size(); i++) {
            // The flag is written into the ColorItem2 objects passed in, so the caller's list sees
            // the change too.
            items.get(i).highlighted = i == highlightedPosition;
        }
    }

    /**
     * Swaps in a new list. The caller notifies the change.
     */
    public void setItems(ArrayList<ColorItem2> items) {
        this.items = items;
        // Highlight flags are left as the new items carry them, and nothing is redrawn until the
        // caller notifies.
        this.itemCount = items.size();
    }

    /**
     * Highlights the colour at position and removes the highlight from every other one.
     */
    public void highlightItem(int position) {
        highlightedPosition = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).highlighted = i == position;
        }
        // A full rebind lets both the old and the new highlighted cell animate to their new scale.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_list, parent, false);
        return new ColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        ColorItem2 item = items.get(position);

        // Rows share the available height, e.g. 11 colours in 4 columns make 3 rows.
        int rowCount = (itemCount + columnCount - 1) / columnCount;
        // E.g. 900 px over 3 rows gives 300 px cells, a 225 px circle and a 112 px check mark.
        int cellHeight = availableHeight / rowCount;
        colorHolder.itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight));
        // The circle is square so that the shape drawable stays round.
        int circleSize = cellHeight * 3 / 4;
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
        circleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        colorHolder.circleView.setLayoutParams(circleParams);
        colorHolder.circleView.setImageResource(item.drawableResId);

        // Visited colours are dimmed and carry the check mark.
        colorHolder.circleView.setAlpha(item.visited ? visitedAlpha : 1f);
        if (item.visited) {
            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(circleSize / 2, circleSize / 2);
            checkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            colorHolder.checkView.setLayoutParams(checkParams);
            colorHolder.checkView.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(),
                    R.drawable.ic_correct, lowMemory ? checkSizeSmall : checkSizeLarge,
                    lowMemory ? checkSizeSmall : checkSizeLarge));
            colorHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            // Hidden on every other bind, because a recycled holder may still show the mark of a
            // visited colour.
            colorHolder.checkView.setVisibility(View.INVISIBLE);
        }

        // The highlighted colour is drawn larger than the others.
        float scale = item.highlighted ? highlightScale : 1f;
        // Runs on every bind toward the target scale, so a cell that lost the highlight, or a
        // recycled view left at 1.2, shrinks back to 1 over 300 ms.
        colorHolder.circleView.animate().scaleX(scale).scaleY(scale).setDuration(300).start();
    }

    /**
     * Assign clickListener to receive taps on any cell; while it is null, taps are ignored.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView circleView;
        public ImageView checkView;
        public RelativeLayout itemLayout;

        public ColorViewHolder(View v) {
            super(v);
            circleView = v.findViewById(R.id.iv_color_circle);
            checkView = v.findViewById(R.id.iv_color_check);
            itemLayout = v.findViewById(R.id.rl_color_item);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is being
                // updated, and the listener receives that value unchanged.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
