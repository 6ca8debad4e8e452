/*
 * Lists sub-game thumbnails and passes taps to an optional click listener together with the tapped
 * position. Each item's width is a fraction of the screen width, and every thumbnail is decoded at
 * one size chosen in the constructor from the low-memory flag. View type 4 maps to an empty-state
 * layout, and any other type maps to the thumbnail layout.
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
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.SubGameItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Adapter cho màn hình list đơn giản
 */
public final class SubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int smallSize = 128;
    private final int mediumSize = 128;
    private final int largeSize = 256;
    private final int xlargeSize = 256;
    public OnItemClickListener clickListener;
    int screenWidth = 1;
    /**
     * Divisor for the item width; a fractional value such as 2.5 gives 1280 / 2.5 = 512 px.
     */
    float itemsPerScreen = 2;
    boolean lowMemory = false;
    ArrayList<SubGameItem> items;
    Context context;
    /**
     * Decode bounds passed to decodeSampledBitmapFromResource, fixed for the life of the adapter.
     */
    int thumbWidth;
    int thumbHeight;

    public SubListAdapter(ArrayList<SubGameItem> items, Context context, int screenWidth, boolean lowMemory,
                          float itemsPerScreen) {
        this.items = items;
        this.context = context;
        this.screenWidth = screenWidth;
        this.lowMemory = lowMemory;
        this.itemsPerScreen = itemsPerScreen;
        // Thumbnails are decoded at 128x128 on a low-memory device and 256x256 otherwise.
        thumbWidth = lowMemory ? smallSize : xlargeSize;
        thumbHeight = lowMemory ? smallSize : xlargeSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 4 selects the empty layout in onCreateViewHolder; it is returned only for a null or
        // empty list.
        int type = 4;
        if (items != null && items.size() != 0) {
            // Every item uses the same view type
            type = 1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Any type other than 4 gets the thumbnail layout.
        if (viewType != 4) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_list, parent, false);
            return new SubListViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_item, parent, false);
        return new EmptyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A null entry skips binding, so the holder keeps whatever image and width it last had.
        SubGameItem item = items.get(position);
        // Sử dụng hình trong thumb
        if (item != null) {
            SubListViewHolder subListViewHolder = (SubListViewHolder) holder;
            subListViewHolder.thumbImage.setImageBitmap(ImageUtils
                    .decodeSampledBitmapFromResource(context.getResources(), item.thumbResId, thumbWidth, thumbHeight));
            // Update layout params
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (screenWidth / itemsPerScreen),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Item width is the screen width over itemsPerScreen, truncated: 1280 / 2.0 gives 640 px.
            // Height fills the parent.
            subListViewHolder.itemLayout.setLayoutParams(params);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    final class SubListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbImage;
        public RelativeLayout itemLayout;

        public SubListViewHolder(View v) {
            super(v);
            thumbImage = v.findViewById(R.id.thumb_image);
            itemLayout = v.findViewById(R.id.ll_main);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is passed as is, so it can be -1 if the holder lost its adapter
                // position before the tap was handled.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    final class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the empty-state layout, which has no views to bind.
         */
        public EmptyViewHolder(View v) {
            super(v);
        }
    }
}
