/*
 * setItems hands in each round's pieces and column count, then redraws the board. onBindViewHolder
 * sizes every cell from the screen height and places the content in the half of the cell away from
 * the dot line. It then shows a picture or a caption, chosen by gameType and by whether the
 * position is in the top row. Bitmaps are decoded at a reduced size that depends on lowMemory.
 */
package com.evteno.learncolorsandpuzzlegamefree.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.GameItem2;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Adapter for the matching board. The list holds the top row (the first columns pieces) followed
 * by the bottom row (their shuffled copies); each row is screenHeight / spanCount high. The
 * activity draws the dots and lines on its own layers, so the cells take no touches.
 */
public final class BoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Decode targets in pixels for board pictures: 128 on low-RAM devices, 256 otherwise.
     */
    private final int smallSize = 128;
    private final int largeSize = 256;
    ArrayList<GameItem2> items;
    /**
     * Kept apart from items, so getItemCount returns the count recorded by the constructor or by
     * setItems.
     */
    int itemCount = 0;
    /**
     * Positions below columns form the top row; the default of 1 holds until setItems gives the
     * real count.
     */
    int columns = 1;
    int screenHeight;
    int spanCount = 2;
    int gameType = 0;
    float density = 1f;
    boolean lowMemory = false;
    Context context;

    public BoardAdapter(ArrayList<GameItem2> items, Context context, int screenHeight, int spanCount, int gameType,
                        float density, boolean lowMemory) {
        this.items = items;
        // The activity passes no list at first; setItems fills the board each round.
        this.itemCount = items != null ? items.size() : 0;
        this.context = context;
        this.screenHeight = screenHeight;
        this.spanCount = spanCount;
        this.gameType = gameType;
        this.density = density;
        this.lowMemory = lowMemory;
    }

    /**
     * Shows a new round: columns pieces on top, then their copies below.
     */
    public void setItems(ArrayList<GameItem2> items, int columns) {
        this.items = items;
        this.columns = columns;
        // items must not be null here, since its size is read.
        this.itemCount = items.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board, parent, false);
        return new BoardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BoardViewHolder boardHolder = (BoardViewHolder) holder;
        GameItem2 item = items.get(position);
        // With 4 columns, positions 0-3 are the top row and 4-7 are the bottom copies.
        boolean topRow = position < columns;

        // Each row is screenHeight / spanCount high, e.g. 720 / 2 = 360 px.
        int cellHeight = screenHeight / spanCount;
        boardHolder.itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight));
        // The activity puts the dots at 69% of the top cell and 31% of the bottom cell, so the
        // content takes the outer half of each cell: 5-55% of a top cell, 45-95% of a bottom one.
        int contentHeight = cellHeight / 2;
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
        contentParams.addRule(topRow ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (topRow) {
            // A 360 px cell gets an 18 px margin and 180 px of content, which covers 18-198 px.
            contentParams.topMargin = cellHeight / 20;
        } else {
            contentParams.bottomMargin = cellHeight / 20;
        }
        boardHolder.pictureView.setLayoutParams(contentParams);
        // The caption gets its own copy of the params, so the two views never share one
        // LayoutParams object.
        boardHolder.captionView.setLayoutParams(new RelativeLayout.LayoutParams(contentParams));

        // By gameType: 0 picture / caption, 1 picture / thumb, 2 picture / shadow, 3 outline /
        // picture.
        if (!topRow && gameType == 0) {
            boardHolder.pictureView.setVisibility(View.INVISIBLE);
            boardHolder.captionView.setVisibility(View.VISIBLE);
            boardHolder.captionView.setText(item.caption);
            // Caption in sp, a third of the content height: 180 px at density 2 gives 30 sp.
            boardHolder.captionView.setTextSize(contentHeight / density / 3);
        } else {
            int imageRes;
            // For gameType 3, a top cell shows item.outline and its copy below shows item.picture;
            // for type 1 the copy shows item.thumb instead.
            if (topRow) {
                imageRes = gameType == 3 ? item.outline : item.picture;
            } else if (gameType == 1) {
                imageRes = item.thumb;
            } else if (gameType == 2) {
                imageRes = item.shadow;
            } else {
                imageRes = item.picture;
            }
            // Both visibilities are always set, because a recycled holder may still show the other
            // view from an earlier cell.
            boardHolder.captionView.setVisibility(View.INVISIBLE);
            boardHolder.pictureView.setVisibility(View.VISIBLE);
            // A new bitmap is decoded on every bind; nothing here caches it.
            boardHolder.pictureView.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(),
                    imageRes, lowMemory ? smallSize : largeSize, lowMemory ? smallSize : largeSize));
        }
    }

    /**
     * Holds the cell's picture, caption and root layout, looked up once when the view is inflated.
     */
    final class BoardViewHolder extends RecyclerView.ViewHolder {
        public ImageView pictureView;
        public TextView captionView;
        public RelativeLayout itemLayout;

        public BoardViewHolder(View v) {
            super(v);
            pictureView = v.findViewById(R.id.iv_board_picture);
            captionView = v.findViewById(R.id.tv_board_caption);
            itemLayout = v.findViewById(R.id.rl_board_item);
        }
    }
}
