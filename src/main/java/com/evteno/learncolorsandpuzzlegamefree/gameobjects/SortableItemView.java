/*
 * An ImageView that only adds public fields. It draws and measures like a plain ImageView, and all
 * moving, hit-testing and resetting is done by the code that owns it.
 */
package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture of the sorting game. It holds its size, its home position, the band it must be
 * dropped in and its colour group; SortingGameActivity moves it.
 */
public class SortableItemView extends ImageView
{
    public int areaWidth;
    public int areaHeight;
    public int itemWidth;
    public int itemHeight;
    public int homeX;
    public int homeY;
    public int targetLeft;
    public int targetTop;
    public int targetRight;
    public int targetBottom;
    public int slot;
    public int group;
    public int soundId;
    public boolean draggable;

    public SortableItemView(Context context)
    {
        super(context);
    }
}
